// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class InfoFragment extends Fragment {

    public static InfoFragment newInstance(String title, String cameFrom) {
        throw new UnsupportedOperationException("not built yet");
    }
}
