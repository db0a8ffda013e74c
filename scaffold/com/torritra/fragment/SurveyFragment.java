// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class SurveyFragment extends Fragment {

    public static SurveyFragment newInstance(String cameFrom, String title, int section_type_id, int section_id) {
        throw new UnsupportedOperationException("not built yet");
    }
}
