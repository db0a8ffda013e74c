// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class SessionFragment extends Fragment {

    public static SessionFragment newInstance(String title, String cameFrom, int int1, int int2) {
        throw new UnsupportedOperationException("not built yet");
    }
}
