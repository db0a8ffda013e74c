// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment.feed;

import androidx.fragment.app.Fragment;

public class FeedFragment extends Fragment {

    public static FeedFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        throw new UnsupportedOperationException("not built yet");
    }

    public static FeedFragment newInstanceWithAgenda(String title, String cameFrom, int sectionTypeId, int sectionId, String agendaId) {
        throw new UnsupportedOperationException("not built yet");
    }
}
