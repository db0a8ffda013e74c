/*
 * Lets the user trim a video file passed in by path, then hands the trimmed video's URI and
 * thumbnail back to whichever posting screen launched it. onCreate reads the intent extras and
 * themes the window. It then calls initToolbar, which looks up the trimmer view; only after that
 * is the trimmer given a duration cap and this activity as its listener. The trimmer later calls
 * onVideoTrimmed or onCancel, and both close the screen. Static fields hold the latest instance so
 * showUploadError can raise a dialog from code that has no reference to it.
 */
package com.torritra.VideoTrimmer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torritra.VideoTrimmer.VideoTrimmer.K4LVideoTrimmer;
import com.torritra.VideoTrimmer.VideoTrimmer.listener.OnTrimVideoListener;
import com.torritra.activity.CreateEntryContestPostActivity;
import com.torritra.activity.CreateFeedPostActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.LocaleHelper;
import com.torritra.ifp.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class TrimmerVideoActivity extends AppCompatActivity implements OnTrimVideoListener {
    private GeneralHelper generalHelper;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String fromScreen="";
    private K4LVideoTrimmer videoTrimmer;
    private File video_file;
    private Bundle extras;
    private EditText descriptionInput;
    /**
     * Set in every onCreate and cleared when that instance is destroyed, so these point at the
     * most recently created live instance, and showUploadError depends on them having been set
     * first.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Kept as a string from the "videoDuration" extra and parsed only when the launcher is the
     * contest screen.
     */
    private String videoDuration="";
    private String videoPath="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalHelper=new GeneralHelper(getApplicationContext());
        generalHelper.applyLanguage(TrimmerVideoActivity.this, this);
        setContentView(R.layout.activity_trimmer);
        context=TrimmerVideoActivity.this;
        activity=TrimmerVideoActivity.this;

        Intent mainIntent = getIntent();
        if (mainIntent != null) {
            // May be null if the extra is absent, in which case the trimmer is never configured
            // below.
            videoPath = mainIntent.getStringExtra("videopath");
        }

        extras = getIntent().getExtras();
        if (extras != null) {
            // Checking for the key first keeps the empty-string defaults when it is missing.
            if(extras.get("from")!=null) {
                fromScreen = extras.getString("from", "");
            }
            if(extras.get("videoDuration")!=null) {
                videoDuration = extras.getString("videoDuration","");
            }
        }

        // The stored theme colour must be a string Color.parseColor accepts, such as "#3F51B5";
        // otherwise parseColor throws here and again in initToolbar.
        String primaryColor = new GeneralHelper(TrimmerVideoActivity.this).getPref(Utility.THEME_COLOR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(primaryColor));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }


        // Must run before the null check below, because it is what assigns videoTrimmer from the
        // layout.
        initToolbar();

        if (videoTrimmer != null) {
            String filepath = videoPath;

            if (filepath != null) {
                Log.e("Filepath", filepath+"..");
                video_file = new File(filepath);
                String video_name = video_file.getName();
                MediaMetadataRetriever videoRecognition = new MediaMetadataRetriever();
                videoRecognition.setDataSource(filepath);
                // The duration metadata is a decimal string in milliseconds; for example, "45300"
                // gives seconds 45 and minut 0 below, since both conversions truncate.
                String videoLength = videoRecognition.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    videoRecognition.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (videoLength == null) {
                    videoLength = "0";
                }

                long seconds = Long.parseLong(videoLength)/1000;

                long secondsone = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(videoLength));
                long minut = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(videoLength));
                // Integer division by 1024 rounds down, so a file under 1 KB yields 0.
                long length_in_kb = video_file.length() / 1024; // Size in kb
                int max_diff_int = (int) (37888 * seconds / length_in_kb);

                Log.e("seconnd-length-minut", seconds+"..."+length_in_kb+"..."+minut+max_diff_int);
                Log.e("maxDiff", "max_diff = " + max_diff_int + " === duration"+seconds+"..."+length_in_kb+"..."+minut+max_diff_int);

                // The default cap is 15. The contest screen replaces it with its own value from
                // the extra, which must then parse as an integer. Other screens use the stored
                // MAX_VIDEO_DURATION preference when it is non-empty.
                int durationInt=15;
                if(fromScreen.equals("CreateContestPostActivity")){
                    durationInt= Integer.parseInt(videoDuration);
                }else {
                    if (generalHelper.getPref(Utility.MAX_VIDEO_DURATION) != null && !generalHelper.getPref(Utility.MAX_VIDEO_DURATION).equals(""))
                        durationInt = Integer.parseInt(generalHelper.getPref(Utility.MAX_VIDEO_DURATION));
                }
                videoTrimmer.setMaxDuration(durationInt);

                // The listener is set before setVideo so trim and cancel callbacks reach this
                // activity.
                videoTrimmer.setOnTrimVideoListener(TrimmerVideoActivity.this);

              videoTrimmer.setVideo(Uri.fromFile(video_file), TrimmerVideoActivity.this);
            }
        }
    }

    /**
     * Applies the theme colour to the toolbar with a white back arrow, and also resolves the
     * trimmer and description views, so onCreate relies on it running before those fields are
     * used.
     */
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar_filter);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.upload_video));

        setSupportActionBar(toolbar);

        String primaryColor = new GeneralHelper(TrimmerVideoActivity.this).getPref(Utility.THEME_COLOR);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        // SRC_IN keeps the arrow's shape but replaces its colour with white.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so this exit uses the slide-close animation instead of
                // the default one.
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });

        videoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        descriptionInput=(EditText) findViewById(R.id.ed_add_description);
    }

    /**
     * Does its work on the UI thread, so the EditText is read and the activity is finished on the
     * main thread whatever thread the trimmer calls from.
     */
    @Override
    public void onVideoTrimmed(final Uri videoPath, final Bitmap thumnail) {
        TrimmerVideoActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The description is only logged; it is not passed to either listener.
                final String descriptionTrimmer= descriptionInput.getText().toString().trim();

                try {
                    Log.e("stringEntity", descriptionTrimmer+"..Uri = "+videoPath.toString());
                    // Routes the result to the contest entry screen or the feed post screen
                    // through their static listeners; if the chosen listener is null the result is
                    // dropped, but the activity still finishes.
                    if (fromScreen.equals("CreateContestPostActivity")) {

                        if (CreateEntryContestPostActivity.videoSelectedListener != null) {
                            CreateEntryContestPostActivity.videoSelectedListener.onVideoSelected(videoPath,thumnail);
                        }
                    }else {
                        if (CreateFeedPostActivity.videoSelectedListener != null) {
                            CreateFeedPostActivity.videoSelectedListener.onVideoSelected(videoPath,thumnail);
                        }
                    }
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    finish();
                }

                Log.e("descriptionTrimmer",descriptionTrimmer);
            }
        });
    }


    @Override
    public void onCancel() {
        // Releases the trimmer's resources before the activity goes away.
        videoTrimmer.release();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so a language change made elsewhere shows on return here.
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
            context = null;
        }
    }

    /**
     * Uses the static activity, so the dialog appears on the most recent instance with fixed
     * message text. Because it cannot be cancelled, only the OK button dismisses it, and that also
     * finishes the activity.
     */
    public static void showUploadError(String description)
    {
        AlertDialog alert = new AlertDialog.Builder(activity, R.style.filterDialogTheme).setTitle("").setCancelable(false)
                .setMessage("Error while uploading video").setPositiveButton(activity.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick (DialogInterface dialog,int which) {
                                activity.finish();


                            }
                        })
                .create();

        alert.show();

    }
}
