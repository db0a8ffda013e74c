// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.torritra.api.ApiConstants;

public class PreviewAppActivity extends AppCompatActivity {

    public static final String DEFAULT_THEME_COLOR = ApiConstants.DEFAULT_THEME_COLOR;
}
