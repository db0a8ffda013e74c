// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class ListFragment extends Fragment {

    public static com.torritra.interfaces.AttendeeChangeListener currentInstance;

    public static ListFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        throw new UnsupportedOperationException("not built yet");
    }
}
