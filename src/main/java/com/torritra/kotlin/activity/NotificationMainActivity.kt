/*
 * Opens one screen chosen by a notification's intent extras. onCreate reads the title, type, tab,
 * id and logged_in extras into fields. It colours the status bar and toolbar from the stored
 * THEME_COLOR preference, maps the type string to a single fragment and places that fragment in
 * container_body. onAddToCalendar and onRequestPermissionsResult form a two-step flow: the first
 * stores the agenda and reminder arguments, and the second reuses them once calendar permission is
 * granted. Back navigation compares the activity name reported by ChatApplication with this class
 * and, on a match, restarts the task at MainActivityWithSidePanel.
 */
package com.torritra.kotlin.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.torritra.activity.MainActivityWithSidePanel
import com.torritra.api.ApiClient
import com.torritra.application.ChatApplication
import com.torritra.fragment.AgendaDetailFragment
import com.torritra.fragment.AgendaListFragment
import com.torritra.fragment.AttendeeFragment
import com.torritra.fragment.ChatRoomFragment
import com.torritra.fragment.CommentsFragment
import com.torritra.fragment.ExhibitorFragment
import com.torritra.fragment.EditProfileFragment
import com.torritra.fragment.GalleryFragment
import com.torritra.fragment.InfoFragment
import com.torritra.fragment.ListFragment
import com.torritra.fragment.MeetingFragment
import com.torritra.fragment.NetworkingFragment
import com.torritra.fragment.NoticeBoardFragment
import com.torritra.fragment.PhotoGalleryFragment
import com.torritra.fragment.QnaFragment
import com.torritra.fragment.DocumentFragment
import com.torritra.fragment.SessionFragment
import com.torritra.fragment.SurveyFragment
import com.torritra.fragment.TabPagerFragment
import com.torritra.fragment.TicketFragment
import com.torritra.fragment.VideoFragment
import com.torritra.fragment.feed.FeedFragment
import com.torritra.fragment.NewCustomWebLinkFragment
import com.torritra.helper.GeneralHelper
import com.torritra.helper.LocaleHelper
import com.torritra.helper.Utility
import com.torritra.interfaces.DialogButtonListener
import com.torritra.ifp.R
import com.torritra.models.statecall.offline.Agenda

class NotificationMainActivity : AppCompatActivity() {

    /**
     * Request code that onRequestPermissionsResult matches to know the result belongs to the
     * calendar request made in onAddToCalendar.
     */
    private val CALENDAR_PERMISSION_REQUEST = 123
    /**
     * Kept as this placeholder unless a non-empty title_to_display or title extra replaces it; it
     * is passed to every fragment and set as the action bar title.
     */
    private var screenTitle: String = "Screen Title"
    /**
     * Selects the fragment in onCreate; an empty or unmatched value leaves currentFragment null,
     * so no fragment is added.
     */
    private var type: String = ""
    /**
     * Passed only to GalleryFragment and TabPagerFragment.
     */
    private var tab: String = ""
    /**
     * Stays empty unless a non-empty id extra arrives; the branches that call id.toInt() need it
     * to hold digits.
     */
    private var id: String = ""
    /**
     * Defaults to "0" so the toInt() calls for the attendee types succeed when the extra is
     * absent.
     */
    private var loggedIn: String = "0"
    /**
     * Holds the onAddToCalendar arguments across the permission dialog so that
     * onRequestPermissionsResult can finish the sync with the same values.
     */
    private var pendingAddYesOrNo = ""
    private var pendingReminderStartTime = ""
    /**
     * Created at the start of onCreate; onAddToCalendar and onRequestPermissionsResult depend on
     * that having run first.
     */
    private lateinit var generalHelper: GeneralHelper

    /**
     * Wraps the base context with LocaleHelper before any resources load, so strings and layouts
     * resolve in the chosen locale; onResume applies the locale again.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase))
    }

    private var currentFragment: Fragment? = null
    private lateinit var toolbar: Toolbar
    /**
     * Assigned only in onAddToCalendar; a calendar permission result reads it, so the lateinit
     * must be set before that request is made.
     */
    private lateinit var agenda: Agenda

