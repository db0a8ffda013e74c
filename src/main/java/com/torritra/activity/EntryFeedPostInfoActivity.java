package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.adapter.CommentAdapter;
import com.torritra.api.ApiClient2;
import com.torritra.listener.FeedActionListener;
import com.torritra.listener.FeedHostListener;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoadingDialog;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.reponsemodels.Comment;
import com.torritra.reponsemodels.Feed;
import com.torritra.reponsemodels.LikedBy;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;

public class EntryFeedPostInfoActivity extends AppCompatActivity implements FeedHostListener, FeedActionListener {
    /**
     * Static, so every instance shares these two fields and each holds only one listener; a later
     * assignment replaces the earlier one.
     */
    public static FeedHostListener activeHostListener;
    public static FeedActionListener activeActionListener;
    private TextView likeCountText;
    private TextView commentCountText;
    private ImageView likeIcon;
    private Feed feed;
    private RadioGroup pollRadioGroup;
    private ImageView functionIntroImage;
    private ImageView resendIntroImage;
    private TextView reactionText;
    private LinearLayout startDateTimeBackground;
    private LinearLayout endDateTimeBackground;
    private ImageView feedImage;
    private LinearLayout pollLayout;
    private ImageView emptyIcon;
    private LinearLayout reactionsInfoLayout;
    private RequestOptions imageOptions;
    private LinearLayout askQuestionLayout;
    private LinearLayout pollOptionsLayout;
    private LinearLayout notWinnerLayout;
    private TextView mainQuestionText;
    private TextView questionTextView;
    private ImageView introIcon;
    private TextView introLabelText;
    private OkHttpClient httpClient;
    private WebView videoWebView;
    private Button interestedButton;
    private ImageView linkImage;
    private ColorStateList checkBoxColors;
    private Activity activity;
    private RelativeLayout offeringLayout;
    private Context context;
    private TextView offeringTextView;
    private WrapContentLinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private TextView organizationIntroText;
    private ProgressBar commentProgressBar;
    private ApiClient2 apiClient;
    private GradientDrawable buttonBackground;
    private GeneralHelper generalHelper;
    private ArrayList<LikedBy> likedByList;
    private boolean isOptionEnabled;
    private Typeface appTypeface;
    private ImageView emptyImage;
    private int themeColor;
    private TextView emptyText;
    private TwoLevelCircularProgressBar circularProgress;
    private RecyclerView commentList;
    private TextView titleText;
    private TwoLevelCircularProgressBar imageProgress;
    private CommentAdapter adapter;
    private TextView descText;
    private TwoLevelCircularProgressBar linkProgressBar;
    private Toolbar toolbar;
    private TextView urlText;
    private View winnerBottomDivider;
    private TextView toolbarTitle;
    private TextView votingEndText;
    private View winnerDividerTop;
    private LinearLayout linkCardLayout;
    private FrameLayout winnerFrame;
    private LinearLayout votingEndLayout;
    private LinearLayout photoLayout;
    private LinearLayout videoLayout;
    private NestedScrollView nestedScrollView;
    private LinearLayout likeMainLayout;
    private EditText commentInput;
    private LinearLayout topRowLayout;
    private Button submitButton;
    private LoadingDialog loadingDialog;
    private CircularImageView profileImage;
    private TextView nameText;
    private TextView organizationText;
    private TextView timeText;
    private TextView captionText;
    private TextView postByText;
    /**
     * Package-private and false by default, so it holds only when another class in this package
     * sets it.
     */
    boolean isFromNotification = false;
    private String attendeeName = "";
    private String profileImageUrl = "";
    private String organization = "";
    private String postTime = "";
    private String caption = "";
    private String feedType = "";
    private String isFeedVoted = "";
    /**
     * Counts are held as text starting at "0", so they must be parsed before any arithmetic.
     */
    private String commentCount = "0";
    private String likeCount = "0";
    private String imageUrl = "";
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Starts at -1, which is below every list index, so it cannot be mistaken for a real position
     * until set.
     */
    private int position = -1;
    /**
     * Like state is a string flag rather than a boolean and starts as "NO".
     */
    private String isLike = "NO";
    private String contentType = "";
    private String videoId = "";
    private String postFrom = "";
    private String cachedLabel;
    private String feedCategory;
    private String pollEndText;
    private String introType;
    private String endMilli;
    private String optionKey;
    private String feedTitle;
    private String targetId;
    private String sourceScreen;
    private String cameFromScreen;
    private List<Comment> comments;
    /**
     * Both flags start false, so the first page of comments may be requested.
     */
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * The offset counts from 0 while currentPage counts from 1; the two start on different bases.
     */
    private int commentsOffset;
    private String creatorId;
    private String feedId;
    private String postUserId;
    private String timeZoneName;
    private int currentPage;
    private String selectedOptionId;
    /**
     * Starts at 0, which is also the index of the first option.
     */
    private int selectedOptionIndex;

    /**
     * Gives the string fields "" and the list an empty instance, so reads and appends before any
     * data arrives hit no null; fields with no initializer, such as the views, stay null here.
     */
    public EntryFeedPostInfoActivity() {
        new ArrayList<>();
        cachedLabel = "";
        feedCategory = "";
        pollEndText = "";
        introType = "";
        endMilli = "";
        optionKey = "";
        feedTitle = "";
        targetId = "";
        sourceScreen = "";
        cameFromScreen = "";
        // Created empty here so comments can be added before any load.
        comments = new ArrayList<>();
        isLoading = false;
        isLastPage = false;
        commentsOffset = 0;
        creatorId = "";
        feedId = "";
        postUserId = "";
        timeZoneName = "";
        currentPage = 1;
        selectedOptionId = "";
        selectedOptionIndex = 0;
    }
}
