/*
 * The filter screen of the speaker, exhibitor, sponsor, custom-section and schedule lists (extra
 * "camefrom": speaker_filter, exhibitor_filter, sponsor_filter, custom_people_filter,
 * custom_logo_filter or schedule_filter; "type" names the tag kind). Speakers and exhibitors can
 * be sorted (by position, or by name ascending or descending); speakers can be limited to
 * categories (SpeakerCategories) and every list to tags (CustomTagFilterActivity). Like the
 * attendee filter, the choices are edited in "_tmp" preferences, copied from the saved ones when
 * the screen opens; Apply saves them and tells the list, through its static listener, whether any
 * filter is set ("YES") or not ("NO"). Leaving without Apply drops the edits.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torritra.fragment.ChatRoomFragment;
import com.torritra.fragment.MeetingFragment;
import com.torritra.fragment.NetworkingFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

public class SpeakerFilterActivity extends AppCompatActivity {

    /** The speaker list (ChatRoomFragment) is told the speaker filter's result. */
    public interface SpeakerSortListener {
        void onSpeakerFilterApplied(String applied);
    }

    /** The exhibitor list (ChatRoomFragment) is told the exhibitor filter's result. */
    public interface ExhibitorFilterListener {
        void onExhibitorFilterApplied(String applied);
    }

    /** A custom section with people (ChatRoomFragment) is told its filter's result. */
    public interface CustomPeopleFilterListener {
        void onCustomPeopleFilterApplied(String applied);
    }

    /** The sponsor list (MeetingFragment) is told the sponsor filter's result. */
    public interface SortConfirmListener {
        void onSponsorSortConfirmed(String applied);
    }

    /** A custom section with logos (MeetingFragment) is told its filter's result. */
    public interface FavouriteChangeListener {
        void onCustomSortConfirmed(String applied);
    }

    /** The agenda (NetworkingFragment) is told the schedule filter's choices, then its result. */
    public interface FilterAppliedListener {
        void onFilterOptions(String selectedSort, String selectedSortOrder, int selectedSortOptionPosition, String selectedTags, String selectedTagsToShow);

        void onFilterApplied(String filterApplied);
    }

    private GeneralHelper helper;
    private String cameFrom = "", type = "";
    /** The preferences of this list: its sort ("" when it has none), its categories ("" when none) and its tags. */
    private String sortKey = "", categoriesKey = "", tagsKey = "";
    private RadioGroup sortGroup;
    private TextView categoriesText, tagsText;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new GeneralHelper(this);
        setContentView(R.layout.activity_speaker_filter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cameFrom = extras.getString("camefrom", "");
            type = extras.getString("type", "");
        }
        if (cameFrom.equalsIgnoreCase("speaker_filter")) {
            sortKey = "selected_speaker_sort";
            categoriesKey = "selected_speaker_categories";
            tagsKey = "selected_speaker_custom_tag";
        } else if (cameFrom.equalsIgnoreCase("exhibitor_filter")) {
            sortKey = "selected_exhibitor_sort";
            tagsKey = "selected_exhibitor_custom_tag";
        } else if (cameFrom.equalsIgnoreCase("sponsor_filter")) {
            tagsKey = "selected_sponsors_custom_tag";
        } else if (cameFrom.equalsIgnoreCase("custom_people_filter")) {
            tagsKey = "selected_custom_people_custom_tag";
        } else if (cameFrom.equalsIgnoreCase("custom_logo_filter")) {
            tagsKey = "selected_custom_logo_custom_tag";
        } else if (cameFrom.equalsIgnoreCase("schedule_filter")) {
            tagsKey = "selected_schedule_custom_tag";
        }
        for (String key : new String[] {sortKey, categoriesKey, tagsKey}) {
            if (!key.isEmpty()) {
                helper.saveEncryptedString(key + "_tmp", helper.getPref(key));
            }
        }

        String themeColor = helper.getPref(Utility.THEME_COLOR);
        Toolbar toolbar = findViewById(R.id.toolbar_filter);
        toolbar.setBackgroundColor(Color.parseColor(themeColor));
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.filters));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        sortGroup = findViewById(R.id.rgSort);
        findViewById(R.id.linSort).setVisibility(sortKey.isEmpty() ? View.GONE : View.VISIBLE);
        String sort = helper.getPref(sortKey + "_tmp");
        sortGroup.check(sort.equals("1") ? R.id.rbSortAscending : sort.equals("2") ? R.id.rbSortDescending : R.id.rbSortDefault);
        sortGroup.setOnCheckedChangeListener((group, checkedId) -> helper.saveEncryptedString(sortKey + "_tmp",
                checkedId == R.id.rbSortAscending ? "1" : checkedId == R.id.rbSortDescending ? "2" : "3"));

        categoriesText = findViewById(R.id.tvCategoriesPicked);
        View categoriesRow = findViewById(R.id.linCategories);
        categoriesRow.setVisibility(categoriesKey.isEmpty() ? View.GONE : View.VISIBLE);
        categoriesRow.setOnClickListener(v -> {
            Intent intent = new Intent(this, SpeakerCategories.class);
            intent.putExtra("title", getString(R.string.categories));
            intent.putExtra("selectedCategoryIds", helper.getPref(categoriesKey + "_tmp"));
            startActivity(intent);
        });
        tagsText = findViewById(R.id.tvTagsPicked);
        findViewById(R.id.linTags).setOnClickListener(v -> {
            Intent intent = new Intent(this, CustomTagFilterActivity.class);
            intent.putExtra("cameFrom", cameFrom);
            intent.putExtra("title", getString(R.string.tags));
            intent.putExtra("type", type);
            intent.putExtra("selectedCategoryIds", helper.getPref(tagsKey + "_tmp"));
            startActivity(intent);
        });

        Button applyButton = findViewById(R.id.btnApplyFilter);
        applyButton.setBackgroundColor(Color.parseColor(themeColor));
        applyButton.setOnClickListener(v -> apply());
    }

    @Override
    protected void onResume() {
        super.onResume();
        categoriesText.setText(picked(categoriesKey));
        tagsText.setText(picked(tagsKey));
    }

    /** How many values of a list preference are picked on this screen, e.g. "2 selected"; "" for none. */
    private String picked(String key) {
        String values = key.isEmpty() ? "" : helper.getPref(key + "_tmp");
        return values.isEmpty() ? "" : getString(R.string.selected_count, values.split(",").length);
    }

    private void apply() {
        boolean any = false;
        for (String key : new String[] {sortKey, categoriesKey, tagsKey}) {
            if (!key.isEmpty()) {
                String value = helper.getPref(key + "_tmp");
                helper.saveEncryptedString(key, value);
                any |= key.equals(sortKey) ? value.equals("1") || value.equals("2") : !value.isEmpty();
            }
        }
        String applied = any ? "YES" : "NO";
        if (cameFrom.equalsIgnoreCase("speaker_filter") && ChatRoomFragment.currentSpeakerSortListener != null) {
            ChatRoomFragment.currentSpeakerSortListener.onSpeakerFilterApplied(applied);
        } else if (cameFrom.equalsIgnoreCase("exhibitor_filter") && ChatRoomFragment.currentExhibitorFilterListener != null) {
            ChatRoomFragment.currentExhibitorFilterListener.onExhibitorFilterApplied(applied);
        } else if (cameFrom.equalsIgnoreCase("custom_people_filter") && ChatRoomFragment.currentCustomPeopleFilterListener != null) {
            ChatRoomFragment.currentCustomPeopleFilterListener.onCustomPeopleFilterApplied(applied);
        } else if (cameFrom.equalsIgnoreCase("sponsor_filter") && MeetingFragment.sortListenerInstance != null) {
            MeetingFragment.sortListenerInstance.onSponsorSortConfirmed(applied);
        } else if (cameFrom.equalsIgnoreCase("custom_logo_filter") && MeetingFragment.favouriteListenerInstance != null) {
            MeetingFragment.favouriteListenerInstance.onCustomSortConfirmed(applied);
        } else if (cameFrom.equalsIgnoreCase("schedule_filter") && NetworkingFragment.filterListener != null) {
            String tags = helper.getPref(tagsKey);
            NetworkingFragment.filterListener.onFilterOptions("", "", -1, tags, tags);
            NetworkingFragment.filterListener.onFilterApplied(applied);
        }
        finish();
    }
}
