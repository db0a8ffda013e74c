// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class MeetingFragment extends Fragment {

    public static MeetingFragment newInstance(String title, String from, int sectionTypeId, int sectionId) {
        throw new UnsupportedOperationException("not built yet");
    }
}
