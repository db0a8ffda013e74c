/*
 * Handles the response to one contest_by_id request and writes straight into the host activity's
 * package-visible fields. position is the page index the request used. Page 0 clears the list,
 * resets totalPages, and is the only page that replays pending posts or can play the winner
 * confetti. A successful response applies contest metadata (banner, caption, time window,
 * document, entry rules), then appends feeds, updates paging and chooses between the list and the
 * empty state. An error only stops spinners and picks the visible layout.
 */
package com.torritra.activity;

import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;

import com.torritra.adapter.ContestFeedAdapter;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.application.FeedImageLoader;
import com.torritra.helper.AnimationPrefs;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.ContestInfo;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

class FeedResponseHandler implements ApiCallback {
    final ContestFeedPostActivity host;
    /**
     * Captured per request, so a response still knows which page it answers even after currentPage
     * has moved on.
     */
    final int position;

    FeedResponseHandler(ContestFeedPostActivity activity, int position) {
        host = activity;
        this.position = position;
    }

    /**
     * Spinners and the loader row are cleared first, whatever the status, so a failed page never
     * leaves the screen stuck loading.
     */
    @Override
    public void onSuccess(MainResponse mainResponse) {
        host.progressBar.setVisibility(View.GONE);
        host.feedRecycler.setVisibility(View.VISIBLE);
        // Clearing on page 0 before appending stops a refresh or sort change from duplicating rows
        // already shown.
        if (position == 0) {
            if (host.feeds != null) {
                host.feeds.clear();
            }
        }
        if (host.feedAdapter != null && host.feedAdapter.showingLoader) {
            host.feedAdapter.removeLoader();
        }
        host.swipeRefresh.setRefreshing(false);
        if (mainResponse != null) {
            if (mainResponse.getStatus() == 200) {
                if (mainResponse.getData() != null) {
                    System.out.println("Something with forgot pwd response - " + mainResponse.getStatus());
                    Data data = mainResponse.getData();
                    if (data != null) {
                        if (data.getContestInfo() != null) {
                            ContestInfo contestInfo = data.getContestInfo();

                            String imageUrl;
                            String caption;
                            // The banner height comes from helper using the server's width and
                            // height, which default to 0 when missing. The url is
                            // ApiClient.BASE_URL + "contest/" + event id + "/" + content name; for
                            // example content "a.jpg" in event "12" becomes base +
                            // "contest/12/a.jpg".
                            if (contestInfo.getContent() != null && !contestInfo.getContent().isEmpty()) {
                                int contentWidth = 0;
                                int contentHeight = 0;
                                if (contestInfo.getWidth() != null && !contestInfo.getWidth().isEmpty()) {
                                    contentWidth = Integer.parseInt(contestInfo.getWidth());
                                }
                                if (contestInfo.getHeight() != null && !contestInfo.getHeight().isEmpty()) {
                                    contentHeight = Integer.parseInt(contestInfo.getHeight());

                                }
                                host.photoCardImage.getLayoutParams().height = host.helper.calculateImageHeight(host.activity, contentHeight, contentWidth);
                                host.photoCardLayout.setVisibility(View.VISIBLE);
                                String galleryImageName = contestInfo.getContent();
                                imageUrl = ApiClient.BASE_URL + "contest/" + host.helper.getPref(Utility.EVENT_ID) + "/" + galleryImageName;
                                FeedImageLoader imageLoader = new FeedImageLoader(host.photoCardImage, host.photoProgress);
                                imageLoader.load(imageUrl, host.glideOptions, host.activity, host.context);
                            } else {
                                host.photoCardLayout.setVisibility(View.GONE);
                                imageUrl = "";
                            }


                            if (contestInfo.getCaption() != null && !contestInfo.getCaption().isEmpty()) {
                                caption = contestInfo.getCaption();
                                // toHtmlBreaks is applied before Html.fromHtml, which turns the
                                // caption's line breaks into HTML breaks.
                                host.captionView.setText(Html.fromHtml(GeneralHelper.toHtmlBreaks(caption)));
                                host.captionView.setVisibility(View.VISIBLE);
                                // Show the expand control only when the caption is cut off
                                host.captionView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Layout layout = host.captionView.getLayout();
                                        if (layout != null) {
                                            int lines = layout.getLineCount();
                                            if (lines > 0)
                                                if (layout.getEllipsisCount(lines - 1) > 0)
                                                    host.expandTextView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                // Toggles the caption. When it is fully expanded (maxLines equals
                                // Integer.MAX_VALUE), it collapses to 4 lines and hides the
                                // control; otherwise it lifts the line limit and shows the full
                                // text.
                                host.expandTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TextUtils.TruncateAt ellipsis = host.captionView.getEllipsize() == TextUtils.TruncateAt.END ? TextUtils.TruncateAt.END : TextUtils.TruncateAt.MARQUEE;

                                        host.captionView.setEllipsize(ellipsis);
                                        host.expandTextView.bringToFront();

                                        if (host.captionView.getMaxLines() == Integer.MAX_VALUE) {
                                            host.expandTextView.setVisibility(View.GONE);
                                            host.captionView.setMaxLines(4);
                                            host.captionView.setText(Html.fromHtml(GeneralHelper.toHtmlBreaks(caption)));

                                        } else {
                                            host.expandTextView.setVisibility(View.VISIBLE);
                                            host.expandTextView.bringToFront();
                                            host.captionView.setMaxLines(Integer.MAX_VALUE);
                                            host.captionView.setText(Html.fromHtml(GeneralHelper.toHtmlBreaks(caption)));
                                        }
                                    }
                                });
                            } else {
                                host.captionView.setVisibility(View.GONE);
                                host.expandTextView.setVisibility(View.GONE);
                                caption = "";
                            }

                            // The block is hidden only when there is neither banner nor caption.
                            // Empty-state decisions elsewhere use that visibility.
                            if (imageUrl.isEmpty() && caption.isEmpty()) {
                                host.contestTextLayout.setVisibility(View.GONE);
                            } else {
                                host.contestTextLayout.setVisibility(View.VISIBLE);
                            }

                            // Same phase rules as in onCreate, but with server timestamps, and the
                            // toolbar subtitle is updated immediately. The ENDED test runs last,
                            // so an expired end time overrides ONGOING. These must run before the
                            // entry rules, which read host.status.
                            if (contestInfo.getStartMili() != null && !contestInfo.getStartMili().isEmpty()) {
                                host.startMilli = contestInfo.getStartMili();
                                if (host.helper.isInFuture(Long.parseLong(host.startMilli))) {
                                    host.status = "UPCOMING";
                                    host.subTitle = host.getResources().getString(R.string.starts_at) + " " + host.helper.formatDateTime(host.startMilli, host.helper.getPref(Utility.TIMEZONE));
                                    host.toolbarSubTitle.setText(host.subTitle);
                                }
                            }

                            if (contestInfo.getEndMili() != null && !contestInfo.getEndMili().isEmpty()) {
                                host.endMilli = contestInfo.getEndMili();

                                if (!host.startMilli.isEmpty() && !host.endMilli.isEmpty() && host.helper.isWithinWindow(Long.parseLong(host.startMilli), Long.parseLong(host.endMilli))) {
                                    host.status = "ONGOING";
                                    host.subTitle = host.helper.getTimeLeftText(host, Long.valueOf(host.endMilli.trim()), true);
                                    host.toolbarSubTitle.setText(host.subTitle);
                                }

                                if (!host.endMilli.isEmpty() && host.helper.isTimestampExpired(Long.parseLong(host.endMilli))) {
                                    host.status = "ENDED";
                                    host.subTitle = host.getResources().getString(R.string.ended_on) + " " + host.helper.formatDateTime(host.endMilli, host.helper.getPref(Utility.TIMEZONE));
                                    host.toolbarSubTitle.setText(host.subTitle);
                                }
                            }

                            // Document
                            if (contestInfo.getDocumentationFile() != null && !contestInfo.getDocumentationFile().isEmpty()) {
                                // The url and flag are stored and the menu is invalidated, so
                                // onPrepareOptionsMenu re-applies visibility even when
                                // documentMenuItem has not been created yet. custom_web_link is
                                // parsed as an integer document type and throws if it is not
                                // numeric.
                                host.documentUrl = data.getContestInfo().getDocumentationFile();
                                if (host.documentMenuItem != null)
                                    host.documentMenuItem.setVisible(true);
                                host.hasDocument = true;
                                host.invalidateOptionsMenu();

                                if (contestInfo.getCustom_web_link() != null && !contestInfo.getCustom_web_link().isEmpty()) {
                                    host.documentType = Integer.parseInt(contestInfo.getCustom_web_link());
                                }
                            } else {
                                host.documentType = -1;
                                host.documentUrl = "";
                                if (host.documentMenuItem != null)
                                    host.documentMenuItem.setVisible(false);
                                host.hasDocument = false;
                                host.invalidateOptionsMenu();
                            }


                            // Single-entry contests hide the button once the user has posted.
                            // Otherwise the button shows only while the contest is ONGOING, and a
                            // missing flag hides it. Example: isMultipleEntries 0, isPosted "NO",
                            // status UPCOMING gives a hidden button. Any non-zero value, or a null
                            // isPosted, counts as multiple entries allowed.
                            if (contestInfo.getIsMultipleEntries() != null) {
                                if (contestInfo.getIsMultipleEntries() == 0 && contestInfo.getIsPosted() != null && (contestInfo.getIsPosted().equalsIgnoreCase("YES"))) {
                                    host.participateHidden = true;
                                    host.multipleEntriesAllowed = false;
                                    host.participateLayout.setVisibility(View.GONE);
                                } else if (contestInfo.getIsMultipleEntries() == 0 && contestInfo.getIsPosted() != null && (contestInfo.getIsPosted().equalsIgnoreCase("NO"))) {
                                    host.multipleEntriesAllowed = false;
                                    if ((host.status.equalsIgnoreCase("ONGOING"))) {
                                        host.participateHidden = false;
                                        host.participateLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        host.participateHidden = true;
                                        host.participateLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    host.multipleEntriesAllowed = true;
                                    if ((host.status.equalsIgnoreCase("ONGOING"))) {
                                        host.participateHidden = false;
                                        host.participateLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        host.participateHidden = true;
                                        host.participateLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                host.participateHidden = true;
                                host.participateLayout.setVisibility(View.GONE);
                            }

                            if (contestInfo.getMaxChar() != null && !contestInfo.getMaxChar().isEmpty()) {
                                host.maxChar = contestInfo.getMaxChar();
                            } else {
                                host.maxChar = "0";
                            }

                            if (contestInfo.getMinChar() != null && !contestInfo.getMinChar().isEmpty()) {
                                host.minChar = contestInfo.getMinChar();
                            } else {
                                host.minChar = "0";
                            }

                            // Each value is overwritten only when present, so earlier values such
                            // as the default video duration survive a response without them.
                            if (contestInfo.getIsAttachmentMandatory() != null)
                                host.isAttachmentMandatory = contestInfo.getIsAttachmentMandatory();
                            if (contestInfo.getIsAttendeeCanComment() != null)
                                host.isAttendeeCanComment = contestInfo.getIsAttendeeCanComment();
                            if (contestInfo.getAttachmentType() != null && !contestInfo.getAttachmentType().isEmpty())
                                host.attachmentType = contestInfo.getAttachmentType();
                            if (contestInfo.getVideoDuration() != null && !contestInfo.getVideoDuration().isEmpty())
                                host.videoDuration = contestInfo.getVideoDuration();
                        }


                        // The first page with rows builds the adapter over host.feeds. A page-0
                        // refresh reloads the whole list; later pages report the appended rows.
                        // isLoading is cleared only here, when rows arrived.
                        if (data.getFeeds() != null && data.getFeeds().size() > 0) {
                            host.feeds.addAll(data.getFeeds());
                            if (host.feedAdapter == null) {
                                host.feedAdapter = new ContestFeedAdapter(host.feeds, host.activity, host.context, host.isAttendeeCanComment, host.feedRecycler, host.layoutManager, "EntryContest", host.status, host.endMilli, host.contestId);
                                host.feedRecycler.setAdapter(host.feedAdapter);
                            } else {
                                if (position == 0) {
                                    host.feedAdapter.notifyDataSetChanged();
                                } else {
                                    host.feedAdapter.notifyItemRangeInserted(host.feedAdapter.getItemCount() - data.getFeeds().size(), data.getFeeds().size());
                                }
                            }
                            host.isLoading = false;
                        }


                        // Pending posts are merged 500 ms after the response. The runnable acts
                        // only when this was page 0.
                        Handler handler = new Handler();
                        Runnable r = new PendingPostsRunnable(FeedResponseHandler.this);
                        handler.postDelayed(r, 500);
                        // totalPages is reset for page 0 and then replaced by the response's count
                        // when present.
                        if (position == 0) {
                            host.totalPages = 0;
                        }
                        host.invalidateOptionsMenu();


                        if (data.getTotalPages() != null) {
                            host.totalPages = data.getTotalPages();
                        }
                        // When the participate button is hidden the adapter gets page info (1, 0);
                        // otherwise it gets this page and the total.
                        if (host.feedAdapter != null) {
                            if (host.participateLayout.getVisibility() == View.GONE) {
                                host.feedAdapter.setPageInfo(1, 0);
                            } else {
                                host.feedAdapter.setPageInfo(position, host.totalPages);
                            }
                        }
                        // A count of 0 means a single page; otherwise the page is last when
                        // currentPage is the final index. Example: totalPages 3 with currentPage 2
                        // is last, while currentPage 1 is not and moves to 2. A count of -1 never
                        // marks the last page.
                        host.isLastPage = host.totalPages == 0 || (host.totalPages != -1 && host.totalPages - 1 == host.currentPage);
                        if (!host.isLastPage) {
                            host.currentPage++;
                        }


                    }

                }
            } else {
                host.helper.showErrorDialog(host.activity, host.context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
            }

            // Runs for every non-null response, including non-200 ones. It uses the same
            // banner-aware rule as onFeedAction for choosing the empty state.
            if (host.feeds == null || host.feeds.size() == 0) {
                host.feedRecycler.setVisibility(View.GONE);
                if (host.contestTextLayout.getVisibility() == View.GONE) {
                    host.noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    host.noResultLayout.setVisibility(View.GONE);
                }

            } else {
                host.feedRecycler.setVisibility(View.VISIBLE);
                host.noResultLayout.setVisibility(View.GONE);

                // The winner confetti plays only on page 0. It plays when the intent forced it, or
                // when it has not played in this instance, has not been recorded in AnimationPrefs
                // for this contest, the contest has ENDED, and isWinnerDeclared is "1".
                AnimationPrefs animationPrefs = AnimationPrefs.getInstance(host.context);
                boolean alreadyShown = animationPrefs.isRecorded("WINNER_ANIMATION", host.contestId, "CONTEST_ENTRY");

                boolean isWinnerDeclared = mainResponse.getData() != null
                        && mainResponse.getData().getContestInfo() != null
                        && mainResponse.getData().getContestInfo().getIsWinnerDeclared() != null
                        && mainResponse.getData().getContestInfo().getIsWinnerDeclared().equalsIgnoreCase("1");
                if (position == 0 && (host.showWinnerAnimation.equalsIgnoreCase("YES") || (!host.winnerAnimationShown && !alreadyShown && host.status.equalsIgnoreCase("ENDED") && isWinnerDeclared))) {

                    // A forced play sets winnerAnimationShown first. It is therefore never written
                    // to AnimationPrefs, while a play from the declared-winner rule is recorded
                    // once per contest.
                    if (host.showWinnerAnimation.equalsIgnoreCase("YES")) {
                        host.winnerAnimationShown = true;
                        host.showWinnerAnimation = "NO";
                    }

                    if (!host.winnerAnimationShown) {
                        animationPrefs.track("WINNER_ANIMATION", host.contestId, "CONTEST_ENTRY");
                    }


                    host.showWinnerAnimation = "NO";

                    Handler handler = new Handler();
                    Runnable r = new ConfettiRunnable(FeedResponseHandler.this);

                    handler.postDelayed(r, 500);
                }

            }
        }
    }

    /**
     * No error dialog is shown here. Spinners and the loader row are cleared, and the list stays
     * visible if it already has rows.
     */
    @Override
    public void onError(String message) {
        host.progressBar.setVisibility(View.GONE);
        host.swipeRefresh.setRefreshing(false);
        if (host.feedAdapter != null && host.feedAdapter.showingLoader)
            host.feedAdapter.removeLoader();
        if (host.feeds == null || host.feeds.size() == 0) {
            host.feedRecycler.setVisibility(View.GONE);
            host.noResultLayout.setVisibility(View.VISIBLE);
        } else {
            host.feedRecycler.setVisibility(View.VISIBLE);
            host.noResultLayout.setVisibility(View.GONE);
        }

    }
}
