// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class GalleryFragment extends Fragment {

    public static GalleryFragment newInstance(String title, String cameFrom, String tab) {
        throw new UnsupportedOperationException("not built yet");
    }
}
