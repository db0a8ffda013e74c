// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

import com.torritra.interfaces.ProfileFieldUpdater;
import com.torritra.interfaces.SelectionListener;

public class FilterFragment extends Fragment {

    public static SelectionListener selectionListener;
    public static ProfileFieldUpdater profileFieldUpdater;
}
