/*
 * Shows a ranked attendee leaderboard in a RecyclerView, with an optional paging loader row at the
 * bottom. When excludeFirstThree is set, every adapter position is shifted by three into the
 * attendees list, so item counts, ranks, divider checks and loader indexes all subtract or add
 * three in the same way. The loader is an empty Attendee appended to the shared list by
 * addBottomLoader. loaderShown then makes getItemViewType report the last position as type 1, and
 * removeBottomLoader undoes both. Tapping a regular row opens AttendeeProfileActivity with that
 * attendee's details.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Attendee;

import java.util.List;

public class AttendeeListAdapter3 extends RecyclerView.Adapter<AttendeeListAdapter3.AttendeeViewHolder> {

    /**
     * Held for the caller's use; this adapter only stores it.
     */
    public View rootView;
    public GeneralHelper helper;
    /**
     * Set by addBottomLoader and cleared by removeBottomLoader; getItemViewType reads it to decide
     * whether the last position is the loader row.
     */
    public boolean loaderShown = false;
    private Context context;
    private Activity activity;
    /**
     * The caller's list reference is kept as is, so the loader methods change the caller's list
     * and the caller's changes show up here.
     */
    private List<Attendee> attendees;
    /**
     * Loaded once in the constructor and reused for every bound row.
     */
    private Typeface typeface;
    // When set, the first three attendees of the list are not shown by this adapter.
    private boolean excludeFirstThree;

    public AttendeeListAdapter3(Activity activity, View rootView, Context context, List<Attendee> attendees, boolean excludeFirstThree) {
        this.activity = activity;
        this.context = context;
        this.attendees = attendees;
        this.rootView = rootView;
        helper = new GeneralHelper(context);
        ApiClient2.getInstance(context);
        new BodyParameterClass(helper);
        typeface = helper.loadFont(Utility.FONT_NAME);
        this.excludeFirstThree = excludeFirstThree;
    }

    /**
     * With 10 attendees and the offset on, this returns 7, for positions 0 to 6. A null list gives
     * 0 either way.
     */
    @Override
    public int getItemCount() {
        return excludeFirstThree ? attendees != null ? attendees.size() - 3 : 0 : attendees != null ? attendees.size() : 0;
    }

    /**
     * Returns only 0 (attendee row) or 1 (loader row), matching the two cases in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            // Only the last adapter position can be the loader, and only while loaderShown is
            // true. For example, 10 entries with the offset and a loader shown make position 6
            // type 1.
            return excludeFirstThree ? position == attendees.size() - 3 - 1 ? loaderShown ? 1 : 0 : 0 : position == attendees.size() - 1 ? loaderShown ? 1 : 0 : 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final AttendeeViewHolder holder, final int position) {
        try {
            if (getItemViewType(position) == 0) {

                // Adapter position 0 maps to list index 3 when the offset is on, so position 6 of
                // 7 reads index 9.
                final Attendee attendee = excludeFirstThree ? attendees.get(position + 3) : attendees.get(position);
                if (attendee != null) {
                    final String name, designation, organisation, profileImg;
                    holder.nameText.setTypeface(typeface);
                    holder.designationText.setTypeface(typeface);
                    holder.rankText.setTypeface(typeface);


                    holder.activityScoreText.setTypeface(typeface);
                    holder.activityScoreText.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

                    // The name falls back from "first last" to whichever part is present, or to
                    // empty. The final local name is also captured by the click listener below.
                    if (attendee.getFirstName() != null && attendee.getLastName() != null) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText(attendee.getFirstName().trim() + " " + attendee.getLastName().trim());
                        name = attendee.getFirstName().trim() + " " + attendee.getLastName().trim();
                        attendee.getFirstName().trim();
                        attendee.getLastName().trim();
                    } else if (attendee.getFirstName() != null) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText(attendee.getFirstName().trim());
                        name = attendee.getFirstName().trim();
                        attendee.getFirstName().trim();
                    } else if (attendee.getLastName() != null) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText(attendee.getLastName().trim());
                        name = attendee.getLastName().trim();
                        attendee.getLastName().trim();
                    } else {
                        holder.nameText.setVisibility(View.GONE);
                        holder.nameText.setText("");
                        name = "";
                    }

                    // The rank is one-based and keeps the offset, so position 0 shows rank 4 with
                    // the offset and rank 1 without it. The number is passed as a string for
                    // localized formatting.
                    if (excludeFirstThree)
                        holder.rankText.setText(helper.formatTwoDigitsLocalized("" + (position + 4)));
                    else
                        holder.rankText.setText(helper.formatTwoDigitsLocalized("" + (position + 1)));

                    // The divider is hidden only under the last adapter position, using the same
                    // last-index rule as getItemViewType.
                    if (excludeFirstThree)
                        if (position != attendees.size() - 3 - 1)
                            holder.bottomDivider.setAlpha(1f);
                        else
                            holder.bottomDivider.setAlpha(0f);
                    else if (position != attendees.size() - 1)
                        holder.bottomDivider.setAlpha(1f);
                    else
                        holder.bottomDivider.setAlpha(0f);

                    // A missing or empty activity level shows "0"; this displayed text is later
                    // read back for the click intent.
                    if (attendee.getActivity_level() != null && !attendee.getActivity_level().equalsIgnoreCase(""))
                        holder.activityScoreText.setText(helper.formatDecimal(attendee.getActivity_level()));
                    else
                        holder.activityScoreText.setText("0");

                    if (attendee.getDesignation() != null && !attendee.getDesignation().equalsIgnoreCase("")) {
                        holder.designationText.setVisibility(View.VISIBLE);
                        holder.designationText.setText(attendee.getDesignation().trim());
                        designation = attendee.getDesignation().trim();
                    } else {
                        holder.designationText.setVisibility(View.GONE);
                        designation = "";
                    }

                    if (attendee.getOrganisationName() != null && !attendee.getOrganisationName().equalsIgnoreCase("")) {
                        organisation = attendee.getOrganisationName().trim();
                    } else
                        organisation = "";

                    String placeHolderImageUrl;

                    // The placeholder URL is built from the upper-cased first character only when
                    // the trimmed name starts with a letter. For example, "anna" gives "A".
                    // Otherwise the letterless variant is requested.
                    if (!name.trim().equals("") && GeneralHelper.startsWithLetter("" + name.trim().charAt(0))) {
                        placeHolderImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + name.trim().charAt(0)).toUpperCase(), true);
                    } else {
                        placeHolderImageUrl = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                    }

                    holder.designationText.setSingleLine();
                    holder.nameText.setSingleLine();

                    // This runs after the earlier name block and replaces its plain text with the
                    // HTML-parsed name. An empty name leaves the view INVISIBLE here, overriding
                    // the earlier GONE.
                    if (!name.equals("")) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText(Html.fromHtml(name));
                    } else {
                        holder.nameText.setVisibility(View.INVISIBLE);
                    }

                    holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
                    holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));

                    // The thumbnail URL goes into the image view, while profileImg is only passed
                    // on to the profile screen. Either is empty when the picture data is missing.
                    String profileImage = attendee.getProfilePictures() != null && attendee.getProfilePictures().getThumb() != null && !attendee.getProfilePictures().getThumb().equals("") ? ApiClient.BASE_URL + "profile/thumb/" + attendee.getProfilePictures().getThumb() : "";
                    profileImg = attendee.getProfilePictures() != null && attendee.getProfilePictures().getOrignal() != null && !attendee.getProfilePictures().getOrignal().equals("") ? ApiClient.BASE_URL + "profile/" + attendee.getProfilePictures().getOrignal() : "";
                    // When a placeholder URL exists, Glide loads the real thumbnail with the
                    // placeholder as its quick thumbnail request. Without a real thumbnail, it
                    // loads the placeholder alone.
                    if (!placeHolderImageUrl.isEmpty()) {
                        holder.profileImage.setVisibility(View.VISIBLE);
                        if (!profileImage.isEmpty()) {
                            Glide.with(context).load(profileImage).thumbnail(Glide.with(context).load(placeHolderImageUrl)).into(holder.profileImage);
                        } else {
                            Glide.with(context).load(placeHolderImageUrl).thumbnail(Glide.with(context).load(placeHolderImageUrl)).into(holder.profileImage);
                        }
                    } else {
                        if (!profileImage.isEmpty()) {
                            holder.profileImage.setVisibility(View.VISIBLE);
                            Glide.with(context).load(profileImage).into(holder.profileImage);
                        } else if (placeHolderImageUrl.isEmpty()) {
                            holder.profileImage.setVisibility(View.INVISIBLE);
                        }
                    }
                    helper.log("ProfileImage", "Profile image = " + profileImage + " Place holder = " + placeHolderImageUrl);
                    // The listener is set again on every bind, so a recycled row always opens the
                    // attendee it currently shows.
                    holder.leaderboardFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            helper.hideKeyboard(activity);
                            Intent intent = new Intent(context, AttendeeProfileActivity.class);
                            intent.putExtra("cameFrom", "attendeeList");
                            intent.putExtra("name", name);
                            intent.putExtra("designation", designation);
                            intent.putExtra("organisation", organisation);
                            intent.putExtra("profileImg", profileImg);
                            intent.putExtra("targetId", attendee.getId());
                            intent.putExtra("attendee", attendee);
                            intent.putExtra("position", position);
                            // The score is read from the view when the row is tapped, so it
                            // carries the formatted or "0" text rather than the raw level.
                            intent.putExtra("activity_score", "" + holder.activityScoreText.getText());
                            context.startActivity(intent);
                        }
                    });
                }
            } else if (getItemViewType(position) == 1) {
                // The loader row only needs its spinner shown and tinted with the theme colour
                // from preferences.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a bad colour string, is only printed. The row is
            // then left partly bound instead of the exception reaching RecyclerView.
            System.out.println("Something with exception:");
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public AttendeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // Inflating against the parent applies the root layout parameters from the XML,
                // as for the loader row below.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_leaderboard, parent, false);
                viewHolder = new AttendeeViewHolder(view);
                break;
            case 1:
                View loadingRow = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                viewHolder = new AttendeeViewHolder(loadingRow);
                break;
        }
        // A view type other than 0 or 1 would return null here, but getItemViewType never produces
        // one.
        return (AttendeeViewHolder) viewHolder;
    }

    /**
     * Appends an empty Attendee as the loader entry and announces it at the new last adapter
     * position. With 10 entries and the offset, the list grows to 11 and position 7 is inserted.
     * The list must be mutable.
     */
    public void addBottomLoader() {
        loaderShown = true;
        attendees.add(new Attendee());
        notifyItemInserted((excludeFirstThree ? attendees.size() - 3 : attendees.size()) - 1);
    }

    /**
     * Clears the flag first, so the last row is no longer typed as a loader. The last list entry
     * is removed, and the last adapter position is used in the removal notice.
     */
    public void removeBottomLoader() {
        loaderShown = false;
        if (attendees != null && attendees.size() > 0) {
            int index = excludeFirstThree ? attendees.size() - 3 - 1 : attendees.size() - 1;
            int listIndex = attendees.size() - 1;
            Attendee attendee = attendees.get(listIndex);
            if (attendee != null) {
                attendees.remove(listIndex);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * One holder class serves both row layouts. Lookups for ids missing from the inflated layout
     * leave that field null, so binding only touches the fields for its row type.
     */
    public class AttendeeViewHolder extends RecyclerView.ViewHolder {

        FrameLayout leaderboardFrame;
        CircularImageView profileImage;
        TextView nameText;
        TextView rankText;
        TextView designationText, activityScoreText;
        ProgressBar progressBar;
        View bottomDivider;
        LinearLayout bottomLoaderLayout;

        public AttendeeViewHolder(@NonNull View itemView) {
            super(itemView);
            bottomLoaderLayout = (LinearLayout) itemView.findViewById(R.id.linBottomLoader);
            bottomDivider = itemView.findViewById(R.id.bottomDivider);
            leaderboardFrame = (FrameLayout) itemView.findViewById(R.id.frmLeaderBoard);
            profileImage = (CircularImageView) itemView.findViewById(R.id.ivProfileImage);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            rankText = (TextView) itemView.findViewById(R.id.txtRank);
            designationText = (TextView) itemView.findViewById(R.id.tvDesignation);
            activityScoreText = (TextView) itemView.findViewById(R.id.txtActivityScore);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
