/*
 * Collects one contest entry and posts it without uploading it here: onCreate reads the contest's
 * rules from the intent extras, the attachment picker and the trimmer callback fill mediaPath and
 * mediaType, and post checks deadline, caption length and attachment in that order before storing
 * the entry and passing it to the open entry list. The static videoSelectedListener is the only
 * link the trimmer has back to this screen, so it is set in onCreate and cleared in onDestroy.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.torritra.VideoTrimmer.TrimmerVideoActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LocaleHelper;
import com.torritra.helper.PendingPostStore;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.VideoSelectedListener;
import com.torritra.models.ContestPost;

import java.util.ArrayList;

/**
 * Writes an entry for an entry contest (ContestFeedPostActivity's Participate): a caption within
 * the contest's minChar / maxChar and, when the contest takes one (attachmentType IMAGE or VIDEO),
 * a picture or a video, which isAttachmentMandatory requires. Post saves the entry "Posting" in
 * the PendingPostStore and hands it to the open entry list (FeedPostListener), whose row uploads
 * it; after endMilli nothing is posted. A picked video goes to TrimmerVideoActivity with the
 * contest's videoDuration, which hands the trimmed video back through videoSelectedListener.
 */
public class CreateEntryContestPostActivity extends AppCompatActivity implements VideoSelectedListener {

    private static final int PICK_MEDIA = 41;

    public static VideoSelectedListener videoSelectedListener;

    private GeneralHelper helper;
    private EditText captionInput;
    private TextView attachmentText;
    /**
     * Every rule arrives as a string; an empty string means the rule is absent, such as no
     * deadline, no limit or no attachment.
     */
    private String maxChar = "", minChar = "", attachmentType = "", endMilli = "", contestId = "", videoDuration = "";
    private int isAttachmentMandatory = 0;
    private String mediaPath = "";
    private String mediaType = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_entry_contest_post);
        helper = new GeneralHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            maxChar = bundle.getString("maxChar", "");
            minChar = bundle.getString("minChar", "");
            // 1 means an attachment is required; any other value leaves it optional.
            isAttachmentMandatory = bundle.getInt("isAttachmentMandatory", 0);
            attachmentType = bundle.getString("attachmentType", "");
            endMilli = bundle.getString("endMilli", "");
            contestId = bundle.getString("contestId", "");
            videoDuration = bundle.getString("videoDuration", "");
        }
        // Set before any pick can happen, so the trimmer started from onActivityResult always
        // finds this instance.
        videoSelectedListener = this;
        Toolbar toolbar = findViewById(R.id.toolbar_create_post);
        toolbar.setBackgroundColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        captionInput = findViewById(R.id.etCreatePost);
        attachmentText = findViewById(R.id.txtAttachment);
        // With no attachment type the picker is hidden, so the entry can only be text.
        attachmentText.setVisibility(attachmentType.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        attachmentText.setOnClickListener(v -> {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            // Any type other than VIDEO, IMAGE included, opens an image picker.
            pick.setType(attachmentType.equalsIgnoreCase("VIDEO") ? "video/*" : "image/*");
            startActivityForResult(pick, PICK_MEDIA);
        });
        ((Button) findViewById(R.id.btnPost)).setOnClickListener(v -> post());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data leaves any earlier attachment as it was.
        if (requestCode == PICK_MEDIA && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri media = data.getData();
            if (attachmentType.equalsIgnoreCase("VIDEO")) {
                // A video is trimmed to the contest's length first; the trimmer tells onVideoSelected.
                Intent trim = new Intent(this, TrimmerVideoActivity.class);
                trim.putExtra("videopath", helper.getFilePathFromUri(media, this));
                trim.putExtra("from", "CreateContestPostActivity");
                trim.putExtra("videoDuration", videoDuration);
                startActivity(trim);
                // The video is not attached yet; mediaPath and mediaType change only when
                // onVideoSelected is called.
                return;
            }
            // A picture is kept as its content URI string, and the attachment label shows the
            // URI's last path segment.
            mediaPath = media.toString();
            mediaType = "PHOTO";
            attachmentText.setText(media.getLastPathSegment());
        }
    }

    @Override
    public void onVideoSelected(android.net.Uri video, android.graphics.Bitmap thumbnail) {
        mediaPath = video.toString();
        mediaType = "VIDEO";
        attachmentText.setText(video.getLastPathSegment());
    }

    private void toast(String message) {
        ViewGroup content = findViewById(android.R.id.content);
        // Toasts are anchored to the first child of the content view, since post has no view of
        // its own to pass.
        helper.showToast(content.getChildAt(0), message);
    }

    private void post() {
        String caption = captionInput.getText().toString().trim();
        // endMilli must be empty or a number; anything else makes parseLong throw. Once the
        // deadline is past, nothing is stored or posted.
        if (!endMilli.isEmpty() && helper.isTimestampExpired(Long.parseLong(endMilli))) {
            toast(getString(R.string.upload_err_msg));
            return;
        }
        // An empty minChar means no minimum and an empty maxChar means no maximum. For example,
        // minChar "10" and maxChar "" give min 10 and max Integer.MAX_VALUE, so a 5-character
        // caption fails and the message names only the minimum.
        int min = minChar.isEmpty() ? 0 : Integer.parseInt(minChar);
        int max = maxChar.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(maxChar);
        if (caption.length() < min || caption.length() > max) {
            toast(maxChar.isEmpty() ? getString(R.string.response_min_limit_msg, minChar) : getString(R.string.response_min_max_limit_msg, minChar, maxChar));
            return;
        }
        if (isAttachmentMandatory == 1 && mediaPath.isEmpty()) {
            toast(getString(R.string.entry_attachment_mandatory));
            return;
        }
        // The same uploadId goes into the stored entry and the list row, which is how the two are
        // matched up.
        String uploadId = String.valueOf(System.currentTimeMillis());
        // With no attachment the entry is TEXT; only video entries get the NATIVE subtype.
        String feedType = mediaType.isEmpty() ? "TEXT" : mediaType;
        String videoSubType = feedType.equals("VIDEO") ? "NATIVE" : "";
        JsonObject entry = new JsonObject();
        entry.addProperty("uploadId", uploadId);
        entry.addProperty("contestId", contestId);
        entry.addProperty("eventId", helper.getPref(Utility.EVENT_ID));
        entry.addProperty("feedType", feedType);
        entry.addProperty("info", caption);
        entry.addProperty("videoSubType", videoSubType);
        entry.addProperty("mediaPath", mediaPath);
        entry.addProperty("status", "Posting");
        // The entry is built as JSON and turned into a ContestPost by Gson, so it is stored with
        // the status "Posting".
        new PendingPostStore(this).savePost(new Gson().fromJson(entry, ContestPost.class));
        // When no entry list is open, the entry is only stored.
        if (ContestFeedPostActivity.postEventListenerRef != null) {
            ContestFeedPostActivity.postEventListenerRef.addUploadingFeed(uploadId, caption, mediaPath, "", "", "", "", "", "", videoSubType, "",
                    feedType, "Posting", "", "", "", "", "", "", new ArrayList<>());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared only if it still points here, so a newer instance that has
        // already registered itself stays registered.
        if (videoSelectedListener == this) {
            videoSelectedListener = null;
        }
    }
}
