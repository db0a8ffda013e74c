/*
 * Lets a user compose a feed post by attaching a link preview, photos or a video, and records the
 * kind of post being built in postType, which each flow overwrites. showLinkPreview fills the link
 * card from a fetched page result and picks a preview image. launchCameraCapture and
 * openMediaPicker start external capture or gallery screens with request codes, and
 * onActivityResult switches on those codes. The returned media is turned into compressed local
 * files, listed in uploadProgressList and shown through FeedImageAdapter; removeMediaAt shrinks
 * that list and falls back to a plain discussion post once it is empty. launchCameraCapture must
 * set mediaUri and the static lastPhotoPath before the camera result arrives.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.MediaFileUtils;
import com.torritra.adapter.FeedImageAdapter;
import com.torritra.api.ApiRequestFactory;
import com.torritra.helper.FileHelper;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HashTagAutoCompleteTextView;
import com.torritra.helper.UriPathHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.listener.FeedActionListener;
import com.torritra.reponsemodels.FeedMultiImageUploadProgress;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import m.a.i.g_2;
import m.a.i.m_2;

/*
 * Screen for composing a feed post: link previews, date parsing, media file paths,
 * camera and gallery launches, and their activity results.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener {

    /**
     * Request code for a recorded video; its result goes straight to the trimmer.
     */
    static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * Request codes compared in onActivityResult, which picks a branch only by this value and
     * RESULT_OK, so every code must stay distinct.
     */
    private final int REQUEST_MEDIA_PICKER = 104;
    private final int REQUEST_IMAGE_PICKER = 103;
    private final int REQUEST_IMAGE_MULTIPLE_PICKER = 105;
    private final int REQUEST_CAMERA_PICKER = 123;
    private RecyclerView feedRecyclerView;
    private FeedImageAdapter feedAdapter;
    /**
     * One entry per attached image, holding the original path and the compressed path. The same
     * list instance is handed to FeedImageAdapter, so any removal here must be followed by an
     * adapter notification.
     */
    private List<FeedMultiImageUploadProgress> uploadProgressList = new ArrayList<>();
    /**
     * Absolute path of the file the camera was asked to write to, read back in the camera result
     * to compress the photo. Being static, it is shared by every instance of this screen.
     */
    private static String lastPhotoPath;

    private ArrayList<String> hashTags2 = new ArrayList<>();

    private ImageView playIcon;

    private boolean isUploading = false;
    /**
     * Set once showLinkPreview has chosen a preview image; while it is still false after the meta
     * scan, the apple-touch-icon and apple-itunes fallbacks are tried.
     */
    private boolean hasLinkImage = false;

    private String currentPostType = "LOOK";

    private HashTagAutoCompleteTextView postEditText;

    private TextView linkHostText;
    private FrameLayout photoPreviewLayout;
    private ProgressBar linkProgress;
    private Context context;
    Activity activity;
    private ImageView attachmentIcon;
    private Uri mediaUri;
    private FrameLayout imagePreviewLayout;
    private Animation animation;
    private File mediaFile;
    private TextView labelText;
    private Button postButton;
    GeneralHelper generalHelper;
    TextView headerText;
    private FrameLayout linkPreviewLayout;
    private ImageView clearIconView;
    private TextView linkTitleText;
    private TextView linkDescriptionText;
    private boolean hasUnsavedInput = false;
    /**
     * DISCUSSION by default, LINKS after a link preview, and PHOTO or SELFIE after images are
     * attached; the last flow to run decides the value.
     */
    private String postType = "DISCUSSION";
    /**
     * Preview image URL chosen for the link card; it is emptied when no usable icon is found.
     */
    private String linkImageUrl = "";
    private String mediaSource = "";
    private String mediaPath = "";
    private String feedType = "";
    /**
     * Prefix joined to relative shortcut-icon hrefs in showLinkPreview.
     */
    private String baseUrl = "";
    private boolean hasLink = false;
    /**
     * URL of the previewed link, used for the host label and for resolving relative icon paths;
     * those resolutions read its last character, so it must be non-empty by then.
     */
    private String linkUrl = "";
    boolean isEditing = false;
    boolean isSubmitting = false;

    /**
     * A null result leaves the screen unchanged. Otherwise it switches postType to LINKS, shows
     * the card, hides the spinner, and picks an image in priority order: an image-related meta
     * entry with an absolute URL, then the shortcut icon, then apple-touch-icon-precomposed, then
     * apple-itunes. When none of these applies, the image view is hidden.
     */
    public void showLinkPreview(g_2 result) {
        if (result != null) {
            postType = "LINKS";
            isUploading = false;
            linkPreviewLayout.setVisibility(View.VISIBLE);
            hasLink = true;
            linkProgress.setVisibility(View.GONE);
            clearIconView.setVisibility(View.VISIBLE);
            linkDescriptionText.setVisibility(View.VISIBLE);
            linkTitleText.setVisibility(View.VISIBLE);
            linkHostText.setVisibility(View.VISIBLE);

            m.a.k.c shortcutIcon, touchIcon, meta, description, metaDc, appleLink, appleItunes;
            shortcutIcon = result.s0("link[rel=\"shortcut icon\"]");
            touchIcon = result.s0("link[rel=\"icon\"]");
            result.s0("link[rel=\"icon\"]");
            appleLink = result.s0("link[rel=\"apple-touch-icon-precomposed\"]");
            meta = result.s0("meta");
            Log.e("Async", "OG TAG META SIZE -> " + meta.size());
            result.s0("[src]");
            description = result.s0("meta[name=description]");
            metaDc = result.s0("meta[name=dc.description]");
            appleItunes = result.s0("meta[name=apple-itunes]");
            String linkDescription = "";
            hasLinkImage = false;
            if (description.size() > 0) {
                description.get(0).c("content");
            }

            Log.e("Async", "metaDc's size is " + metaDc.size());

            if (metaDc.size() > 0) {
                linkDescription = metaDc.get(0).c("content");
            }

            if (meta.size() > 0) {
                // Each meta entry either supplies an image or, when it is not image-related,
                // reloads the shortcut icon. Each pass also overwrites linkDescription, so after
                // the loop the description comes from the last entry visited: its content when its
                // name mentions description, otherwise empty.
                for (m_2 src : meta) {
                    if (src.c("property").contains("image") || src.c("name").contains("image")) {
                        String src1 = src.c("content");
                        // Only absolute http or https values count here. An image-related entry
                        // with a relative value is passed over and supplies no image.
                        if (src1.toLowerCase().contains("http://") || src1.toLowerCase().contains("https://")) {
                            Glide.with(context).load(src1).into(clearIconView);
                            this.linkImageUrl = src1;
                            hasLinkImage = true;
                            // Stops at the first absolute image URL, so later entries neither
                            // replace the image nor change linkDescription.
                            break;
                        }
                    } else {
                        String url = shortcutIcon.b("href");
                        if (!url.toLowerCase().contains("http://") && !url.toLowerCase().contains("https://") && !url.toLowerCase().contains("www.") && !url.trim().isEmpty() && !url.toLowerCase().contains(linkUrl.toLowerCase())) {
                            url = baseUrl + url;
                        }
                        if (!url.trim().isEmpty()) {
                            System.out.println("Something with new logo - " + url);
                            Glide.with(context).load(url).into(clearIconView);
                            this.linkImageUrl = url;
                            hasLinkImage = true;
                        }
                    }

                    if (src.c("name").contains("description")) {
                        linkDescription = src.c("content");
                    } else {
                        linkDescription = "";
                    }
                }

            }

            String strhost = "";

            // The label is linkUrl with its first scheme prefix removed, and any path is kept. A
            // linkUrl with neither prefix gives an empty label.
            if (this.linkUrl.toLowerCase().contains("http://")) {
                strhost = this.linkUrl.replaceFirst("http://", "");
            } else if (this.linkUrl.toLowerCase().contains("https://")) {
                strhost = this.linkUrl.replaceFirst("https://", "");
            }

            linkHostText.setText(strhost);


            // The title row is hidden, not merely blanked, when there is no title, so the card
            // collapses.
            if (result.C0() != null && result.C0().length() > 0) {
                linkTitleText.setText(result.C0());
                linkTitleText.setVisibility(View.VISIBLE);
            } else {
                linkTitleText.setText("");
                linkTitleText.setVisibility(View.GONE);
            }


            // The description row is hidden when the meta scan left the description empty.
            linkDescriptionText.setVisibility(linkDescription.isEmpty() ? View.GONE : View.VISIBLE);
            linkDescriptionText.setText(linkDescription);
            // Fallbacks run only when the meta scan picked no image.
            if (!hasLinkImage) {
                if (appleLink.size() > 0) {
                    Log.e("Async", "Got Link Apple Link Size " + appleLink.size() + " URL => " + linkUrl);
                    String src2 = appleLink.get(0).c("href");
                    if (src2.toLowerCase().contains("https://") || src2.toLowerCase().contains("http://")) {
                        Glide.with(context).load(src2).into(clearIconView);
                        linkImageUrl = src2;
                    } else {
                        // Resolve a relative icon path against the link
                        if (src2.startsWith("/")) {
                            // Joins the two parts with exactly one slash. For a src2 starting with
                            // /, a trailing slash on linkUrl is dropped, so x/ plus /a.png gives
                            // x/a.png. Otherwise a slash is inserted only when linkUrl lacks one,
                            // so x plus a.png gives x/a.png.
                            if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                src2 = linkUrl.substring(0, linkUrl.length() - 1) + src2;
                            } else {
                                src2 = linkUrl + src2;
                            }
                        } else {
                            if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                src2 = linkUrl + '/' + src2;
                            } else {
                                src2 = linkUrl + src2;
                            }

                        }
                        Log.e("Async", "Got new Image link " + src2);
                        Glide.with(context).load(src2).into(clearIconView);
                        linkImageUrl = src2;
                    }
                    // Marked as found even when the path was relative, because it has just been
                    // resolved against linkUrl.
                    hasLinkImage = true;

                } else if (appleItunes.size() > 0) {
                    Log.e("Async", "Got Apple Link Size " + appleItunes.size() + " URL => " + linkUrl);
                    // The first apple-itunes entry is queried with data-src, and the value is
                    // resolved by the same slash rules as the apple-touch icon.
                    String src3 = appleItunes.get(0).c("data-src");
                    Log.e("Async", "Got Image link " + src3);
                    // In this branch any value containing http is treated as absolute and loaded
                    // unchanged.
                    if (src3.toLowerCase().contains("http") || src3.toLowerCase().contains("https")) {
                        Glide.with(context).load(src3).into(clearIconView);
                        linkImageUrl = src3;
                    } else {
                        if (src3.startsWith("/")) {
                            if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                src3 = linkUrl.substring(0, linkUrl.length() - 1) + src3;
                            } else {
                                src3 = linkUrl + src3;
                            }
                        } else {
                            if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                src3 = linkUrl + '/' + src3;
                            } else {
                                src3 = linkUrl + src3;
                            }

                        }
                        Log.e("Async", "Got new Image link " + src3);
                        Glide.with(context).load(src3).into(clearIconView);
                        linkImageUrl = src3;
                    }
                    hasLinkImage = true;
                } else {
                    // With no fallback left, both branches clear the image and background, hide
                    // the view and empty linkImageUrl, whether or not an icon link exists.
                    if (touchIcon.size() > 0) {
                        linkImageUrl = "";
                        clearIconView.setImageDrawable(null);
                        clearIconView.setBackground(null);
                        clearIconView.setVisibility(View.GONE);
                    } else {
                        shortcutIcon.size();
                        linkImageUrl = "";
                        clearIconView.setImageDrawable(null);
                        clearIconView.setBackground(null);
                        clearIconView.setVisibility(View.GONE);
                    }
                }
            }


            linkProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Joins a dd/MM/yyyy date and an HH:mm time and reads them in the zone stored under
     * Utility.TIME_ZONE_KEY, returning epoch milliseconds. An unrecognised zone ID makes TimeZone
     * fall back to GMT. Text that fails to parse returns 0, which callers cannot tell apart from
     * the epoch itself.
     */
    public long parseDateTime(String strdate, String strtime) {
        String inputString1 = strdate + " " + strtime;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        myFormat.setTimeZone(TimeZone.getTimeZone(generalHelper.getPref(Utility.TIME_ZONE_KEY)));
        try {
            Date date1 = myFormat.parse(inputString1);
            System.out.println(date1);
            return date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    //get path of the file from uri
    public String getFilePathFromUri(Uri contentUri) {
        String fileName;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the content resolver for the DATA column of the first row. A null cursor returns
        // null, and the single-image branch then tries GeneralHelper's resolver.
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) return null;
        // Throws IllegalArgumentException if the provider exposes no DATA column.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();
        fileName = cursor.getString(column_index);
        cursor.close();
        return fileName;
    }

    /**
     * Builds BASE_PATH, then the app_name string, then MEDIA_FOLDER, creating any missing
     * directories. The path is returned whether or not mkdirs succeeds.
     */
    public String getAppMediaDirectory() {
        String MediaPath = Utility.BASE_PATH + "/" + getResources().getString(io.agora.rtc.R.string.app_name) + "/" + Utility.MEDIA_FOLDER;
        File file = new File(MediaPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Starts the camera under REQUEST_CAMERA_PICKER with a fresh file from
     * MediaFileUtils.getOutputMediaFile(1) as the output. The file's absolute path is stored in
     * lastPhotoPath and its Uri in mediaUri, and the camera branch of onActivityResult reads both.
     */
    public void launchCameraCapture() {
        long fileName = generalHelper.getCurrentTime();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imageFileName = fileName + ".jpg";
        System.out.println("File Name -- " + imageFileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFileName);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        File currentImageFile = MediaFileUtils.getOutputMediaFile(1);
        System.out.println("Something with feed file - " + currentImageFile);
        if (currentImageFile != null) {
            lastPhotoPath = currentImageFile.getAbsolutePath();
        }
        mediaUri = MediaFileUtils.getUriForFile(getApplicationContext(), currentImageFile);
        // This second putExtra replaces the earlier EXTRA_OUTPUT, so the camera receives the Uri
        // of the newly created file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
        // Only SELFIE feeds on devices that have a front camera ask for the front lens with value
        // 1; every other case sends 0.
        if (feedType != null && feedType.equalsIgnoreCase("SELFIE") && hasFrontCamera(context)) {
            // Ask the camera app to open the front lens for selfies
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            } else {
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);

            }

        } else {
            // Android O and later get the LENS_FACING_FRONT extra, and older versions get
            // CAMERA_FACING, each carrying the same 0 or 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 0);
            } else {
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            }
        }
        startActivityForResult(takePictureIntent, REQUEST_CAMERA_PICKER);
    }

    public void openMediaPicker(String mediaType) {
        if (mediaType != null && mediaType.equalsIgnoreCase("video")) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("video/*");
            startActivityForResult(pickIntent, REQUEST_MEDIA_PICKER);
        } else {
            Intent intent = new Intent(context, ImageSelectionGalleryActivity.class);
            startActivityForResult(intent, REQUEST_IMAGE_MULTIPLE_PICKER);
        }
    }

    /**
     * Removes a row only when position is below the list size and an adapter exists, then notifies
     * the adapter so the later rows shift up.
     */
    public void removeMediaAt(int position) {
        if (uploadProgressList != null && uploadProgressList.size() > position && feedAdapter != null) {
            uploadProgressList.remove(position);
            feedAdapter.notifyItemRemoved(position);
        }

        // Once no attachment remains, the post reverts to DISCUSSION and the list hides. The
        // button is disabled only if the text is also blank; otherwise its state is left as it
        // was.
        if (uploadProgressList == null || uploadProgressList.size() == 0) {
            postType = "DISCUSSION";
            feedRecyclerView.setVisibility(View.GONE);
            if (postEditText.getText().toString().trim().equalsIgnoreCase("")) {
                postButton.setEnabled(false);
                postButton.setTextColor(getResources().getColor(R.color.white_translucent));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including cancelled ones, before the request code is examined.
        hasUnsavedInput = false;
        // Multiple images replace all earlier attachments. Pending feed requests are cancelled,
        // the list is cleared, and the post button stays disabled.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_MULTIPLE_PICKER) {

            if (data == null || data.getExtras() == null) {
                return;
            }

            postType = "PHOTO";
            this.mediaSource = "";
            postButton.setEnabled(false);
            postButton.setTextColor(getResources().getColor(R.color.white_translucent));
            imagePreviewLayout.setVisibility(View.GONE);
            feedRecyclerView.setVisibility(View.VISIBLE);
            photoPreviewLayout.setVisibility(View.GONE);
            linkPreviewLayout.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            // The extra must be an ArrayList of path strings; the loop compresses each one into
            // the compressed-image directory.
            ArrayList<String> uriStrings = (ArrayList<String>) data.getExtras().getSerializable("selectedImageList");
            System.out.print("selectedImageList = " + uriStrings);
            feedRecyclerView.setVisibility(View.VISIBLE);
            ApiRequestFactory.getInstance(context, "feed").cancelAll();
            uploadProgressList.clear();
            String compressedDir = getCompressedImageDir();
            File compressedDirFile = new File(compressedDir);
            for (int i = 0; i < uriStrings.size(); i++) {
                FeedMultiImageUploadProgress feedMultiImageUploadProgress = new FeedMultiImageUploadProgress();
                feedMultiImageUploadProgress.setFilePathToUpload(uriStrings.get(i));
                FileHelper fileHelper = new FileHelper(context);
                String imageParsedFilePath = fileHelper.compressImage(uriStrings.get(i), compressedDirFile, false);
                feedMultiImageUploadProgress.setParsedURIPath(imageParsedFilePath);
                System.out.print("Uris = " + feedMultiImageUploadProgress.getParsedURIPath());
                // The position is stored as the index text, so three images get 0, 1 and 2.
                feedMultiImageUploadProgress.setPosition(i + "");
                uploadProgressList.add(uploadProgressList.size(), feedMultiImageUploadProgress);
            }
            // A new adapter is built over the same list instance, so later removals and
            // notifications from removeMediaAt reach it.
            feedAdapter = new FeedImageAdapter(activity, context, uploadProgressList);
            feedRecyclerView.setAdapter(feedAdapter);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_PICKER) {
            if (data == null || data.getData() == null) {
                return;
            }
            File selfieFile = null;
            String filePath = null;
            // The path comes from getFilePathFromUri first and then from GeneralHelper. A blank or
            // unresolved path ends the handler without any message.
            Uri selectedImageUri = data.getData();
            //get the path from image uri
            if (selectedImageUri != null) {
                filePath = getFilePathFromUri(selectedImageUri);
            }
            //if file path is null try some alternative
            if (filePath == null) {
                filePath = generalHelper.getFilePathFromUri(selectedImageUri, CreateFeedPostActivity.this);
            }
            if (filePath == null || filePath.equalsIgnoreCase("")) return;
            boolean zeroByteImage = false;
            selfieFile = new File(filePath);
            // A missing file is treated the same as an empty one: both show the zero-byte error
            // instead of attaching anything.
            if (selfieFile.exists()) {
                long len = selfieFile.length();
                if (len == 0) {
                    zeroByteImage = true;
                }
            } else {
                zeroByteImage = true;
            }
            String compressedDir = getCompressedImageDir();
            File compressedDirFile = new File(compressedDir);


            if (!zeroByteImage) {
                // The compressed copy becomes mediaFile and is shown in attachmentIcon. Unlike the
                // other image branches, this one enables the post button at once and leaves
                // uploadProgressList untouched.
                String imageParsedFilePath = FileHelper.getInstance(getApplicationContext()).compressImage(filePath, compressedDirFile, false);
                mediaFile = new File(imageParsedFilePath);
                mediaSource = "";
                postType = "PHOTO";
                postButton.setEnabled(true);
                postButton.setTextColor(getResources().getColor(R.color.white));
                imagePreviewLayout.setVisibility(View.GONE);
                feedRecyclerView.setVisibility(View.VISIBLE);
                photoPreviewLayout.setVisibility(View.GONE);
                linkPreviewLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                Glide.with(context).load(mediaFile).into(attachmentIcon);


            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showMessage(null, getResources().getString(R.string.zero_byte_image_err_msg));
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_MEDIA_PICKER) {

            File selfieFile;
            if (data == null || data.getData() == null) {
                return;
            }

            String filePath = "";
            Uri selectedImageUri = data.getData();
            //get the path from video uri
            if (selectedImageUri != null) {
                // Only GeneralHelper's resolver is used for videos.
                filePath = generalHelper.getFilePathFromUri(selectedImageUri, CreateFeedPostActivity.this);
            }

            if (filePath == null || filePath.equalsIgnoreCase("")) return;
            boolean zeroByteImage = false;
            selfieFile = new File(filePath);
            if (selfieFile.exists()) {
                long len = selfieFile.length();
                if (len == 0) {
                    zeroByteImage = true;
                }
            } else {
                zeroByteImage = true;
            }

            String compressedDir = getCompressedImageDir();

            if (!zeroByteImage) {
                Uri videoUri = data.getData();
                if (videoUri != null) {
                    File compressedDirFile = new File(compressedDir);
                    // mkdirs returns false for a directory that already exists, so isDirectory
                    // lets the trimmer open in that case too. It opens only when the directory
                    // exists or could be created.
                    if (compressedDirFile.mkdirs() || compressedDirFile.isDirectory()) {
                        openVideoTrimmer(videoUri);
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.video_retrive_err_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                generalHelper.showMessage(null, getResources().getString(R.string.zero_byte_video_err_msg));
            }

        } else if (requestCode == REQUEST_CAMERA_PICKER && resultCode == RESULT_OK) {
            // Depends on the mediaUri set by launchCameraCapture; without it, the result is
            // ignored.
            if (mediaUri == null || mediaUri.getPath() == null) {
                return;
            }
            generalHelper.log("seleted", mediaUri.getPath());
            //get the app directory
            String compressedDir = getCompressedImageDir();
            File compressedDirFile = new File(compressedDir);
            boolean zeroByteImage = false;
            File selfieFile = new File(generalHelper.getFilePathFromUri(mediaUri, context));
            if (selfieFile.exists()) {
                if (selfieFile.length() == 0) {
                    zeroByteImage = true;
                }
            }
            // Compresses the file at lastPhotoPath. An empty result falls back to the path
            // resolved from mediaUri.
            String imageParsedFilePath = FileHelper.getInstance(getApplicationContext()).compressImage(lastPhotoPath, compressedDirFile, false);

            if (!imageParsedFilePath.isEmpty()) {
                mediaFile = new File(imageParsedFilePath);
            } else {
                mediaFile = new File(generalHelper.getFilePathFromUri(mediaUri, context));
            }
            // A SELFIE feed makes a SELFIE post; every other feed type makes a PHOTO post.
            if (feedType != null && feedType.equalsIgnoreCase("SELFIE")) {
                postType = "SELFIE";
            } else {
                postType = "PHOTO";
            }

            this.mediaSource = "";
            postButton.setEnabled(false);
            postButton.setTextColor(getResources().getColor(R.color.white_translucent));

            imagePreviewLayout.setVisibility(View.GONE);
            feedRecyclerView.setVisibility(View.VISIBLE);
            linkPreviewLayout.setVisibility(View.GONE);
            photoPreviewLayout.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            feedRecyclerView.setVisibility(View.VISIBLE);
            // As in the multi-image branch, pending feed requests are cancelled and earlier
            // attachments are dropped, so the camera photo becomes the only entry.
            ApiRequestFactory.getInstance(context, "feed").cancelAll();
            uploadProgressList.clear();
            FeedMultiImageUploadProgress model = new FeedMultiImageUploadProgress();
            // The entry keeps mediaFile's file Uri as its upload source. Its parsed path is a
            // further compressed copy made from the path that UriPathHelper resolves.
            model.setFilePathToUpload(Uri.fromFile(mediaFile).toString());
            FileHelper fileHelper = new FileHelper(context);
            String path = UriPathHelper.getPath(activity, Uri.fromFile(mediaFile));
            imageParsedFilePath = fileHelper.compressImage(path, compressedDirFile, false);
            model.setParsedURIPath(imageParsedFilePath);
            uploadProgressList.add(model);
            feedAdapter = new FeedImageAdapter(activity, context, uploadProgressList);
            feedRecyclerView.setAdapter(feedAdapter);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_VIDEO_CAPTURE) {
            // A recorded video goes straight to the trimmer. A result without a Uri shows the
            // generic error toast.
            Uri videoUri = data.getData();
            if (videoUri != null) {
                Log.e("activity_result_", "" + getPathFromUri(getApplicationContext(), videoUri));
                String compressedDir = getCompressedImageDir();
                try {
                    // Any Throwable from creating the thumbnail is printed, and the flow still
                    // continues to the trimmer.
                    ThumbnailUtils.createVideoThumbnail(getPathFromUri(getApplicationContext(), videoUri), MediaStore.Video.Thumbnails.MINI_KIND);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (videoUri != null) {
                    openVideoTrimmer(videoUri);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.video_retrive_err_msg), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.something_went_wrong_msg), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
