// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class LoungeRoomsFragment extends Fragment {

    public static LoungeRoomsFragment newInstance(String title, String heading, int cartFrag, int initialState) {
        throw new UnsupportedOperationException("not built yet");
    }
}
