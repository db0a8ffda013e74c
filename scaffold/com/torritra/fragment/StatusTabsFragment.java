// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class StatusTabsFragment extends Fragment {

    public static StatusTabsFragment newInstance(String cameFrom, String title) {
        throw new UnsupportedOperationException("not built yet");
    }
}
