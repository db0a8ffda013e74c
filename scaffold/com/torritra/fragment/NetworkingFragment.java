// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

import com.torritra.activity.SpeakerFilterActivity;

public class NetworkingFragment extends Fragment {

    public static SpeakerFilterActivity.FilterAppliedListener filterListener;

    public static NetworkingFragment newInstance(String title, String camefrom) {
        throw new UnsupportedOperationException("not built yet");
    }
}
