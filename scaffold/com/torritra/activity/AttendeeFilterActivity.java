// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

public class AttendeeFilterActivity extends AppCompatActivity {

    public static AttendeeFilterDetail.FilterResultListener filterDetailListener;

    public interface AttendeeFilterCallback {
        void setFilterApplied(String isFilterApplied);
    }
}
