/*
 * Builds a link preview for a feed post being written. LinkPreviewTask downloads the page at
 * linkUrl with Jsoup off the UI thread. On the UI thread it fills the preview's title,
 * description, host and image views from the page's meta and icon tags. While it runs it shares
 * activity fields such as postType, isUploading, hasLink, linkImageUrl and isLinkResetRequested. A
 * successful fetch switches postType to "LINKS"; a failed fetch or a reset request sets it back to
 * "DISCUSSION" and hides the preview.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torritra.adapter.SuggestionAdapter;
import com.torritra.helper.PostStorage;
import com.torritra.listener.FeedActionListener3;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Listens for clicks, focus changes and text edits, and receives FeedActionListener3 callbacks.
 * The preview state below is written by LinkPreviewTask on the UI thread.
 */
public class CreateFeedPostActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher, FeedActionListener3 {
    Activity activity;
    TextView titleText;
    private ImageView imageView;
    private EditText descriptionText;
    private View tagsView;
    private RelativeLayout descriptionOptionLayout;
    private String currentPostType = "LOOK";
    private LinearLayout contentView;
    /**
     * Kind of post being composed: "DISCUSSION" by default, and "LINKS" once a preview page has
     * loaded.
     */
    private String postType = "DISCUSSION";
    private PostStorage feedPostSubmitter;
    private SuggestionAdapter hashTagAdapter;
    private FrameLayout linkPreviewLayout;
    private LinkPreviewTask linkTask;
    private ImageView clearIconView;
    private TextView linkTitleText;
    private TextView linkDescriptionText;
    private TextView linkHostText;
    private ProgressBar linkProgress;
    /**
     * Set while a preview fetch is running and cleared when it finishes, fails or is discarded.
     */
    private boolean isUploading = false;
    private boolean hasLinkImage = false;
    /**
     * When true at the end of a fetch, the fetched page is thrown away and the preview is cleared.
     */
    private boolean isLinkResetRequested = false;
    private TextView counterText;
    private boolean hasLink = false;

    private String linkUrl = "";
    /**
     * Used as a prefix for relative shortcut-icon hrefs when the page declares no rel="icon" link.
     */
    private String baseUrl = "";
    /**
     * Holds the description text shown in the preview, taken from the page's description meta
     * tags.
     */
    private String draftType = "";
    /**
     * Address of the image shown in the preview, or empty when none was found.
     */
    private String linkImageUrl = "";

    boolean closeScheduleValid = false;

    private ArrayList<String> hashTags2 = new ArrayList<String>();

    /**
     * Loads the page at linkUrl and fills the link preview (title, description, host and image)
     * from its meta and icon tags.
     */
    public class LinkPreviewTask extends AsyncTask<Void, Void, Document> {
        Context context;

        /**
         * The url argument is not stored; doInBackground fetches the activity's linkUrl field.
         */
        public LinkPreviewTask(Context context, String url) {
            this.context = context;

        }

        @Override
        protected Document doInBackground(Void... in) {
            // Runs on a worker thread, so it only downloads and leaves all view updates to
            // onPostExecute.
            isUploading = true;
            try {
                // A task cancelled before the request starts skips the network call and returns
                // null.
                if (isCancelled()) {
                    Log.e("Link\u00a0generation meta", " is task-|- canceled = " + isCancelled());
                    linkTask.cancel(false);
                    return null;
                } else {
                    // success

                    return Jsoup.connect(linkUrl).get();
                }
            } catch (UnknownHostException exception) {
                // Something went wrong!
                Log.e("Async", "Some Error Occurred : " + exception.getMessage());
                exception.printStackTrace();
            } catch (Exception exception) {
                exception.getMessage();
                Log.e("Async", "Some Error Occurred : " + exception.getMessage());
                exception.printStackTrace();
            }

            // Reached only when the download threw. The flag is cleared and the task held in
            // linkTask is cancelled, and null is returned.
            isUploading = false;
            linkTask.cancel(true);
            return null;
        }

