// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class NoticeBoardFragment extends Fragment {

    public static NoticeBoardFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId, String showWinnerAnimation) {
        throw new UnsupportedOperationException("not built yet");
    }
}
