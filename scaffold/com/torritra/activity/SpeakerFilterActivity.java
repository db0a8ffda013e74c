// Compile-only placeholder (scaffold/): the real class comes in with its issue; nothing here runs.
package com.torritra.activity;

import androidx.appcompat.app.AppCompatActivity;

public class SpeakerFilterActivity extends AppCompatActivity {

    public interface FilterAppliedListener {
        void onFilterOptions(String selectedSort, String selectedSortOrder, int selectedSortOptionPosition, String selectedTags, String selectedTagsToShow);

        void onFilterApplied(String filterApplied);
    }
}
