// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

import com.torritra.interfaces.FilterListener;

public class AttendeeFragment extends Fragment {

    public static FilterListener filterListener;

    public static AttendeeFragment newInstance(String title, String cameFromScreen, Integer isShowOnlyLoggedInUsers) {
        throw new UnsupportedOperationException("not built yet");
    }

    public static AttendeeFragment newInstanceWithGroup(String title, String cameFromScreen, String camefrom, String memberGrpid, Integer isShowOnlyLoggedInUsers) {
        throw new UnsupportedOperationException("not built yet");
    }
}
