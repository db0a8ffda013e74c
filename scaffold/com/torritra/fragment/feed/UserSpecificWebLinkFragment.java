// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment.feed;

import androidx.fragment.app.Fragment;

public class UserSpecificWebLinkFragment extends Fragment {

    public static UserSpecificWebLinkFragment newInstance(String a0, String a1, String a2) {
        throw new UnsupportedOperationException("not built yet");
    }
}
