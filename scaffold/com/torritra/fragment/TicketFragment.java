// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class TicketFragment extends Fragment {

    public static TicketFragment newInstance(String title, String cameFrom, int tabId, int id) {
        throw new UnsupportedOperationException("not built yet");
    }

    public static TicketFragment newInstanceWithTab(String title, String cameFrom, int tabId, int id, String selectedTab) {
        throw new UnsupportedOperationException("not built yet");
    }
}
