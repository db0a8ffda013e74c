// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.interfaces.FeedActionListener3;

public class CreateEntryContestPostActivity extends AppCompatActivity {
    public static FeedActionListener3 videoSelectedListener;
}
