/*
 * Drives a QR scanning screen: onCreateView reads the title and source from the arguments, paints
 * the toolbar and status bar in the stored theme colour, then checks for camera permission before
 * running onCreate again. The listener that onCreate registers shows each scanned value in a
 * dialog, and text that passes isValidUrl gets a second button that opens it in a browser. The
 * context, activity and helper fields are set in onCreateView and initViews, and showDialog and
 * the listener need them, so scan results can only be handled after the view exists. The dialog
 * field is shared so that only one result dialog is shown at a time.
 */
package com.torritra.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.interfaces.DialogButtonListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.fragmentscanner.BaseScannerFragment;
import com.torritra.ifp.R;

import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scanning comes from BaseScannerFragment; this class only supplies the toolbar setup, the
 * permission check and the handling of results.
 */
public class SessionFragment extends BaseScannerFragment {

    /**
     * Default title, replaced in onCreateView by R.string.qr_code and then by the "title" argument
     * when that is present.
     */
    private String title = "QR Code";
    /**
     * Compared case-insensitively with "MainActivityWithSidePanel" to choose between the hamburger
     * icon with drawer toggling and the back arrow with back navigation.
     */
    private String cameFrom = "";
    private String[] permissions = {Manifest.permission.CAMERA};
    private Context context;
    private Activity activity;
    private GeneralHelper helper;
    private Toolbar toolbar;
    private TextView titleView;
    /**
     * The result dialog most recently built; it is checked before a new one is shown so that
     * dialogs do not stack.
     */
    private AlertDialog dialog;
    /**
     * Keeps the onCreate bundle so that onCreateView and onRequestPermissionsResult can call
     * onCreate again with it.
     */
    private Bundle savedState;

