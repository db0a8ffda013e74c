// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

import com.torritra.activity.AttendeeFilterActivity;

public class TabPagerFragment extends Fragment {

    public static AttendeeFilterActivity.AttendeeFilterCallback filterListener;

    public static TabPagerFragment newInstance(String title, String cameFrom, int section_type_id, int section_id, String tabToOpen) {
        throw new UnsupportedOperationException("not built yet");
    }
}
