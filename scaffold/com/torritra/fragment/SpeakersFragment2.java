// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.fragment;

import androidx.fragment.app.Fragment;

public class SpeakersFragment2 extends Fragment {

    public static SpeakersFragment2 newInstance(String title, int sectionTypeId, int sectionId) {
        throw new UnsupportedOperationException("not built yet");
    }
}
