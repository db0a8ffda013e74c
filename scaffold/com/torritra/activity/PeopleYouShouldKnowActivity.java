// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

public class PeopleYouShouldKnowActivity extends AppCompatActivity {
}
