/*
 * Checks that the profile form opened by a type-30 push takes a country chosen in the selection
 * screen. The test seeds a fresh server, logs in, and builds the notification host from a push
 * intent. It waits for the edit-profile fragment, finds the Country row by its label and taps the
 * row's value. That tap launches the picker; the test builds the picker from the captured intent,
 * selects a row and presses done. Finally it reads the same value view again to see the new
 * country.
 */
package com.torritra.fragment;

import static com.torritra.TestApp.idleUntil;
import static com.torritra.TestApp.loadState;
import static com.torritra.TestApp.logIn;
import static com.torritra.TestApp.nextScreen;
import static com.torritra.fragment.MeetingsTest.layOut;
import static com.torritra.fragment.MeetingsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.TestApp;
import com.torritra.activity.CountryStateSelectionActivity;
import com.torritra.ifp.R;
import com.torritra.kotlin.activity.NotificationMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile-field form of push type 30 (FilterFragment in the code, EditProfileFragment): a picker hands its value back (J6.32). */
@RunWith(RobolectricTestRunner.class)
public class FilterFormTest {

    @Test
    public void theFilterFormOfPush30TakesThePickedCountry() throws Exception {
        // The server is reset, the app installed and the state loaded before logging in, so the
        // form is built from this test's seeded profile.
        TestApp.freshServer();
        TestApp.install(RuntimeEnvironment.getApplication());
        loadState();
        logIn("ada@example.com", "Engine#1843");
        // The type extra chooses what the host shows; type 30 routes it to the profile form, and
        // the title travels along.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationMainActivity.class).putExtra("type", "30").putExtra("title", "My profile");
        NotificationMainActivity host = Robolectric.buildActivity(NotificationMainActivity.class, push).setup().get();
        assertTrue(idleUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EditProfileFragment));
        // A one-element array lets the polling lambda hand the found view out, since a lambda may
        // only capture effectively final locals.
        TextView[] country = new TextView[1];
        assertTrue(idleUntil(() -> {
            ViewGroup form = host.findViewById(R.id.edit_profile_form);
            // On early polls the form may not be inflated yet; a null form ends the loop and the
            // poll simply tries again.
            for (int i = 0; form != null && i < form.getChildCount(); i++) {
                View row = form.getChildAt(i);
                // Rows are matched by label text, not by position; if two rows were labelled
                // Country, the last one would win.
                if (((TextView) row.findViewById(R.id.profile_field_name)).getText().toString().equals("Country")) {
                    country[0] = row.findViewById(R.id.profile_field_value);
                }
            }
            return country[0] != null;
        }));
        // The seeded profile starts on this country, so the final check proves the value really
        // changed.
        assertEquals("United Kingdom", country[0].getText().toString());

        country[0].performClick();
        // Robolectric records the started activity instead of running it, so the captured intent
        // is built into a real picker here.
        Intent pick = nextScreen();
        assertEquals(CountryStateSelectionActivity.class.getName(), pick.getComponent().getClassName());
        CountryStateSelectionActivity countries = Robolectric.buildActivity(CountryStateSelectionActivity.class, pick).setup().get();
        RecyclerView list = countries.findViewById(R.id.rvFilterList);
        View[] india = new View[1];
        assertTrue(idleUntil(() -> {
            // The list is laid out on every poll so its rows exist before the text search walks
            // them.
            layOut(list);
            india[0] = find(list, "India");
            return india[0] != null;
        }));
        ((View) india[0].getParent()).performClick();
        countries.findViewById(R.id.btnDoneAdvanceFilter).performClick();
        // The value is read straight after done, with no idling and no result delivered by the
        // test, so the hand-back has to happen within the click.
        assertEquals("India", country[0].getText().toString());
    }
}
