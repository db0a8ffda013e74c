// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class QnaFragment extends Fragment {

    public static QnaFragment newInstance(String a0, String a1, int a2, int a3, String a4) {
        throw new UnsupportedOperationException("not built yet");
    }
}
