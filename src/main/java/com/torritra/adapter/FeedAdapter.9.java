/*
 * Caches the child views of each row in a RecyclerView feed, with one holder class serving every
 * row kind. The integer view type passed when a holder is built picks which child views are looked
 * up with findViewById and kept in fields. The types are: 0, a composer row; 1, a row with a
 * question, a RadioGroup and a checkbox container; 2, a photo row with a ViewPager; 3, a
 * caption-and-offering row; 4, a link-preview row; 5, a bottom loader; and 7, a row with a
 * WebView. A field not looked up for the built type stays null for that holder's lifetime, so
 * binding code must read only the fields its type fills. The upload-status views are public, so
 * code outside the holder can reach them directly.
 */
package com.torritra.adapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.indicator_instagram.ScrollingPagerIndicator;
import com.torritra.ifp.R;

/**
 * Every row, whatever its type, uses the single PollViewHolder class. Implementing
 * View.OnFocusChangeListener lets an adapter instance be registered as the focus listener of views
 * it binds.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.PollViewHolder>  implements View.OnFocusChangeListener {
    View view;

    /**
     * As a non-static inner class, each holder keeps an implicit reference to the FeedAdapter that
     * created it, so it can only be constructed through an adapter instance. Its fields are the
     * union of the views of all row types, and any one holder fills only a subset of them.
     */
    public class PollViewHolder extends RecyclerView.ViewHolder {
        private TextView pollStatusText;
        private TextView tellUsText;
        private TextView viewAllText;
        private TextView nameLabel;
        /**
         * The seven public upload-status views (statusText, retryText, uploadProgressBar,
         * cancelIcon, doneIcon, retryLayout, uploadProgressLayout) are looked up from the same ids
         * in types 1, 2, 3, 4 and 7. They are null in type 0 and type 5 holders.
         */
        public TextView statusText;
        public TextView retryText;
        private TextView offeringLookingForText;
        private TextView offeringLookingForButton;
        private TextView peopleLikedText;
        private TextView expandText;
        /**
         * The link-preview texts are set only by type 4, as are cardLink and linkIcon.
         */
        private TextView linkDescText, linkTitleText, linkUrlText;
        private CardView cardCreatePost, cardLink;
        private LinearLayout createPostLayout, imageBackground, topRowLayout,topRowLayoutAlt;
        private ImageView createPollIcon, introduceIcon, videoUploadIcon, imageUploadIcon;
        /**
         * profileImage comes from R.id.profileImage and is filled only for type 0. profileAvatar
         * comes from R.id.ivProfileImage and is filled for types 1, 2, 3, 4 and 7, so the two are
         * never both non-null on one holder.
         */
        private CircularImageView profileImage, profileAvatar;
        private View divider;
        private LinearLayout profileInfoLayout;
        private TextView nameText;
        private TextView organizationText;
        private TextView timeText;
        private RelativeLayout cardPollMain;
        private TextView pollQuestionText;
        private TextView voteCountText;
        private RelativeLayout pollMainLayout;
        private RadioGroup pollRadioGroup;
        private LinearLayout checkBoxLayout;
        private ImageView playIcon, lastCircleDot, offeringLookingForIcon , linkIcon;
        private LinearLayout  bottomRowLayout, photoCardLayout, introLayout, commentLayout, interestOfferingLayout, linkMainLayout;
        private TextView captionText, imageCountText, likeCountText, commentCountText;
        private ImageView likeIcon;
        private LinearLayout likeLayout;
        /**
         * Filled from R.id.progressBar in types 2, 4 and 7 only.
         */
        private TwoLevelCircularProgressBar circularProgress;
        private ImageView photoCardImage;
        public ImageView cancelIcon, doneIcon;
        private RelativeLayout textImageLayout;
        private ViewPager photoPager;
        private ScrollingPagerIndicator pagerIndicator;
        /**
         * loaderProgressBar reads the same R.id.progressBar id as circularProgress but is filled
         * only in type 5. webviewProgress uses its own id and exists only in type 7.
         */
        private ProgressBar loaderProgressBar, webviewProgress;
        public ProgressBar uploadProgressBar;
        private RelativeLayout videoLayout, peopleLikedLayout;
        public RelativeLayout retryLayout, uploadProgressLayout;
        private WebView videoWebView;
        private LinearLayout bottomLoaderLayout;

        /**
         * viewType must equal the value used to choose the layout inflated into itemView. If it
         * does not, ids missing from that layout leave fields null. A cast also fails with
         * ClassCastException if an id names a widget of a different class than the one cast to
         * here.
         */
        public PollViewHolder(View itemView, int viewType) {
            // Java requires super first. RecyclerView.ViewHolder keeps itemView, and every lookup
            // below searches that view's subtree.
            super(itemView);

            // The chain runs at most one branch. Type 6 and any other unmatched number run none,
            // which leaves every view field null and the holder only usable through itemView.
            if (viewType == 0) {
                // The type 0 composer row has a profile image, four action icons and a prompt
                // text. It has no like, comment or upload-status views.
                cardCreatePost = (CardView) itemView.findViewById(R.id.cardCreatePost);
                profileImage = (CircularImageView) itemView.findViewById(R.id.profileImage);
                createPollIcon = (ImageView) itemView.findViewById(R.id.ivCreatePoll);
                introduceIcon = (ImageView) itemView.findViewById(R.id.ivIntroduce);
                videoUploadIcon = (ImageView) itemView.findViewById(R.id.ivVideoUpload);
                imageUploadIcon = (ImageView) itemView.findViewById(R.id.ivImageUpload);
                tellUsText = (TextView) itemView.findViewById(R.id.txtTellUs);

                // The two layouts wrap the prompt area and the icon background. They are looked up
                // so click handling or styling can be attached to them during binding.
                imageBackground = (LinearLayout) itemView.findViewById(R.id.linearImageBG);
                createPostLayout = (LinearLayout) itemView.findViewById(R.id.linearCreatePost);
            } else if (viewType == 1 ) {
                // Type 1 also fills pollStatusText and voteCountText, which no other type sets. It
                // does not look up caption or expand texts, so those stay null here.
                divider = (View) itemView.findViewById(R.id.divider);
                profileAvatar = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                pollStatusText = (TextView) itemView.findViewById(R.id.tvPollStatus);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                topRowLayout = (LinearLayout) itemView.findViewById(R.id.linearTopRow);

                topRowLayoutAlt = (LinearLayout) itemView.findViewById(R.id.linearTopRow);
                cardPollMain = (RelativeLayout) itemView.findViewById(R.id.layoutPoll);
                pollMainLayout = (RelativeLayout) itemView.findViewById(R.id.relPollMain);
                pollQuestionText = (TextView) itemView.findViewById(R.id.tvPollQuestion);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout =  (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                voteCountText = (TextView) itemView.findViewById(R.id.txtVoteCountWithTime);
                // Both the RadioGroup and the checkbox container are cached. Which of them gets
                // populated or shown is left to the binding code; the constructor only stores the
                // references.
                pollRadioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroupPoll);
                checkBoxLayout = (LinearLayout) itemView.findViewById(R.id.linearCheckBox);
                // This starts the upload-status block shared with types 2, 3, 4 and 7. Keeping the
                // same ids across those layouts is what lets outside code drive these views
                // without checking the type.
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
            } else if (viewType == 2) {
                // Type 2 is the only type that fills photoPager, pagerIndicator and
                // imageCountText. It also fills photoCardImage and playIcon, which it shares with
                // type 7.
                bottomRowLayout = (LinearLayout)itemView. findViewById(R.id.linearBottomRow);
                photoCardLayout = (LinearLayout) itemView.findViewById(R.id.linearPhotoCard);
                profileAvatar = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                photoCardImage = (ImageView) itemView.findViewById(R.id.ivPhotoCard);
                playIcon = (ImageView) itemView.findViewById(R.id.ivPlay);
                textImageLayout = (RelativeLayout) itemView.findViewById(R.id.relTextImageMain);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                // The same R.id.progressBar id is read in type 5 as a plain ProgressBar. Here the
                // view under that id must be a TwoLevelCircularProgressBar for the cast to
                // succeed.
                circularProgress = (TwoLevelCircularProgressBar) itemView.findViewById(R.id.progressBar);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout =  (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
                // The indicator and the count text sit beside the pager. Binding code that sets
                // the pager's adapter can attach the indicator to it and fill the count text.
                photoPager = (ViewPager) itemView.findViewById(R.id.viewPagerPhoto);
                pagerIndicator = (ScrollingPagerIndicator) itemView.findViewById(R.id.indicator);
                imageCountText = (TextView) itemView.findViewById(R.id.txtNumOfImage);

            }  else if (viewType == 3) {
                // Type 3 alone fills lastCircleDot, nameLabel, viewAllText, introLayout, the
                // offering views and the people-liked views. It looks up likeIcon but not
                // likeLayout or circularProgress, so for this type those two fields stay null.
                lastCircleDot = (ImageView) itemView.findViewById(R.id.ivCircleDotLast);
                bottomRowLayout = (LinearLayout)itemView. findViewById(R.id.linearBottomRow);
                profileAvatar = (CircularImageView)itemView. findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                nameLabel = (TextView) itemView.findViewById(R.id.tvName);
                viewAllText = (TextView) itemView.findViewById(R.id.txtViewAll);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                introLayout = (LinearLayout) itemView.findViewById(R.id.linIntro);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                // The offering text, its icon and its button-styled TextView come from three
                // separate ids. Each can therefore be set or hidden on its own.
                offeringLookingForText = (TextView) itemView.findViewById(R.id.txtOfferingLookingFor);
                offeringLookingForIcon =  (ImageView) itemView.findViewById(R.id.ivOfferingLookingFor);
                offeringLookingForButton = (TextView) itemView.findViewById(R.id.btnOfferingLookingFor);
                // peopleLikedText and peopleLikedLayout exist only in this type's layout. Any
                // other type leaves them null.
                peopleLikedText = (TextView) itemView.findViewById(R.id.txtPeopleLiked);
                peopleLikedLayout = (RelativeLayout) itemView.findViewById(R.id.relPeopleLiked);
                interestOfferingLayout = (LinearLayout) itemView.findViewById(R.id.linInterestOfferingMain);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
            }  else if (viewType == 4) {
                // Type 4 shares the profile, caption and expand views with types 2, 3 and 7, and
                // adds the link card views that only it fills.
                bottomRowLayout = (LinearLayout)itemView. findViewById(R.id.linearBottomRow);
                profileAvatar = (CircularImageView)itemView. findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                cardLink = (CardView)itemView. findViewById(R.id.cardLink);
                linkIcon = (ImageView) itemView.findViewById(R.id.ivLink);
                linkDescText = (TextView) itemView.findViewById(R.id.txtDesc);
                linkTitleText = (TextView) itemView.findViewById(R.id.txtTitle);
                linkUrlText = (TextView) itemView.findViewById(R.id.txtUrl);
                circularProgress = (TwoLevelCircularProgressBar) itemView.findViewById(R.id.progressBar);
                likeIcon =  (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout =  (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                // linkMainLayout is looked up separately from cardLink, so the outer link area and
                // the inner card are distinct references.
                linkMainLayout = (LinearLayout)itemView. findViewById(R.id.linLinkMain);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
            } else if (viewType == 5) {
                // Type 5 fills only these two views. Because the same id is cast to ProgressBar
                // here, the type 5 layout must hold a ProgressBar, or a subclass, under
                // R.id.progressBar.
                loaderProgressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                bottomLoaderLayout = (LinearLayout) itemView.findViewById(R.id.linBottomLoader);
            } else if (viewType == 7) {
                // Type 7 combines the image-and-play views of type 2 with a WebView, its container
                // and a separate webviewProgress. It has no pager, indicator or image count.
                bottomRowLayout = (LinearLayout) itemView.findViewById(R.id.linearBottomRow);
                webviewProgress =(ProgressBar) itemView.findViewById(R.id.webviewProgress);
                profileAvatar = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
                nameText = (TextView) itemView.findViewById(R.id.txtName);
                organizationText = (TextView) itemView.findViewById(R.id.txtOrganization);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                profileInfoLayout = (LinearLayout) itemView.findViewById(R.id.linProfileInfo);
                expandText = (TextView) itemView.findViewById(R.id.txtExpandText);
                captionText = (TextView) itemView.findViewById(R.id.txtCaption);
                photoCardImage = (ImageView) itemView.findViewById(R.id.ivPhotoCard);
                playIcon = (ImageView) itemView.findViewById(R.id.ivPlay);
                // videoWebView and videoLayout are filled only here. photoCardImage and playIcon
                // are also set, so binding code can switch between the image and the WebView
                // inside the same row.
                videoWebView = (WebView) itemView.findViewById(R.id.wvVideo);
                videoLayout = (RelativeLayout) itemView.findViewById(R.id.relVideoMain);
                circularProgress = (TwoLevelCircularProgressBar) itemView.findViewById(R.id.progressBar);
                likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
                likeLayout = (LinearLayout) itemView.findViewById(R.id.linearLike);
                likeCountText = (TextView) itemView.findViewById(R.id.txtLikeCounts);
                commentCountText = (TextView) itemView.findViewById(R.id.txtCommentCounts);
                commentLayout = (LinearLayout) itemView.findViewById(R.id.linComment);
                uploadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.relUploadProgressMain);
                retryLayout = (RelativeLayout) itemView.findViewById(R.id.relRetry);
                statusText = (TextView) itemView.findViewById(R.id.txtStatus);
                retryText = (TextView) itemView.findViewById(R.id.txtRetry);
                uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.uploadProgress);
                cancelIcon = (ImageView) itemView.findViewById(R.id.imgCancel);
                doneIcon = (ImageView) itemView.findViewById(R.id.imgDone);
            }
        }

    }


}
