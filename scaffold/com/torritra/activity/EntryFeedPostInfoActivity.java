// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.interfaces.FeedActionListener;

public class EntryFeedPostInfoActivity extends AppCompatActivity {
    public static FeedActionListener activeActionListener;
}
