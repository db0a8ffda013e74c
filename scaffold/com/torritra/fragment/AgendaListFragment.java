// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class AgendaListFragment extends Fragment {

    public static boolean isTableJoined;
    public static boolean isTableCallJoined;
    public static com.torritra.activity.ScheduleInfoActivity.AgendaActionListener agendaActionListener;

    public static AgendaListFragment newInstance(String a0, String a1, int a2, int a3) {
        throw new UnsupportedOperationException("not built yet");
    }
}
