/*
 * Builds the detail screen for one agenda session. setupViews looks up the views and colors the
 * toolbar, buttons and icons from the color string in agendaName and the THEME_COLOR preference.
 * It also attaches the click and touch handlers. The join button reads the agenda's stream link,
 * recording link, player type and hosting fields to choose an in-app player, a web stream screen,
 * a Zoom join or an external viewer. The rating bar turns a tap position into a star count and
 * submits it. setupViews reads agendaName, generalHelper, isJoinEnabled and agendaId2 while it
 * runs, but the handlers read agenda, position, timeZone and zoomSdk only at click time.
 */
package com.torritra.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.torritra.g.ActionListener;
import com.torritra.g.AttendeeChangeListener;
import com.torritra.g.CommentListener;
import com.torritra.g.FeedActionListener;
import com.torritra.g.FilterListener;
import com.torritra.g.MeetingListener;
import com.torritra.helper.ExpandableGridView;
import com.torritra.helper.FlowLayout;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.helper.expandableText.ExpandableTextView;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Registers itself for feed, attendee, filter, meeting, comment and in-meeting Zoom events, so
 * these callbacks can update the same views that setupViews looks up.
 */
public class ScheduleInfoActivity extends AppCompatActivity implements View.OnClickListener, AttendeeChangeListener, FeedActionListener, ActionListener, FilterListener,
		MeetingListener, InMeetingServiceListener, CommentListener {

	/**
	 * Static and public, so any other class can reach it; whatever it holds outlives this activity
	 * instance.
	 */
	public static FeedActionListener sharedListener;
	/**
	 * agendaId2 goes to the live poll screen, and timeZone is forwarded to the streaming screen.
	 * They start as empty strings, so the code that reads them never gets null.
	 */
	private String agendaId2 = "", agendaIdSmall = "", timeZone = "";
	private String agendaName, callFrom;
	private int position;
	private Agenda agenda;
	private Button joinButton;
	private GeneralHelper generalHelper;

	private View ratingDivider;
	private RatingBar ratingBar;
	/**
	 * The last confirmed rating. When a tap happens offline, the bar is reset to this value so the
	 * screen does not show a rating that was never sent.
	 */
	private float currentRating = 0;
	private Button primaryButton, secondaryButton;
	private LinearLayout detailsLayout;
	private TextView livePollTitle, pollCountText;
	private ImageView livePollIcon;

	private TextView attachmentText;
	private ImageView bookmarkIcon, bannerImage, calendarIcon;
	private RecyclerView speakerRecycler, sponsorRecycler, commentList;
	private Button postButton;
	private LinearLayout footerLayout, detailsLayout2,
			joinLayout, ratingLayout;

	private ImageView coverImage, backIcon, playIcon, liveBadge, likeIcon;
	private TextView emptyText, subtitleText, dateText2, timeText, titleText2, locationText, speakersLabel, levelText, dateText, moreText, likeCountText, viewAllText, expandableText, titleText, ratingText, tagHeaderText;
	private ExpandableTextView descriptionView;
	private LinearLayout actionLayout, dateLayout, commentsLayout;
	private LinearLayout commentsContainer;

	private LinearLayout attendeesLayout;
	private ExpandableGridView tagsGrid;
	private NestedScrollView scrollView;
	private ProgressBar progressBar;

	private Toolbar toolbar;
	private Typeface iconTypeface, typeface;
	/**
	 * isJoinEnabled is read once in setupViews to decide which toolbar icons and the like row
	 * appear, so it must be set before that call. isAnonymous changes only through the checkbox
	 * listener.
	 */
	private boolean isCommentsShown = false, isJoinEnabled = false, isAnonymous = false;
	private AppCompatCheckBox anonymousCheckBox;
	public FlowLayout tagFlowLayout;

	private ZoomSDK zoomSdk;

	private EditText commentInput;
	private ColorStateList checkBoxTint;

	/**
	 * Callback for actions on an agenda item. It reports the action name, the agenda, a string
	 * value and the item's position in its list.
	 */
	public interface AgendaCallback {
		void onAgendaAction(String action, Agenda agenda, String value, int position);
	}

	/**
	 * Needs agendaName to hold a color such as "#1A73E8" before it runs, because Color.parseColor
	 * throws IllegalArgumentException on anything else. It calls parseColor many times, so one bad
	 * value stops the whole setup.
	 */
	private void setupViews() {
		toolbar = findViewById(R.id.toolbar);
		titleText = findViewById(R.id.toolbar_title);
		bookmarkIcon = findViewById(R.id.ivToolbarStar);
		bannerImage = findViewById(R.id.ivToolbarBell);
		calendarIcon = findViewById(R.id.ivToolbarTakeNote);
		calendarIcon.setColorFilter(getResources().getColor(R.color.white));

		titleText.setText(getResources().getString(R.string.details));

		// The toolbar is colored before setSupportActionBar so that it already has its final color
		// when it becomes the action bar.
		toolbar.setBackgroundColor(Color.parseColor(agendaName));
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		scrollView = findViewById(R.id.nestedScrollSchedule);

		progressBar = findViewById(R.id.progressBar);
		// The indeterminate spinner is tinted with SRC_IN, which keeps the shape of the drawable
		// but replaces its color with the theme color from preferences.
		progressBar.getIndeterminateDrawable()
				.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
		footerLayout = findViewById(R.id.linearPostComment);
		detailsLayout2 = findViewById(R.id.lin_no_search_result_found);
		emptyText = findViewById(R.id.txtEmpty);
		coverImage = findViewById(R.id.imgEmpty);
		subtitleText = findViewById(R.id.tvSurvey);
		dateText2 = findViewById(R.id.tvScheduleDate);
		timeText = findViewById(R.id.tvScheduleTime);
		titleText2 = findViewById(R.id.tvScheduleName);
		locationText = findViewById(R.id.tvLocation);
		attachmentText = findViewById(R.id.tvAttachment);
		descriptionView = findViewById(R.id.tvDescription);

		livePollTitle = findViewById(R.id.livePollTitle);
		pollCountText = findViewById(R.id.livePollCount);
		livePollIcon = findViewById(R.id.imgLivePollIcon);
		expandableText = findViewById(R.id.expandable_text);
		ratingLayout = findViewById(R.id.linRating);
		ratingDivider = findViewById(R.id.viewRating);
		ratingBar = findViewById(R.id.ratingBar1);
		ratingText = findViewById(R.id.txtRating);

		joinLayout = findViewById(R.id.linLikeSchedule);
		likeIcon = findViewById(R.id.ivLikeSchedule);
		likeCountText = findViewById(R.id.tvLikeScheduleCount);
		likeIcon.setColorFilter(getResources().getColor(R.color.white));

		// The text itself ignores clicks, but its links stay clickable and take the theme color.
		expandableText.setClickable(false);
		expandableText.setLinksClickable(true);
		livePollTitle.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
		livePollIcon.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
		expandableText.setLinkTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));

		// Consumes clicks so only the links inside the text react
		expandableText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		actionLayout = findViewById(R.id.linearRegisterButton);
		dateLayout = findViewById(R.id.linearDateContainer);
		detailsLayout = findViewById(R.id.linLivePoll);
		dateText = findViewById(R.id.tvSeatLeftRegister);
		liveBadge = findViewById(R.id.ivRegistrationConfirmed);
		primaryButton = findViewById(R.id.btnRegister);
		secondaryButton = findViewById(R.id.btnRegisterDisable);
		speakersLabel = findViewById(R.id.tvSpeakers);
		levelText = findViewById(R.id.tvQuestions);
		commentsContainer = findViewById(R.id.linQuestions);
		moreText = findViewById(R.id.tvDeleteComment);
		backIcon = findViewById(R.id.ivSurvey);
		playIcon = findViewById(R.id.ivScheduleInfo);

		commentInput = findViewById(R.id.etAskQue);
		anonymousCheckBox = (AppCompatCheckBox) findViewById(R.id.askAnonymouslyChckBx);
		// setButtonTintList on a CompoundButton exists only from Lollipop on, so older devices
		// keep the default checkbox color.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			anonymousCheckBox.setButtonTintList(checkBoxTint);


		// The live poll row opens the poll list for agendaId2. The new-task flag is needed because
		// the intent is started from the application context, not from the activity.
		detailsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent i = new Intent(getApplicationContext(), ScheduleLivePollActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("camefrom", "ScheduleInfoActivity");
				i.putExtra("title", getResources().getString(R.string.session_polls));
				i.putExtra("agenda_id", agendaId2);
				startActivity(i);
			}
		});

		// When join is enabled, the toolbar shows the bell icon and the like row. The take-note
		// icon also needs the "attendee_is_note_list_show" preference to equal "1", ignoring case.
		// Otherwise all of these are hidden. The star icon is hidden in both cases.
		if (isJoinEnabled) {
			bannerImage.setVisibility(View.VISIBLE);
			bookmarkIcon.setVisibility(View.GONE);
			joinLayout.setVisibility(View.VISIBLE);
			if (generalHelper.getPref("attendee_is_note_list_show").equalsIgnoreCase("1")) {
				calendarIcon.setVisibility(View.VISIBLE);
			} else {
				calendarIcon.setVisibility(View.GONE);
			}
		} else {
			bannerImage.setVisibility(View.GONE);
			bookmarkIcon.setVisibility(View.GONE);
			joinLayout.setVisibility(View.GONE);
			calendarIcon.setVisibility(View.GONE);
		}

		postButton = findViewById(R.id.btnPost);
		joinButton = findViewById(R.id.btnJoinSession);

		// The post button text and the join button background take the same agendaName color as
		// the toolbar.
		postButton.setTextColor(Color.parseColor(agendaName));
		joinButton.setBackgroundColor(Color.parseColor(agendaName));

		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are two gates: offline shows a toast, and logged out sends the user to
				// login. Only a connected, logged-in user reaches the link classification.
				if (NetworkUtil.isConnected(ScheduleInfoActivity.this))
					if (generalHelper.getBooleanPref(Utility.IS_LOGGED_IN)) {
						String sessionLinkType = "";
						String sessionId = "", extraToSendInInfoScreen = "";

						// The button's tag picks the mode. "JOIN SESSION" classifies the live
						// stream link and marks the session as "JOIN". Any other tag classifies
						// the recording link and marks it as "WATCH".
						if (joinButton.getTag().equals("JOIN SESSION")) {
							// Checks in order: a link with a YouTube id gives "youtube" and only
							// the extracted id is kept. A link containing "vimeo" gives "vimeo".
							// Stream type "6" gives "pre_record". Anything else gives an empty
							// type and keeps the raw link.
							if (generalHelper.extractYoutubeId(agenda.getStream_link()) != null && !generalHelper.extractYoutubeId(agenda.getStream_link()).isEmpty()) {
								sessionLinkType = "youtube";
								sessionId = generalHelper.extractYoutubeId(agenda.getStream_link());
							} else if (agenda.getStream_link().contains("vimeo")) {
								sessionLinkType = "vimeo";
								sessionId = agenda.getStream_link();

							} else if (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6")) {
								sessionLinkType = "pre_record";
								sessionId = agenda.getStream_link();
							} else {
								sessionLinkType = "";
								sessionId = agenda.getStream_link();
							}
							extraToSendInInfoScreen = "JOIN";
						} else {
							// If the recording link is null or empty, the type, the id and the
							// session mode all stay empty strings. Later branches then treat the
							// click as not "WATCH".
							if (agenda.getStream_recording_link() != null && !agenda.getStream_recording_link().isEmpty()) {
								if (generalHelper.extractYoutubeId(agenda.getStream_recording_link()) != null && !generalHelper.extractYoutubeId(agenda.getStream_recording_link()).isEmpty()) {
									sessionLinkType = "youtube";
									sessionId = generalHelper.extractYoutubeId(agenda.getStream_recording_link());
								} else if (agenda.getStream_recording_link().contains("vimeo")) {
									sessionLinkType = "vimeo";
									sessionId = agenda.getStream_recording_link();
								} else if (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6")) {
									sessionLinkType = "pre_record";
									sessionId = agenda.getStream_recording_link();
								} else if (agenda.getStream_recording_link().contains("m3u8") || agenda.getStream_recording_link().contains("mux") || agenda.getStream_recording_link().contains(".mp4")) {
									sessionLinkType = "m3u8";
									sessionId = agenda.getStream_recording_link();
								} else {
									sessionLinkType = "";
									sessionId = agenda.getStream_recording_link();
								}

								extraToSendInInfoScreen = "WATCH";
							}
						}

						Intent intent;
						// Player type "2" sends live joins, and recording clicks with an empty
						// watch mode, to LiveSessionStreamingActivity with the type forced to
						// "epitome". A watch with an unrecognized link type opens the raw link in
						// an external viewer and ends the click there.
						if (agenda.getPlayer_type_id() != null && agenda.getPlayer_type_id().equalsIgnoreCase("2")) {//epitome

							if (!extraToSendInInfoScreen.equalsIgnoreCase("WATCH")) {
								intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
								intent.putExtra("agenda_id", agenda.getId());
								intent.putExtra("feedId", agenda.get_id());
								sessionLinkType = "epitome";
							} else {
								if (sessionLinkType.isEmpty()) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
									startActivity(intent);
									return;
								} else {
									intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
									intent.putExtra("agenda_id", agenda.getId());
									intent.putExtra("feedId", agenda.get_id());
								}
							}

						} else if (agenda.getPlayer_type_id() != null && agenda.getPlayer_type_id().equalsIgnoreCase("1")) {

							// Under player type "1", is_self_hosted values "1" and "2" behave the
							// same way. An unrecognized link opens externally; otherwise
							// LiveSessionStreamingActivity starts in a new task with the shared
							// extras added below.
							if (agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("1")) {

								if (sessionLinkType.isEmpty()) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
									startActivity(intent);
									return;
								} else {
									intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("agenda_id", agenda.getId());
									intent.putExtra("feedId", agenda.get_id());

								}
							} else if (agenda.getIs_self_hosted() != null && agenda.getIs_self_hosted().equalsIgnoreCase("2")) {

								if (sessionLinkType.isEmpty()) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
									startActivity(intent);
									return;
								} else {
									intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("agenda_id", agenda.getId());
									intent.putExtra("feedId", agenda.get_id());

								}
							} else if (agenda.getStream_type_id() != null && agenda.getStream_type_id().equalsIgnoreCase("6")) {


								// Stream type "6" starts the player right here, because it also
								// passes the session's start and end times in milliseconds, which
								// the shared extras below do not include.
								intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
								intent.putExtra("agenda_id", agenda.getId());
								intent.putExtra("feedId", agenda.get_id());


								intent.putExtra("videoType", sessionLinkType);
								intent.putExtra("videoId", sessionId);
								intent.putExtra("sessionType", extraToSendInInfoScreen);
								intent.putExtra("timeZoneToSendInInfoScreen", timeZone);
								intent.putExtra("agendaTrack", agenda.getTrackName());

								intent.putExtra("agendaStartMilli", agenda.getStartTimeMilli());
								intent.putExtra("agendaEndMilli", agenda.getEndTimeMilli());

								intent.putExtra("position", position);
								startActivity(intent);
								return;

							} else {

								// Any other player-type "1" session with a recording goes to
								// SessionStreamWebActivity with web link type 7 when its type is
								// known, or to an external viewer when it is not.
								if (extraToSendInInfoScreen.equalsIgnoreCase("WATCH")) {
									if (sessionLinkType.isEmpty()) {
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
									} else {
										intent = new Intent(ScheduleInfoActivity.this, SessionStreamWebActivity.class);
										intent.putExtra("title", "Streaming now");
										intent.putExtra("videoType", sessionLinkType);
										intent.putExtra("typeOfWebLink", 7);
										intent.putExtra("link", sessionId);
									}
									// These links open without the player extras and position
									startActivity(intent);
									return;
								} else {//Zoom link


									// Starts the Zoom SDK only when it reports itself
									// uninitialized. The credentials come from Utility, and
									// ZoomInitListener receives the result of initialization.
									if (!zoomSdk.isInitialized()) {
										zoomSdk = ZoomSDK.getInstance();
										ZoomSDKInitParams params = new ZoomSDKInitParams();

										String appKey = Utility.zoomAppKey();
										String appSecret = Utility.zoomAppKeySecret();
										String webDomain = Utility.zoomWebDomain();

										params.appKey = appKey;
										params.appSecret = appSecret;
										params.domain = webDomain;
										ZoomSDKInitializeListener listener = new ZoomInitListener(ScheduleInfoActivity.this);
										zoomSdk.initialize(ScheduleInfoActivity.this, listener, params);
									}

									// State is checked again after the initialize call. Session
									// analytics are sent and the webinar join URL is fetched only
									// when the SDK reports itself initialized. The URL is fetched
									// only if the agenda has a non-empty webinar id. Either way
									// the click starts no activity here.
									if (zoomSdk.isInitialized()) {
										generalHelper.sendAgendaAnalytics(ScheduleInfoActivity.this, agenda.getId(), null);
										if (agenda.getWebinar_id() != null && !agenda.getWebinar_id().isEmpty()) {
											// if webinar id present call webinar join url api
											fetchJoinUrl(agenda.getWebinar_id());
										}
									}

									return;
								}

							}
						} else if (agenda.getPlayer_type_id() != null && agenda.getPlayer_type_id().equalsIgnoreCase("3")) {

							// Player type "3" follows exactly the same rules as player type "2".
							if (!extraToSendInInfoScreen.equalsIgnoreCase("WATCH")) {
								intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
								intent.putExtra("agenda_id", agenda.getId());
								intent.putExtra("feedId", agenda.get_id());
								sessionLinkType = "epitome";
							} else {
								if (sessionLinkType.isEmpty()) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
									startActivity(intent);
									return;
								} else {
									intent = new Intent(ScheduleInfoActivity.this, LiveSessionStreamingActivity.class);
									intent.putExtra("agenda_id", agenda.getId());
									intent.putExtra("feedId", agenda.get_id());
								}
							}

						} else {
							// An unknown or null player type always hands the classified link to
							// an external viewer, in both join and watch mode.
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sessionId));
							startActivity(intent);
							return;
						}

						// Extras shared by the in-app player branches that reach this point: link
						// type, id, JOIN/WATCH mode, time zone, track name and list position.
						intent.putExtra("videoType", sessionLinkType);
						intent.putExtra("videoId", sessionId);
						intent.putExtra("sessionType", extraToSendInInfoScreen);
						intent.putExtra("timeZoneToSendInInfoScreen", timeZone);
						intent.putExtra("agendaTrack", agenda.getTrackName());

						intent.putExtra("position", position);
						startActivity(intent);

					}
					else {
						// Logged-out users are sent to login, and nothing about the session is
						// launched.
						Intent intent = new Intent(ScheduleInfoActivity.this, LoginActivity.class);
						intent.putExtra("camefrom", "HeaderTabSingleFragment");
						startActivity(intent);
					}
				else {
					// The toast is attached to the first child of the activity's content root.
					ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
					generalHelper.showToast(viewGroup, getResources().getString(R.string.internet_err));

				}
			}
		});
		speakerRecycler = findViewById(R.id.rvAgendaSpeaker);
		commentsLayout = findViewById(R.id.linSponsorBy);
		viewAllText = findViewById(R.id.tvViewAll);
		viewAllText.setTextColor(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
		sponsorRecycler = findViewById(R.id.rvAgendaSponsor);
		// Both lists use a wrap-content layout manager. Nested scrolling is turned off on the
		// comment list so it scrolls with the outer NestedScrollView and not on its own.
		speakerRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
		commentList = findViewById(R.id.rvAgendaQuestion);
		commentList.setNestedScrollingEnabled(false);
		commentList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
		attendeesLayout = findViewById(R.id.linearTags);
		tagHeaderText = findViewById(R.id.tvTagHeader);
		tagsGrid = findViewById(R.id.gridTags);
		tagFlowLayout = findViewById(R.id.flow);
		// The tag grid is set to expand to its full height inside the scroll view. It shows three
		// columns, stretched to fill the width.
		tagsGrid.setExpanded(true);
		tagsGrid.setColumnWidth(GridView.AUTO_FIT);
		tagsGrid.setNumColumns(3);
		tagsGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// The TEXT_FONT typeface goes on labels and the comment input, and the BUTTON_FONT
		// typeface goes on the post and join buttons.
		iconTypeface = generalHelper.loadFont(Utility.TEXT_FONT);
		typeface = generalHelper.loadFont(Utility.BUTTON_FONT);
		titleText.setTypeface(iconTypeface);
		likeCountText.setTypeface(iconTypeface);
		subtitleText.setTypeface(iconTypeface);
		dateText2.setTypeface(iconTypeface);
		timeText.setTypeface(iconTypeface);
		titleText2.setTypeface(iconTypeface);
		locationText.setTypeface(iconTypeface);
		attachmentText.setTypeface(iconTypeface);
		speakersLabel.setTypeface(iconTypeface);
		levelText.setTypeface(iconTypeface);
		commentInput.setTypeface(iconTypeface);
		tagHeaderText.setTypeface(iconTypeface);
		postButton.setTypeface(typeface);
		joinButton.setTypeface(typeface);

		progressBar.setVisibility(View.GONE);
		subtitleText.setTextColor(Color.parseColor(agendaName));
		dateText2.setTextColor(Color.parseColor(agendaName));
		timeText.setTextColor(Color.parseColor(agendaName));
		playIcon.setColorFilter(Color.parseColor(agendaName));

		// getCompoundDrawables returns four slots: left, top, right and bottom. Empty slots are
		// null, so the null check skips them, and every icon present is tinted with the agendaName
		// color.
		for (Drawable drawable : subtitleText.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(Color.parseColor(agendaName), PorterDuff.Mode.SRC_IN);
			}
		}
		for (Drawable drawable : attachmentText.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(Color.parseColor(agendaName), PorterDuff.Mode.SRC_IN);
			}
		}
		for (Drawable drawable : locationText.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(Color.parseColor(agendaName), PorterDuff.Mode.SRC_IN);
			}
		}

		// The anonymous checkbox is shown only when the ASK_ANONYMOUS_SETTING preference is
		// non-null and not blank.
		if (generalHelper.getPref(Utility.ASK_ANONYMOUS_SETTING) != null && !generalHelper.getPref(Utility.ASK_ANONYMOUS_SETTING).equalsIgnoreCase("")) {
			anonymousCheckBox.setVisibility(View.VISIBLE);
		} else {
			anonymousCheckBox.setVisibility(View.GONE);
		}

		// Mirrors the checked state into isAnonymous, which other code reads when posting.
		anonymousCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isAnonymous = true;
				} else {
					isAnonymous = false;
				}
			}
		});

		// The cast assumes the progress drawable is a LayerDrawable with at least three layers.
		// Layers 1 and 2, the partial and filled stars, get the theme color, and layer 0, the
		// empty stars, gets textPrimary.
		LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
		progressDrawable.getDrawable(2).setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_ATOP);
		progressDrawable.getDrawable(1).setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_ATOP);
		progressDrawable.getDrawable(0).setColorFilter(getResources().getColor(R.color.textPrimary), PorterDuff.Mode.SRC_ATOP);

		// Tapping the questions row opens the sort options sheet.
		commentsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showSortSheet();

			}
		});

		// The touch is handled here instead of by the RatingBar's own dragging, so each finished
		// tap gives exactly one rating.
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When online, every event is consumed by returning true, but a rating is computed
				// only on ACTION_UP.
				if (NetworkUtil.isConnected(getApplicationContext())) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						float touchPositionX = event.getX();
						float width = ratingBar.getWidth();
						// The tap's x position as a share of the bar width is scaled to five
						// stars, then truncated and raised by one. For example, x 230 on a bar 500
						// wide gives 2.3, which becomes 2 and then 3 stars.
						float starsf = (touchPositionX / width) * 5.0f;
						int stars = (int) starsf + 1;
						ratingBar.setRating(stars);
						System.out.print("rating clicked " + stars);
						// The rating is sent with type "SCHEDULE" and the agenda id only when an
						// agenda is loaded. Otherwise the bar changes on screen and nothing is
						// submitted.
						if (agenda != null) {
							String agendaId =""+agenda.getId();
							submitUserRating("SCHEDULE", agendaId, "" + Math.round(ratingBar.getRating()));
						}
					}
					return true;
				} else {
					// When offline, a finished tap puts the bar back to currentRating and shows
					// the connection toast. Other events return false, so the bar's default
					// handling still gets them.
					if (event.getAction() == MotionEvent.ACTION_UP && !NetworkUtil.isConnected(getApplicationContext())) {
						ratingBar.setRating(currentRating);
						ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
						generalHelper.showToast(viewGroup, getResources().getString(R.string.internet_err));
						return true;
					}
					return false;
				}
			}
		});
	}
}
