// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.interfaces.AttendeeChangeListener;

public class FavouriteActivity extends AppCompatActivity {

    public static AttendeeChangeListener favouriteListener;
}
