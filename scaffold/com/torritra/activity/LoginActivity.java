// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    public static void onLogout(Context context) {
        throw new UnsupportedOperationException("not built yet");
    }
}
