// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

import com.torritra.info.NavDrawerItem;

import java.util.List;

public class BookmarkFragment extends Fragment {

    public static BookmarkFragment newInstance(String a0, List<NavDrawerItem> a1) {
        throw new UnsupportedOperationException("not built yet");
    }
}