    /**
     * Syncs the reminder at once if both calendar permissions are held; otherwise it stores the
     * arguments and asks for permission, and onRequestPermissionsResult completes the call.
     */
    fun onAddToCalendar(agenda: Agenda, addYesOrNo: String, reminderStartTime: String) {
        this.agenda = agenda
        pendingAddYesOrNo = addYesOrNo
        pendingReminderStartTime = reminderStartTime

        // The sync needs both read and write access, so a missing grant for either one triggers
        // the request for both.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
                ),
                CALENDAR_PERMISSION_REQUEST
            )
        } else {
            generalHelper.syncAgendaReminder(this, this, this.agenda, addYesOrNo, reminderStartTime)
        }
    }

    /**
     * When the name matches, this activity is treated as the root of the task, so back opens the
     * main screen instead of leaving the app; otherwise normal back handling applies.
     */
    override fun onBackPressed() {
        var className = ""

        className = (application as ChatApplication).baseRunningActivityName(this.javaClass.canonicalName)
        Log.i("Destory method", "onDestroy class name 1 = $className and class name 2 = ${this.javaClass.canonicalName}")

        if (className == this.javaClass.canonicalName) {
            print("Class name has matched")
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity, and the new intent then opens a fresh MainActivityWithSidePanel.
            finishAffinity()

            val intent = Intent(
                this@NotificationMainActivity,
                MainActivityWithSidePanel::class.java
            )
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything else in onCreate that reads preferences or language settings
        // through generalHelper.
        generalHelper = GeneralHelper(applicationContext)
        generalHelper.applyLanguage(this, this)

        // The layout must supply R.id.toolbar and R.id.container_body, which are used later in
        // this method.
        setContentView(R.layout.activity_notification_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
            val decorView = window.decorView
            val uiOptions: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.setSystemUiVisibility(uiOptions)
            // Setting statusBarColor only takes effect when the window draws system bar
            // backgrounds and the status bar is not translucent, which is why the flags change
            // first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Color.parseColor throws IllegalArgumentException if the THEME_COLOR preference
                // is not a colour string such as "#RRGGBB"; the toolbar call below has the same
                // requirement.
                window.statusBarColor = Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR))
                val decor = window.decorView
                decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        val bundle = intent.extras

        if (bundle != null) {
            // "title" is the fallback when "title_to_display" is missing or empty
            if (bundle.containsKey("title_to_display") && bundle.getString("title_to_display", "").length != 0) {
                // Example: title_to_display "" and title "Agenda" skip this branch and set
                // screenTitle to "Agenda"; if both are empty, the placeholder stays.
                screenTitle = bundle.getString("title_to_display", "")
            } else if (bundle.containsKey("title")) {
                if (bundle.getString("title", "").length != 0) {
                    screenTitle = bundle.getString("title", "")
                }
            }

            if (bundle.get("camefrom") != null) {
                if (bundle.getString("camefrom", "").length != 0) {
                    bundle.getString("camefrom", "")
                }
            }
            // Each extra below is copied only when it is present and non-empty, so an empty string
            // in the extras keeps the field default.
            if (bundle.containsKey("type")) {
                if (bundle.getString("type", "").length != 0) {
                    type = bundle.getString("type", "")
                }
            }

            if (bundle.containsKey("tab")) {
                if (bundle.getString("tab", "").length != 0) {
                    tab = bundle.getString("tab", "")
                }
            }

            if (bundle.containsKey("id")) {
                if (bundle.getString("id", "").length != 0) {
                    id = bundle.getString("id", "")
                }
            }

            if (bundle.containsKey("logged_in")) {
                if (bundle.getString("logged_in", "").length != 0) {
                    // The "0" default never applies here, because this line runs only after the
                    // value has been checked as non-empty.
                    loggedIn = bundle.getString("logged_in", "0")
                }
            }
        }

        toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        // Hides the up arrow and home icon, so the toolbar shows only the title.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)

        toolbar.setBackgroundColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)))

        // Each branch builds a different fragment from the type code; the integer arguments are
        // passed through unchanged. Branches that call id.toInt() throw NumberFormatException if
        // id is empty or not numeric, and this happens before the try below. Example: type "41"
        // with id "7" gives MeetingFragment.newInstance(screenTitle, "NotificationMainActivity",
        // 2, 7).
        when (type) {
            "32" -> currentFragment =
                NoticeBoardFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    15,
                    -1,
                    ""
                )
            "45" -> currentFragment = AgendaDetailFragment.newInstance(
                screenTitle,
                "NotificationMainActivity",
                8,
                id.toInt()
            )
            "29" -> currentFragment =
                CommentsFragment.newInstance("NotificationMainActivity", screenTitle, "", 23, -1)
            "25" -> currentFragment =
                InfoFragment.newInstance(
                    screenTitle, "NotificationMainActivity"
                )
            "37" -> currentFragment =
                NewCustomWebLinkFragment.newInstance(
                    screenTitle, 2, MainActivityWithSidePanel.menuEntryUrl(id),
                    "NotificationMainActivity", "0"
                )
            "26" -> currentFragment = GalleryFragment.newInstance(
                screenTitle,
                "NotificationMainActivity",
                tab
            )
            "14" -> currentFragment = ChatRoomFragment.newInstance(
                screenTitle,
                "NotificationMainActivity",
                7,
                -1
            )
            "31" -> currentFragment = DocumentFragment.newInstance(
                screenTitle,
                14,
                -1
            )
            "15" -> currentFragment = TabPagerFragment.newInstance(
                screenTitle,
                "NotificationMainActivity",
                18,
                -1,
                tab
            )
            "16" -> currentFragment =
                AttendeeFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    loggedIn.toInt()
                )
            "35" -> currentFragment =
                AttendeeFragment.newInstanceWithGroup(
                    screenTitle,
                    "NotificationMainActivity",
                    "PEOPLE_WIDGET",
                    id,
                    loggedIn.toInt()
                )
            "22" -> currentFragment =
                MeetingFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    9,
                    -1
                )
            "41" -> currentFragment =
                MeetingFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    2,
                    id.toInt()
                )
            "17" -> currentFragment =
                NetworkingFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity"
                )

            "18" -> currentFragment =
                ChatRoomFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    5,
                    -1
                )
            "40" -> currentFragment =
                ChatRoomFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    1,
                    id.toInt()
                )
            "39" -> currentFragment =
                VideoFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    25,
                    -1
                )

            "20" -> currentFragment =
                ChatRoomFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    7,
                    -1
                )
            "33" -> {
                // The only branch written as a block; it assigns the same way as the others.
                currentFragment =
                    PhotoGalleryFragment.newInstance(screenTitle, "NotificationMainActivity", 19, -1)
            }
            "24" -> currentFragment =
                QnaFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    28,
                    -1,
                    ""
                )
            "28" -> currentFragment =
                SurveyFragment.newInstance(
                    "NotificationMainActivity",
                    screenTitle,
                    19,
                    -1
                )
            "38" -> currentFragment = SessionFragment.newInstance(
                screenTitle,
                "NotificationMainActivity",
                14,
                -1
            )
            "42" -> currentFragment =
                ExhibitorFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    3,
                    id.toInt()
                )
            "43" -> currentFragment =
                ExhibitorFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    4,
                    id.toInt()
                )
            "46" -> currentFragment =
                ExhibitorFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    6,
                    id.toInt()
                )
            "44" -> currentFragment =
                ExhibitorFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    5,
                    id.toInt()
                )

            "48" -> currentFragment =
                AgendaListFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    29,
                    -1
                )

            "47" -> currentFragment =
                AgendaListFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    28,
                    -1
                )

            "34" -> currentFragment =
                FeedFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    13,
                    -1
                )

            "36" -> currentFragment =
                TicketFragment.newInstance(
                    screenTitle,
                    "NotificationMainActivity",
                    21,
                    -1
                )

            "49" -> currentFragment =
                AgendaListFragment.newInstance(
                    screenTitle,
                    "MainActivityWithSidePanel",
                    30,
                    -1
                )

            "27" -> currentFragment = ListFragment.newInstance(
                screenTitle,
                "NotificationMainActivity",
                21,
                -1
            )

            // The profile-field form is EditProfileFragment.
            "30" -> currentFragment =
                EditProfileFragment.newInstance(
                    "NotificationMainActivity",
                    screenTitle,
                    21,
                    -1,
                    generalHelper.getPref(Utility.USER_ID),
                    generalHelper.getPref(Utility.FIRST_NAME) + " " + generalHelper.getPref(Utility.LAST_NAME),
                    generalHelper.getPref(Utility.DESIGNATION),
                    generalHelper.getPref(Utility.USER_ORGANISATION),
                    if (generalHelper.getPref(Utility.PROFILE_IMAGE).isEmpty()) "" else ApiClient.BASE_URL + "profile/" + generalHelper.getPref(Utility.PROFILE_IMAGE)
                )
        }

        // Stays null for a type with no matching branch; in that case the container stays empty
        // and the action bar title is never set.
        if (currentFragment != null) {
            try {
                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // replace removes any fragment already in container_body, so a recreated activity
                // ends up with one fragment tagged "Fragment Opened".
                transaction.replace(R.id.container_body, currentFragment!!, "Fragment Opened")
                // commit only schedules the transaction; the fragment attaches later on the main
                // thread, after this method returns.
                transaction.commit()
                // The title is set here, after the toolbar has been installed as the support
                // action bar, so it only appears when a fragment was committed.
                supportActionBar!!.title = screenTitle
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Only the calendar request code is handled; other codes go only to the superclass.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CALENDAR_PERMISSION_REQUEST) {
            // Only the first result is checked, which is WRITE_CALENDAR given the order of the
            // request array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reuses the agenda and arguments saved by onAddToCalendar, so the sync runs as if
                // permission had been held from the start.
                generalHelper.syncAgendaReminder(this, this, agenda, pendingAddYesOrNo, pendingReminderStartTime)
            } else {
                // On denial, the dialog explains why calendar access is needed and offers the app
                // settings screen, where the user can grant it by hand.
                GeneralHelper(this).showAlertDialog(
                    this,
                    this,
                    resources.getString(R.string.permission),
                    resources.getString(R.string.calendar_permission_msg),
                    resources.getString(R.string.settings),
                    resources.getString(R.string.cancel),
                    object : DialogButtonListener {
                        // Cancel takes no further action; no sync runs until onAddToCalendar is
                        // called again.
                        override fun onNegativeClick() {
                        }

                        override fun onPositiveClick() {
                            val intent = Intent()
                            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // Builds "package:" followed by this app's package name, the form
                            // ACTION_APPLICATION_DETAILS_SETTINGS needs to open this app's details
                            // page.
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applies the locale again on every return to the foreground, so a language change made
        // elsewhere reaches this activity.
        LocaleHelper.applyLocale(this)
    }
}