        @Override
        protected void onPostExecute(Document result) {
            // Runs on the UI thread, so the view updates below are allowed.
            super.onPostExecute(result);

            // The user asked to drop the link while it loaded, so the result is ignored and the
            // preview is emptied and hidden.
            if (isLinkResetRequested) {
                postType = "DISCUSSION";
                linkTask.cancel(false);
                isUploading = false;
                linkDescriptionText.setText("");
                linkTitleText.setText("");
                linkHostText.setText("");
                linkImageUrl = "";
                clearIconView.setBackground(null);
                linkPreviewLayout.setVisibility(View.GONE);
                hasLink = false;
            } else {
                // A page was downloaded: show the preview and fill it from the parsed document.
                if (result != null) {
                    postType = "LINKS";
                    isLinkResetRequested = false;
                    linkTask.cancel(false);
                    isUploading = false;
                    linkPreviewLayout.setVisibility(View.VISIBLE);
                    linkProgress.setVisibility(View.GONE);
                    clearIconView.setVisibility(View.VISIBLE);
                    linkDescriptionText.setVisibility(View.VISIBLE);
                    linkTitleText.setVisibility(View.VISIBLE);
                    linkHostText.setVisibility(View.VISIBLE);

                    // Icon candidates are gathered up front. Shortcut and plain icons serve as the
                    // per-tag fallback in the loop; apple-touch and itunes tags serve as the last
                    // fallback when no image is found.
                    Elements links = result.select("link[rel=\"shortcut icon\"]");
                    Elements trueLinks = result.select("link[rel=\"icon\"]");
                    Elements apple = result.select("link[rel=\"apple-touch-icon-precomposed\"]");
                    Elements metaTags = result.select("meta");
                    Log.e("Async", "OG TAG META SIZE -> " + metaTags.size());
                    result.select("[src]");
                    Elements dom = result.select("meta[name=description]");
                    Elements metaDc = result.select("meta[name=dc.description]");
                    Elements metaItunes = result.select("meta[name=apple-itunes]");

                    // Cleared so that the later fallback runs unless this page supplies an image.
                    hasLinkImage = false;

                    if (dom.size() > 0) {
                        draftType = dom.get(0).attr("content");
                    } else {
                        draftType = "";
                    }

                    Log.e("Async", "metaDc's size is " + metaDc.size());

                    if (metaDc.size() > 0) {
                        draftType = metaDc.get(0).attr("content");
                    } else {
                        draftType = "";
                    }

                    // Walks every meta tag in document order. The first image tag whose content
                    // holds an absolute http or https address is loaded and ends the loop with
                    // break.
                    if (metaTags.size() > 0) {
                        for (Node meta : metaTags) {

                            if (meta.attr("property").contains("image") || meta.attr("name").contains("image")) {
                                String options = meta.attr("content");
                                if (options.toLowerCase().contains("http://") || options.toLowerCase().contains("https://")) {
                                    Glide.with(context)
                                            .load(options)
                                            .into(clearIconView);
                                    linkImageUrl = options;
                                    hasLinkImage = true;
                                    break;
                                }
                            } else {
                                String icon_link = links.attr("href");
                                String true_link = icon_link;
                                if (trueLinks.size() > 0) {
                                    icon_link = trueLinks.attr("href");
                                    true_link = linkUrl + icon_link;
                                } else if (!(icon_link.toLowerCase().contains("http://") || icon_link.toLowerCase().contains("https://")) &&
                                        !(icon_link.toLowerCase().contains("www.") || icon_link.toLowerCase().contains(linkUrl.toLowerCase()))) {
                                    true_link = baseUrl + icon_link;
                                }
                                System.out.println("Something with new logo - " + true_link);
                                Glide.with(context)
                                        .load(true_link)
                                        .into(clearIconView);
                                linkImageUrl = true_link;
                                hasLinkImage = true;
                            }

                            if (meta.attr("name").contains("description")) {
                                String options = meta.attr("content");
                                draftType = options;
                            } else {
                                draftType = "";
                            }

                        }
                    }

                    String host = "";

                    if (linkUrl.toLowerCase().contains("http://")) {
                        host = linkUrl.replaceFirst("http://", "");
                    } else if (linkUrl.toLowerCase().contains("https://")) {
                        host = linkUrl.replaceFirst("https://", "");
                    }

                    linkHostText.setText(host);

                    // The title row is hidden when the page has no title, so the preview shows no
                    // blank line.
                    if (result.title() != null && result.title().length() > 0) {
                        String options = result.title();
                        linkTitleText.setText(options);
                        linkTitleText.setVisibility(View.VISIBLE);
                    } else {
                        linkTitleText.setText("");
                        linkTitleText.setVisibility(View.GONE);
                    }

                    // The description row is shown only when some description text was found.
                    linkDescriptionText.setVisibility(draftType.isEmpty() ? View.GONE : View.VISIBLE);
                    linkDescriptionText.setText(draftType);

                    // No image came from the meta tags, so an apple-touch icon is tried first and
                    // then the data-src of an apple-itunes meta tag.
                    if (!hasLinkImage) {
                        String icon_link = "";

                        if (apple.size() > 0) {
                            Log.e("Async", "Got Link Apple Link Size " + apple.size() + " URL => " + linkUrl);
                            icon_link = apple.get(0).attr("href");

                            if (!(icon_link.toLowerCase().contains("https://") ||
                                    icon_link.toLowerCase().contains("http://"))) {
                                if (icon_link.startsWith("/")) {
                                    if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                        icon_link = linkUrl.substring(0, linkUrl.length() - 1) + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                } else {
                                    if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                        icon_link = linkUrl + "/" + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                }
                                Log.e("Async", "Got new Image link " + icon_link);
                            }
                        } else if (metaItunes.size() > 0) {
                            Log.e("Async", "Got Apple Link Size " + metaItunes.size() + " URL => " + linkUrl);
                            icon_link = metaItunes.get(0).attr("data-src");
                            Log.e("Async", "Got Image link " + icon_link);
                            // Matching "http" alone already covers https addresses, so only hrefs
                            // with no scheme text are resolved.
                            if (!(icon_link.toLowerCase().contains("http") ||
                                    icon_link.toLowerCase().contains("https"))) {
                                if (icon_link.startsWith("/")) {
                                    if (linkUrl.charAt(linkUrl.length() - 1) == '/') {
                                        icon_link = linkUrl.substring(0, linkUrl.length() - 1) + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                } else {
                                    if (linkUrl.charAt(linkUrl.length() - 1) != '/') {
                                        icon_link = linkUrl + "/" + icon_link;
                                    } else {
                                        icon_link = linkUrl + icon_link;
                                    }
                                }
                                Log.e("Async", "Got new Image link " + icon_link);
                            }
                        } else {
                            // No usable image: clear the preview image
                            linkImageUrl = "";
                            // Neither fallback exists, so the image is cleared and the return
                            // skips the Glide load below.
                            clearIconView.setImageDrawable(null);
                            clearIconView.setBackground(null);
                            return;
                        }

                        // Whichever fallback was resolved is loaded into the preview and recorded
                        // as the post's link image.
                        Glide.with(context)
                                .load(icon_link)
                                .into(clearIconView);
                        linkImageUrl = icon_link;
                        hasLinkImage = true;
                    }
                } else {
                    // The fetch gave no document, so the post reverts to a discussion and the
                    // preview is cleared and hidden.
                    postType = "DISCUSSION";
                    linkDescriptionText.setText("");
                    linkTitleText.setText("");
                    linkHostText.setText("");
                    clearIconView.setImageDrawable(null);
                    clearIconView.setBackground(null);
                    isUploading = false;
                    linkImageUrl = "";
                    linkUrl.replace("https://", "http://");
                    linkPreviewLayout.setVisibility(View.GONE);
                    hasLink = false;
                }
            }
        }
    }

}
