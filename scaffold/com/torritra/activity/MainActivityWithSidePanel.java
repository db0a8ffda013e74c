// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.torritra.interfaces.NavigationListener;

public class MainActivityWithSidePanel extends AppCompatActivity {

    public static NavigationListener navigationListener;
    public static DrawerLayout drawerLayout;
}
