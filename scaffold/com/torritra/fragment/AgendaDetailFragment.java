// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class AgendaDetailFragment extends Fragment {

    public static AgendaDetailFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        throw new UnsupportedOperationException("not built yet");
    }
}
