// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class ChatRoomFragment extends Fragment {

    public static com.torritra.interfaces.CommentListener commentListener;

    public static ChatRoomFragment newInstance(String title, String type, int typeId, int id) {
        throw new UnsupportedOperationException("not built yet");
    }
}
