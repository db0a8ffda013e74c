// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class QuestionFragment extends Fragment {

    public static QuestionFragment newInstance(String a0, int a1, int a2) {
        throw new UnsupportedOperationException("not built yet");
    }
}
