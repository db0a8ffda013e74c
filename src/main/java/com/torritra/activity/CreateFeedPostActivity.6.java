/*
 * Runs the screen for composing a feed post. As each poll option field gains or loses focus it
 * swaps a pair of views and reveals the next option row. It turns runtime permission results into
 * camera capture, video recording or the media picker, and enables the post button only while
 * there is text or a visible image or link preview. The shared field mediaType is read by both the
 * permission callback and the bottom sheet, and it decides between the video flow and the photo
 * flow. On API 23 and above the sheet asks for permissions first, and onRequestPermissionsResult
 * later resumes the same action once access is granted.
 */
package com.torritra.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;
import com.torritra.listeners.DialogCallback;
import com.torritra.listeners.FeedActionListener3;

/**
 * The activity implements the focus and text callbacks itself, so one instance handles the events
 * of every field it is attached to, and the switch on view id in onFocusChange tells those fields
 * apart.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {

    /**
     * Shared helper used here to show the permission alert dialogs and to strip HTML from the post
     * text before its length is tested.
     */
    GeneralHelper generalHelper;
    private ImageView attachmentIcon;
    private Uri mediaUri;
    private FrameLayout imagePreviewLayout, linkPreviewLayout;
    private String initialUrl = "";
    private Button postButton;
    private String currentTag = "";
    /**
     * A single Animation instance is shared by all focus transitions and is started on whichever
     * view of a pair has just become visible.
     */
    private Animation focusAnimation;
    /**
     * These views work in pairs, one pair per poll option: one view is shown while its field is
     * unfocused and the other while it is focused, with the exact pairing set in onFocusChange.
     */
    private View audienceDivider, option1InactiveView, option10InactiveView, cancelButtonDivider, eventOptionDivider, option4ActiveView,
            option5InactiveView, lookIconDivider, discussionIconDivider, option6ActiveView, announcementIconDivider, eventIconDivider,
            option8InactiveView, option8ActiveView, option9InactiveView, linkIconDivider, lookOptionDivider, discussionOptionDivider,
            announcementOptionDivider, contentView;
    private RelativeLayout option3Layout,notifyOptionLayout, option5Layout, option6Layout, headerLayout, option8Layout,
            descriptionOptionLayout, footerLayout;
    private Toolbar toolbar;
    Button cancelButton;
    /**
     * Cleared by onTextChanged on every text change made while feedRecyclerView is gone.
     */
    private boolean hasUnsavedInput = false;
    TextView titleText;
    /**
     * A value equal to "video" in any letter case selects the video paths (recordVideo, or the
     * video picker). Any other value, including the empty default, selects the photo paths.
     */
    private String mediaType = "";
    /**
     * Its visibility gates onTextChanged: the post button is re-evaluated only while this list is
     * GONE.
     */
    private RecyclerView feedRecyclerView;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Every case follows the same pattern. Gaining focus hides one view of the pair and shows
        // and animates the other, and losing focus reverses the pair and animates the restored
        // view. For example, focusing etPollOption4 hides eventOptionDivider, shows and animates
        // option4ActiveView, and makes option5Layout visible. Leaving it brings eventOptionDivider
        // back, but option5Layout stays visible.
        switch (view.getId()) {
            case R.id.etPollOption1:
                if (hasFocus) {
                    option1InactiveView.setVisibility(View.GONE);
                    audienceDivider.setVisibility(View.VISIBLE);
                    audienceDivider.startAnimation(focusAnimation);
                } else {
                    option1InactiveView.setVisibility(View.VISIBLE);
                    audienceDivider.setVisibility(View.GONE);
                    option1InactiveView.startAnimation(focusAnimation);
                }
                break;

            case R.id.etPollOption10:
                if (hasFocus) {
                    option10InactiveView.setVisibility(View.GONE);
                    cancelButtonDivider.setVisibility(View.VISIBLE);
                    cancelButtonDivider.startAnimation(focusAnimation);
                } else {
                    option10InactiveView.setVisibility(View.VISIBLE);
                    cancelButtonDivider.setVisibility(View.GONE);
                    option10InactiveView.startAnimation(focusAnimation);
                }
                break;

            case R.id.etPollOption2:
                if (hasFocus) {
                    lookOptionDivider.setVisibility(View.GONE);
                    discussionOptionDivider.setVisibility(View.VISIBLE);
                    discussionOptionDivider.startAnimation(focusAnimation);
                } else {
                    lookOptionDivider.setVisibility(View.VISIBLE);
                    discussionOptionDivider.setVisibility(View.GONE);
                    lookOptionDivider.startAnimation(focusAnimation);
                }
                // This runs on both gain and loss of focus, so touching option 2 reveals the
                // option 3 row for good. Nothing in this method hides a row again, so options
                // appear one after another.
                option3Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption3:
                if (hasFocus) {
                    contentView.setVisibility(View.GONE);
                    announcementOptionDivider.setVisibility(View.VISIBLE);
                    announcementOptionDivider.startAnimation(focusAnimation);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    announcementOptionDivider.setVisibility(View.GONE);
                    contentView.startAnimation(focusAnimation);
                }
                // Options 3 through 9 each reveal the next row in the same way. Options 1 and 10
                // reveal nothing.
                notifyOptionLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption4:
                if (hasFocus) {
                    eventOptionDivider.setVisibility(View.GONE);
                    option4ActiveView.setVisibility(View.VISIBLE);
                    option4ActiveView.startAnimation(focusAnimation);
                } else {
                    eventOptionDivider.setVisibility(View.VISIBLE);
                    option4ActiveView.setVisibility(View.GONE);
                    eventOptionDivider.startAnimation(focusAnimation);
                }
                option5Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption5:
                if (hasFocus) {
                    option5InactiveView.setVisibility(View.GONE);
                    lookIconDivider.setVisibility(View.VISIBLE);
                    lookIconDivider.startAnimation(focusAnimation);
                } else {
                    option5InactiveView.setVisibility(View.VISIBLE);
                    lookIconDivider.setVisibility(View.GONE);
                    option5InactiveView.startAnimation(focusAnimation);
                }
                option6Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption6:
                if (hasFocus) {
                    discussionIconDivider.setVisibility(View.GONE);
                    option6ActiveView.setVisibility(View.VISIBLE);
                    option6ActiveView.startAnimation(focusAnimation);
                } else {
                    discussionIconDivider.setVisibility(View.VISIBLE);
                    option6ActiveView.setVisibility(View.GONE);
                    discussionIconDivider.startAnimation(focusAnimation);
                }
                headerLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption7:
                if (hasFocus) {
                    announcementIconDivider.setVisibility(View.GONE);
                    eventIconDivider.setVisibility(View.VISIBLE);
                    eventIconDivider.startAnimation(focusAnimation);
                } else {
                    announcementIconDivider.setVisibility(View.VISIBLE);
                    eventIconDivider.setVisibility(View.GONE);
                    announcementIconDivider.startAnimation(focusAnimation);
                }
                option8Layout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption8:
                if (hasFocus) {
                    option8InactiveView.setVisibility(View.GONE);
                    option8ActiveView.setVisibility(View.VISIBLE);
                    option8ActiveView.startAnimation(focusAnimation);
                } else {
                    option8InactiveView.setVisibility(View.VISIBLE);
                    option8ActiveView.setVisibility(View.GONE);
                    option8InactiveView.startAnimation(focusAnimation);
                }
                descriptionOptionLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.etPollOption9:
                if (hasFocus) {
                    option9InactiveView.setVisibility(View.GONE);
                    linkIconDivider.setVisibility(View.VISIBLE);
                    linkIconDivider.startAnimation(focusAnimation);
                } else {
                    option9InactiveView.setVisibility(View.VISIBLE);
                    linkIconDivider.setVisibility(View.GONE);
                    option9InactiveView.startAnimation(focusAnimation);
                }
                footerLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the combined camera and storage case uses this, to collect the requested permission
        // names.
        String str = "";
        // The request codes 101, 1 and 102 must match the codes used when the permissions were
        // requested, or the result falls through with no action.
        switch (requestCode) {
            // camera permission
            case 101:
                // An empty grantResults array, which arrives when the request is interrupted,
                // takes the denied branch just like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        recordVideo();
                    } else {
                        launchCameraCapture();
                    }
                } else {
                    // A refusal shows a dialog. Its positive button opens this app's system
                    // details settings so the user can grant camera access by hand, and its
                    // negative button only closes the dialog.
                    generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(),
                            getResources().getString(R.string.permission),
                            getResources().getString(R.string.camera_permission_msg),
                            getResources().getString(R.string.settings),
                            getResources().getString(R.string.cancel),
                            new DialogCallback() {
                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onPositiveClick() {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                }
                break;
            // camera and storage permissions together
            case 1:
                // The fast path needs exactly two results, both granted, in the order the
                // permissions were requested.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        recordVideo();
                    } else {
                        launchCameraCapture();
                    }

                } else if (grantResults.length <= 0
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    // The requested names are joined with newlines so a substring test can pick
                    // the message. For example, a request of {CAMERA, WRITE_EXTERNAL_STORAGE}
                    // produces text containing "CAMERA", so the camera message is chosen whichever
                    // of the two was refused.
                    for (String permission : permissions) {
                        str = str + "\n" + permission;
                    }
                    if (str.contains("CAMERA")) {
                        generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.camera_permission_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogCallback() {
                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    } else {
                        generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.storage_permission_for_photo_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogCallback() {
                            @Override
                            public void onNegativeClick() {

                            }

                            @Override
                            public void onPositiveClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                } else {
                    // Reached when the results were not two grants but both permissions are now
                    // held, so capture continues just as in the fast path.
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        recordVideo();
                    } else {
                        launchCameraCapture();
                    }
                }
                break;
            // storage permission for picking media
            case 102:
                // Granted storage access opens the picker with the lowercase type "video" or
                // "image", chosen by mediaType.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
                        openMediaPicker("video");
                    } else {
                        openMediaPicker("image");
                    }
                } else {
                    generalHelper.showAlertDialog(CreateFeedPostActivity.this, getApplicationContext(), getResources().getString(R.string.permission), getResources().getString(R.string.storage_permission_for_photo_msg), getResources().getString(R.string.settings), getResources().getString(R.string.cancel), new DialogCallback() {
                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied again on every resume, not only at creation.
        LocaleHelper.applyLocale(CreateFeedPostActivity.this);
        // The toolbar may still be null, so the back icon is tinted only once it exists.
        if (toolbar != null) {
            Drawable navIcon = getResources().getDrawable(R.drawable.ic_arrow_back);
            // SRC_IN keeps the icon's shape, taken from its alpha, and replaces its colour with
            // white.
            navIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(navIcon);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, stripped of HTML by the helper, then trimmed again in the test
        // below, so whitespace left over from tag removal does not count as content.
        String content = generalHelper.stripHtmlTags(s.toString().trim());
        if (feedRecyclerView.getVisibility() == View.GONE) {
            // Any one of three conditions enables posting: non-empty stripped text, a visible
            // image preview or a visible link preview. For example, blank text with the image
            // preview showing still enables the button and turns its text white. With blank text
            // and no previews the button is disabled and its text translucent.
            if (content.trim().length() > 0 || imagePreviewLayout.getVisibility() == View.VISIBLE || linkPreviewLayout.getVisibility()==View.VISIBLE) {
                postButton.setEnabled(true);
                postButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                postButton.setEnabled(false);
                postButton.setTextColor(getResources().getColor(R.color.white_translucent));
            }
            hasUnsavedInput = false;

            System.out.println("" + content);
        }

    }

    /**
     * Builds a fresh bottom sheet on every call, with a capture row and a pick-from-album row, and
     * wires each row to its flow based on mediaType.
     */
    public void showMediaSelectionSheet() {
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_media_selection, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(CreateFeedPostActivity.this);
        sheet.setContentView(sheetView);
        LinearLayout menuTakeProfilePic = sheetView.findViewById(R.id.menuTakeProfilePic);
        LinearLayout menuSelectProfilePic = sheetView.findViewById(R.id.menuSelectProfilePic);
        TextView tvTakeProfilePic = sheetView.findViewById(R.id.tvTakeProfilePic);
        TextView tvSelectProfilePic = sheetView.findViewById(R.id.tvSelectProfilePic);

        // Only the capture label depends on the media type: "capture" for video and "take a photo"
        // otherwise. The album label is the same in both branches.
        if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
            tvSelectProfilePic.setText(getResources().getString(R.string.select_from_album));
            tvTakeProfilePic.setText(getResources().getString(R.string.capture));
        } else {
            tvSelectProfilePic.setText(getResources().getString(R.string.select_from_album));
            tvTakeProfilePic.setText(getResources().getString(R.string.take_a_photo));
        }

        menuTakeProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is wrapped in a try block so that an exception while closing the
                // sheet is only printed and does not stop the capture flow.
                try {
                    sheet.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // From API 23 runtime permissions apply. If requestMediaPermissions returns false,
                // the click stops here, and the result callback's 101 and 1 branches later call
                // the same recordVideo or launchCameraCapture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!requestMediaPermissions()) {
                        return;
                    }

                    // mediaType is matched without regard to letter case: "video" records a video,
                    // and anything else captures a photo.
                    if (mediaType.equalsIgnoreCase("video"))
                        recordVideo();
                    else
                        launchCameraCapture();
                } else {
                    // Below API 23, permissions are granted at install time, so capture starts at
                    // once.
                    if (mediaType.equalsIgnoreCase("video"))
                        recordVideo();
                    else
                        launchCameraCapture();
                }

            }
        });

        menuSelectProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                // From API 23, picking goes through checkStorageAndUpload. The 102 branch of the
                // result callback passes "video" or "image" to openMediaPicker, while the pre-23
                // path below passes "Video" or "Picture".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkStorageAndUpload();
                } else {
                    if (mediaType.equalsIgnoreCase("video"))
                        openMediaPicker("Video");
                    else
                        openMediaPicker("Picture");
                }
            }
        });

        // The sheet is shown only after both row listeners are attached, so a tap can never reach
        // a row that has no listener yet.
        sheet.show();

    }

}
