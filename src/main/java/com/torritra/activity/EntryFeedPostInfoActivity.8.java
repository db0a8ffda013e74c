package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.torritra.api.ApiClient;
import com.torritra.adapter.CommentAdapter;
import com.torritra.listener.FeedActionListener;
import com.torritra.listener.FeedHostListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.LocaleHelper;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Feed;
import java.text.DecimalFormat;
import java.util.List;

public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {

    private EditText commentInput;
    private String description, commentCount = "0";
    private TextView nameText, timeText, titleText2, organizationText, commentCountText;
    private CircularImageView profileImage;
    private ImageView emptyIcon;
    private int count = 0, feedPosition = -1;
    private Context context;
    private LoadingDialog dataHelper;
    private CommentAdapter adapter;
    private GeneralHelper generalHelper;
    private TwoLevelCircularProgressBar linkProgressBar;
    private List<Comment> comments;
    private String creatorId;
    private String feedTitle, feedCategory = "";
    private Feed feed;
    private String cachedLabel;

    public void bindUserInfo(Feed feed) {
        // With no feed or user, nothing is rebound and the views keep their earlier values.
        if (feed != null && feed.getUserId() != null) {
            // An empty id leaves any earlier creatorId in place.
            if (feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                creatorId = feed.getUserId().getId();
            }
            String name = "";
            if (feed.getUserId().getFirstName() != null && !feed.getUserId().getFirstName().isEmpty()) {
                name += feed.getUserId().getFirstName();
            }
            if (feed.getUserId().getLastName() != null && !feed.getUserId().getLastName().isEmpty()) {
                // With no first name, the name starts with a space, so the initial check below
                // fails and the letterless avatar is used.
                name += " " + feed.getUserId().getLastName();
            }
            if (name != null && !name.isEmpty()) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(Html.fromHtml(name));
            } else {
                // INVISIBLE keeps the name's space in the layout, unlike the organisation line,
                // which collapses.
                nameText.setVisibility(View.INVISIBLE);
            }
            if (feed.getUserId().getOrganisationName() != null && !feed.getUserId().getOrganisationName().isEmpty()) {
                organizationText.setText(Html.fromHtml(feed.getUserId().getOrganisationName()));
                organizationText.setVisibility(View.VISIBLE);
            } else {
                organizationText.setText("");
                organizationText.setVisibility(View.GONE);
            }
            profileImage.setBorderColor(context.getResources().getColor(com.torritra.ifp.R.color.speaker_agenda_border_color));
            profileImage.setBorderWidth((int) context.getResources().getDimension(com.torritra.ifp.R.dimen._1dp));
            // The initial-letter avatar is used as placeholder (thumbnail) or as the image itself
            if (feed.getUserId().getProfilePictures() != null && feed.getUserId().getProfilePictures().getThumb() != null && !feed.getUserId().getProfilePictures().getThumb().isEmpty()) {
                String text = "";
                if (!name.equals("") && GeneralHelper.isLetter("" + name.charAt(0))) {
                    text = GeneralHelper.getInitialsAvatarUrl(ApiClient.baseUrl, ("" + name.charAt(0)).toUpperCase(), true);
                } else {
                    text = GeneralHelper.getInitialsAvatarUrl(ApiClient.baseUrl, "", false);

                }
                // The initials avatar loads as a thumbnail and shows until the real profile thumb
                // arrives.
                Glide.with(context).asBitmap().load(ApiClient.baseUrl + "profile/thumb/" + feed.getUserId().getProfilePictures().getThumb()).thumbnail(
                        Glide.with(context).asBitmap().load(text)
                ).into(profileImage);
            } else {
                String text = "";
                if (!name.equals("") && GeneralHelper.isLetter("" + name.charAt(0))) {
                    text = GeneralHelper.getInitialsAvatarUrl(ApiClient.baseUrl, ("" + name.charAt(0)).toUpperCase(), true);

                } else {
                    text = GeneralHelper.getInitialsAvatarUrl(ApiClient.baseUrl, "", false);

                }
                Glide.with(context).asBitmap().load(text).into(profileImage);
            }
            if (feed.getLocalCreatedAt() != null && !feed.getLocalCreatedAt().isEmpty()) {
                timeText.setVisibility(View.VISIBLE);
                // The stored time must be numeric milliseconds, or Long.valueOf throws.
                timeText.setText(generalHelper.getRelativeTime(context, Long.valueOf(feed.getLocalCreatedAt())));
            } else {
                timeText.setVisibility(View.GONE);
            }
            // The click listener needs an effectively final copy of name.
            String finalName = name;
            profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feed.getUserId().getId() != null && !feed.getUserId().getId().equals("")) {
                        Intent intent = new Intent(context, AttendeeProfileActivity.class);
                        intent.putExtra("cameFrom", "AllEventFeedAdapter");
                        intent.putExtra("name", finalName);
                        intent.putExtra("organisation", "" + feed.getUserId().getOrganisationName());
                        // Without profile pictures an empty image URL is sent.
                        intent.putExtra("profileImg", feed.getUserId().getProfilePictures() != null
                                ? "" + ApiClient.baseUrl + "profile/orignal/" + feed.getUserId().getProfilePictures().getOrignal()
                                : "");
                        intent.putExtra("targetId", feed.getUserId().getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public void shareFeed() {
        // Sharing does nothing while feedCategory is empty; its text is what gets shared.
        if (!feedCategory.equalsIgnoreCase("")) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, feedCategory);
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, "Share");
            startActivity(shareIntent);
        }
    }

    /**
     * Values above 999 become "999+"; otherwise the digits print unchanged, e.g. 5 gives "5", 250
     * gives "250", and a negative count keeps its sign.
     */
    public String formatCount(int count) {
        String count1 = "";
        if (count > 999) {
            count1 = "999+";
        } else if (count < 100) {
            count1 = new DecimalFormat("0").format(count) + "";
        } else {
            count1 = new DecimalFormat("00").format(count) + "";
        }
        return count1;
    }

    @Override
    public void onFeedAction(int feedPosition, String action, String type, Feed feed) {
        if (type.equalsIgnoreCase("comment_delete")) {
            // get() throws for an index outside the list; the null check only skips null entries.
            if (comments.get(feedPosition) != null) {
                comments.remove(feedPosition);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // Take the count currently shown, then decrement it
                String countComment = "0";
                // The label is compared with each formatted candidate to find which value is on
                // screen, with the local commentCount checked before the feed's count.
                if (!commentCount.isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatCountText("" + commentCount))) {
                    countComment = commentCount;
                } else if (this.feed != null && this.feed.getCommentCount() != null && !this.feed.getCommentCount().isEmpty() && commentCountText.getText().toString().equals(generalHelper.formatCountText(this.feed.getCommentCount()))) {
                    countComment = this.feed.getCommentCount();
                }
                // If the label matched neither source, the count starts from 0 and becomes -1; a
                // non-numeric count throws NumberFormatException.
                commentCount = String.valueOf(Integer.parseInt(countComment.trim()) - 1);
                commentCountText.setText(generalHelper.formatCountText(commentCount));
                // This passes the activity's own feedPosition, not the comment index received
                // here, so the listener updates the right feed item.
                FeedActionListener listener = ContestFeedPostActivity.feedActionListener;
                if (listener != null)
                    listener.onFeedAction(this.feedPosition, "", "comment_delete", this.feed);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context first makes resources use the locale from LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