    /**
     * Returns true only when every entry in permissions is already granted; otherwise it asks for
     * the missing ones with request code 101 and returns false. An empty permissions array returns
     * true.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(context, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 101);
            return false;
        }
        return true;
    }

    /**
     * Only title and cameFrom go into the argument bundle, which is read back in onCreateView.
     */
    public static SessionFragment newInstance(String title, String cameFrom, int sectionTypeId, int sectionId) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cameFrom", cameFrom);
        SessionFragment fragment = new SessionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button, and each button first
     * runs its callback method and then cancels the dialog. A button is added only when its label
     * is non-empty.
     */
    public void showDialog(Activity activity, Context context, String title, String message, String positiveButtonText, String negativeButtonText, final DialogButtonListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setMessage(message)
                .setCancelable(false);

        if (positiveButtonText != null && !positiveButtonText.isEmpty()) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    callback.onPositiveClick();
                    dialog.cancel();
                }
            });
        }

        if (negativeButtonText != null && !negativeButtonText.isEmpty()) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    callback.onNegativeClick();
                    dialog.cancel();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
        // The buttons are coloured after show() because the dialog creates its button views then.
        // Color.parseColor throws if the theme preference is not a valid colour string.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so that the calls to onCreate made later from onCreateView or the permission
        // result get the same bundle.
        savedState = savedInstanceState;
        // Each call to onCreate registers a new listener, so re-running onCreate after the
        // permission check replaces the listener set earlier.
        setScanResultListener(new ScanResultListener() {
            @Override
            public void onScanResult( final Result result) {
                try {
                    // Both branches use the result's toString() as the dialog message, and only a
                    // value that isValidUrl accepts gets the browser button.
                    if (isValidUrl(result.toString())){
                        // This flag is true when no dialog is visible; when a
                        // dialog is still open the scan is ignored.
                        Boolean noDialogShown = dialog == null || !dialog.isShowing();
                        if (!noDialogShown) {
                            return;
                        } else {
                            // The negative button is labelled from R.string.drawer_open and opens
                            // the link, while the okay button only closes the dialog.
                            showDialog(activity,context, context.getResources().getString(R.string.drawer_open), result.toString(), context.getResources().getString(R.string.okay),
                                    context.getResources().getString(R.string.drawer_open), new DialogButtonListener() {
                                        @Override
                                        public void onNegativeClick() {
                                            try {
                                                // Any failure to start the viewer activity is caught
                                                // and printed, so the dialog still closes.
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.toString()));
                                                startActivity(browserIntent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onPositiveClick() {

                                        }
                                    });

                        }
                    }else{
                        Boolean noDialogShown = dialog == null || !dialog.isShowing();
                        if (!noDialogShown) {
                            return;
                        } else {
                            // Passing empty strings for the title and the negative label leaves
                            // only an okay button, which closes the dialog.
                            showDialog(activity,context,"", result.toString(), context.getResources().getString(R.string.okay),
                                    "", new DialogButtonListener() {
                                        @Override
                                        public void onNegativeClick() {

                                        }

                                        @Override
                                        public void onPositiveClick() {

                                        }
                                    });

                        }
                    }
                } catch (Exception e) {
                    // Any exception while building or showing the dialog, including a bad theme
                    // colour, is only printed, and scanning goes on.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Context and activity are captured here, before initViews, because GeneralHelper and the
        // later toolbar calls need them.
        View v = inflater.inflate(R.layout.fragment_qrcode_scanner, container, false);
        context = getContext();
        activity = getActivity();
        title = context.getResources().getString(R.string.qr_code);

        // An argument overrides the default only when its key is present; a null value keeps the
        // resource title.
        if (getArguments() != null) {
            if (getArguments().get("title") != null)
                title = getArguments().getString("title", "");
            if (getArguments().get("cameFrom") != null)
                cameFrom = getArguments().getString("cameFrom", "");
        }

        initViews(v);
        Typeface typeface = helper.loadFont(Utility.FONT_NAME);
        // The existing action bar is hidden and the toolbar becomes the support action bar, so the
        // calls after this one style the toolbar. The cast fails if the host is not an
        // AppCompatActivity.
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        ((AppCompatActivity) activity).getSupportActionBar().hide();
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);

        if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
            toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }

        // An empty title falls back to "QR Code Scanner".
        if (title != null && !title.isEmpty())
            titleView.setText(title);
        else
            titleView.setText("QR Code Scanner");
        titleView.setTypeface(typeface);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameFrom.equalsIgnoreCase("MainActivityWithSidePanel")) {
                    // On API levels below 17, tapping the hamburger icon does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The drawer side follows the default locale: right-to-left languages
                        // toggle the right drawer, and the rest toggle the left one.
                        final int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
                        switch (direction) {
                            case View.LAYOUT_DIRECTION_RTL:
                                if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.RIGHT);
                                } else {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.RIGHT);
                                }
                                break;
                            case View.LAYOUT_DIRECTION_LTR:
                                if (((MainActivityWithSidePanel) activity).drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.closeDrawer(Gravity.LEFT);
                                } else {
                                    ((MainActivityWithSidePanel) activity).drawerLayout.openDrawer(Gravity.LEFT);
                                }
                                break;
                        }
                    }
                } else {
                    // When cameFrom is any other value, the navigation icon acts as the system
                    // back button.
                    activity.onBackPressed();
                }
            }
        });

        // Colours the status bar to match the toolbar; LAYOUT_FULLSCREEN lets the content draw
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // From API 23 on, onCreate runs again here only when the camera permission is already
        // granted; if not, the request is left to the permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions()) {
                // carry on the normal flow, as the case of  permissions  granted.
                onCreate(savedState);
            }
        } else {
            // Below API 23, permissions are granted at install time, so the listener is set up
            // again with no check.
            onCreate(savedState);
        }
        return v;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 101 is handled, and it re-runs onCreate whatever grantResults
        // contains.
        switch (requestCode) {
            case 101:
                onCreate(savedState);
                break;
        }
    }
    public void initViews(View view) {
        // helper is created here; showDialog and the theme colour lookups depend on it, so they
        // need onCreateView to have run first.
        helper = new GeneralHelper(activity);
        toolbar = view.findViewById(R.id.toolbar);
        titleView = view.findViewById(R.id.toolbar_title);
    }
    public boolean isValidUrl(String url) {
        Pattern  p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        if(m.matches() && (url.contains("https://") || url.contains("http://"))){
            return true;
        }
        else {
            return false;
        }
    }
}
