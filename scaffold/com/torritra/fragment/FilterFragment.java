// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

import com.torritra.interfaces.ProfileFieldUpdater;
import com.torritra.interfaces.SelectionListener;

public class FilterFragment extends Fragment {

    public static SelectionListener selectionListener;
    public static ProfileFieldUpdater profileFieldUpdater;

    public static FilterFragment newInstance(String a0, String a1, String a2, int a3, int a4) {
        throw new UnsupportedOperationException("not built yet");
    }
}
