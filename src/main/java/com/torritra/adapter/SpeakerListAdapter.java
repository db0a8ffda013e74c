/*
 * Shows a speaker list in a RecyclerView, grouping rows under category headers and supporting a
 * trailing loading row for paging. The list passed in is held by reference and changed in place by
 * addLoader and removeLoader, which append or drop a placeholder Speaker and flip isLoaderShown;
 * getItemViewType reads that flag so the last row binds as a spinner. onBindViewHolder fills each
 * row by comparing its category with its neighbours, builds image URLs and wires the profile, note
 * and bookmark click handlers. Bookmark clicks go to BookmarkClickListener, which reads this
 * adapter's package-visible fields and shares the one bodyParams object across all rows.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Speaker;

import java.util.List;

public class SpeakerListAdapter extends RecyclerView.Adapter<SpeakerListAdapter.SpeakerViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they must stay distinct.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    Context context;
    Activity activity;
    /**
     * Held by reference, not copied, so addLoader and removeLoader change the caller's list too.
     */
    List<Speaker> speakers;
    /**
     * One request body for every bookmark click on every row; each click overwrites user_id,
     * user_type and bookmark before sending, and the response callback reads them back later.
     */
    BodyParameterClass bodyParams;
    /**
     * Set by addLoader, cleared by removeLoader; only while true can the last position be treated
     * as the loading row.
     */
    public boolean isLoaderShown = false;
    public GeneralHelper helper;
    public View parentView;
    ApiClient2 bookmarkApi;
    /**
     * Compared case-insensitively with "SessionStreamDetailFragment" to switch the profile intent
     * extras and to hide the note and bookmark icons.
     */
    private String fromScreen = "";
    private Typeface typeface;

    /**
     * Builds the helper first because bodyParams and the font both need it.
     */
    public SpeakerListAdapter(Activity activity, String fromScreen, View parentView, Context context, List<Speaker> speakers) {
        this.activity = activity;
        this.context = context;
        this.speakers = speakers;
        this.parentView = parentView;
        this.fromScreen = fromScreen;
        helper = new GeneralHelper(context);
        bookmarkApi = ApiClient2.getInstance(context);
        bodyParams = new BodyParameterClass(helper);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return speakers == null ? 0 : speakers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always an item, so a loader added to an empty list (index 0) is bound as
        // an item row, not a spinner.
        if (position == 0)
            return VIEW_TYPE_ITEM;
        // The loader row is recognised purely by being last while the flag is set; the placeholder
        // Speaker itself is never inspected.
        if (position == (speakers.size() - 1) && isLoaderShown)
            return VIEW_TYPE_LOADING;
        return VIEW_TYPE_ITEM;
    }

    /**
     * Appends an empty Speaker as the loader row and notifies only that insertion; call
     * removeLoader before adding the next page so the placeholder does not stay in the data.
     */
    public void addLoader() {
        isLoaderShown = true;
        speakers.add(new Speaker());
        notifyItemInserted(speakers.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull SpeakerViewHolder holder, int position) {
        // Any exception while binding, for example Color.parseColor rejecting the theme colour
        // preference, is printed and the row is left partly bound.
        try {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_ITEM:
                    // The company view is always hidden; only its typeface is set below.
                    holder.companyView.setVisibility(View.GONE);
                    if (speakers.get(position) != null) {
                        // A deactivated speaker (is_deactive == 1) keeps its row but hides the
                        // whole clickable frame.
                        if (speakers.get(position).getIs_deactive() != null && speakers.get(position).getIs_deactive() == 1) {
                            holder.frameSpeaker.setVisibility(View.GONE);
                        } else {
                            holder.frameSpeaker.setVisibility(View.VISIBLE);
                        }

                        // The note icon is shown only when that preference is exactly "1",
                        // ignoring case.
                        if (helper.getPref("attendee_is_note_list_show").equalsIgnoreCase("1")) {
                            holder.takeNoteIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.takeNoteIcon.setVisibility(View.GONE);
                        }

                        holder.takeNoteIcon.setColorFilter(ContextCompat.getColor(context, R.color.unbookmark));

                        holder.companyView.setTypeface(typeface);
                        holder.nameView.setTypeface(typeface);
                        holder.designationView.setTypeface(typeface);

                        // Header rule: a row shows its category header only when the category is
                        // non-empty and differs, ignoring case, from the previous row's; null
                        // categories count as "". Example: categories [Keynote, keynote, Panel]
                        // give a header on row 0 only ("Keynote") and on row 2 ("Panel").
                        if (position != 0) {
                            String title = "";
                            if (speakers.get(position).getCategoryName() != null) {
                                title = speakers.get(position).getCategoryName();
                            }
                            String previousTitle = "";
                            // A null neighbour is treated as having an empty category.
                            if (speakers.get(position - 1) != null && speakers.get(position - 1).getCategoryName() != null) {
                                previousTitle = speakers.get(position - 1).getCategoryName();
                            }
                            if (title.equalsIgnoreCase(previousTitle)) {
                                holder.titleLayout.setVisibility(View.GONE);
                                holder.titleView.setText("");
                            } else {
                                if (!title.isEmpty()) {
                                    holder.titleLayout.setVisibility(View.VISIBLE);
                                    holder.titleView.setText(title);
                                } else {
                                    holder.titleLayout.setVisibility(View.GONE);
                                    holder.titleView.setText("");
                                }
                            }
                        } else {
                            // The first row has no predecessor, so it shows a header whenever it
                            // has a category.
                            if (speakers.get(position).getCategoryName() != null && !speakers.get(position).getCategoryName().isEmpty()) {
                                holder.titleLayout.setVisibility(View.VISIBLE);
                                holder.titleView.setText(speakers.get(position).getCategoryName());
                            } else {
                                holder.titleLayout.setVisibility(View.GONE);
                                holder.titleView.setText("");
                            }
                        }

                        // Separator rule: if the next row has the same category, show the thin
                        // line; otherwise show the bottom divider that closes the group. With
                        // [Keynote, Keynote, Panel], row 0 gets the line and row 1 the divider.
                        if (position != speakers.size() - 1) {
                            String currentTitle = "";
                            if (speakers.get(position).getCategoryName() != null) {
                                currentTitle = speakers.get(position).getCategoryName();
                            }
                            String nextTitle = "";
                            // The loader placeholder has a null category, so the row just before
                            // it compares against "" and usually gets the bottom divider.
                            if (speakers.get(position + 1) != null && speakers.get(position + 1).getCategoryName() != null) {
                                nextTitle = speakers.get(position + 1).getCategoryName();
                            }
                            if (currentTitle.equalsIgnoreCase(nextTitle)) {
                                holder.lineView.setVisibility(View.VISIBLE);
                                holder.dividerBottomView.setVisibility(View.GONE);
                            } else {
                                holder.lineView.setVisibility(View.GONE);
                                holder.dividerBottomView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // The last row always closes its group with the bottom divider, and
                            // reapplies the same header rule as above, guarded for a one-row list.
                            holder.lineView.setVisibility(View.GONE);
                            holder.dividerBottomView.setVisibility(View.VISIBLE);
                            String title = "";
                            if (speakers.get(position).getCategoryName() != null) {
                                title = speakers.get(position).getCategoryName();
                            }
                            String previousTitle = "";
                            if (position > 0) {
                                if (speakers.get(position - 1) != null && speakers.get(position - 1).getCategoryName() != null) {
                                    previousTitle = speakers.get(position - 1).getCategoryName();
                                }
                            }

                            if (title.equalsIgnoreCase(previousTitle)) {
                                holder.titleLayout.setVisibility(View.GONE);
                                holder.titleView.setText("");
                            } else {
                                if (!title.isEmpty()) {
                                    holder.titleLayout.setVisibility(View.VISIBLE);
                                    holder.titleView.setText(title);
                                } else {
                                    holder.titleLayout.setVisibility(View.GONE);
                                    holder.titleView.setText("");
                                }
                            }
                        }

                        String profileImage = "";
                        if (speakers.get(position).getProfileImg() != null && !speakers.get(position).getProfileImg().equals("")) {
                            // Profile URL is BASE_URL + "speaker/" + organiser id + "/150/" + file
                            // name; e.g. file "a.jpg" becomes BASE_URL +
                            // "speaker/<organiser>/150/a.jpg". An empty or null file name leaves
                            // profileImage as "".
                            profileImage = ApiClient.BASE_URL + "speaker/" + helper.getPref(Utility.ORGANISER_ID) + "/150/" + speakers.get(position).getProfileImg();
                        }
                        String name = "";
                        if (speakers.get(position).getName() != null && !speakers.get(position).getName().equals("")) {
                            name = speakers.get(position).getName().trim();
                        }
                        if (speakers.get(position).getShortDescription() != null && !speakers.get(position).getShortDescription().equals("")) {
                            holder.designationView.setVisibility(View.VISIBLE);
                            holder.designationView.setText(speakers.get(position).getShortDescription().trim());
                        } else {
                            holder.designationView.setVisibility(View.GONE);
                        }

                        String placeHolder = "";
                        char mainChar = 0;
                        // Placeholder choice: a name starting with a letter, per startsWithLetter,
                        // gets a letter avatar built from its upper-cased first character (e.g.
                        // "ravi" gives "R"); digits, symbols or no name get the generic avatar.
                        if (!name.trim().equals("")) {
                            mainChar = name.trim().charAt(0);
                            if (GeneralHelper.startsWithLetter(("" + mainChar))) {
                                placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, ("" + mainChar).toUpperCase(), true);
                            } else {
                                placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                            }
                        } else {
                            placeHolder = GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, "", false);
                        }

                        // The stored isFav decides the initial icon; "YES", ignoring case, shows
                        // the filled theme-tinted icon and marks it selected, which
                        // BookmarkClickListener later reads to decide the toggle direction.
                        if (speakers.get(position).getIsFav() != null && speakers.get(position).getIsFav().equalsIgnoreCase("YES")) {
                            holder.bookmarkIcon.setSelected(true);
                            holder.bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark_filled));
                            holder.bookmarkIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                        } else {
                            holder.bookmarkIcon.setSelected(false);
                            holder.bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                            holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(context, R.color.unbookmark));
                        }

                        holder.designationView.setSingleLine();
                        holder.nameView.setSingleLine();
                        // INVISIBLE rather than GONE keeps the name's space in the layout when the
                        // name is empty.
                        if (!name.equals("")) {
                            holder.nameView.setVisibility(View.VISIBLE);
                            holder.nameView.setText(name);
                        } else {
                            holder.nameView.setVisibility(View.INVISIBLE);
                        }


                        holder.profileImage.setBorderColor(context.getResources().getColor(R.color.speaker_agenda_border_color));
                        holder.profileImage.setBorderWidth((int) context.getResources().getDimension(R.dimen._1dp));
                        // With a placeholder, Glide shows it as a thumbnail while the real photo
                        // loads; without a photo it loads the placeholder alone. A row with
                        // neither hides the image but keeps its space.
                        if (!placeHolder.isEmpty()) {
                            holder.profileImage.setVisibility(View.VISIBLE);
                            if (!profileImage.isEmpty()) {
                                Glide.with(context).asBitmap()
                                        .load(profileImage)
                                        .thumbnail(Glide.with(context).asBitmap().load(placeHolder)).into(holder.profileImage);
                            } else {
                                Glide.with(context).asBitmap()
                                        .load(placeHolder)
                                        .thumbnail(Glide.with(context).asBitmap().load(placeHolder)).into(holder.profileImage);
                            }
                        } else if (!profileImage.isEmpty()) {
                            holder.profileImage.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap()
                                    .load(profileImage).into(holder.profileImage);
                        } else if (placeHolder.isEmpty() && profileImage.isEmpty()) {
                            holder.profileImage.setVisibility(View.INVISIBLE);
                        }

                        helper.log("ProfileImage", "Profile image = " + profileImage + " Place holder = " + placeHolder);
                        // A new listener per bind, tied to this holder, so clicks act on whatever
                        // row the holder currently shows.
                        holder.bookmarkIcon.setOnClickListener(new BookmarkClickListener(this,holder));

                        holder.frameSpeaker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses getAdapterPosition at click time rather than the bound
                                // position, so the Speaker read matches the row even after inserts
                                // or removals above it.
                                helper.hideKeyboard(activity);
                                Intent sIntent = new Intent(context, SpeakerProfileActivity.class);
                                sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // From the session stream screen the profile is opened by id with
                                // type "19" and needs the network, so offline it shows a toast and
                                // returns without starting the activity; elsewhere the whole
                                // Speaker is passed as a Parcelable.
                                if (fromScreen.equalsIgnoreCase("SessionStreamDetailFragment")) {
                                    sIntent.putExtra("camefrom", "NotificationMessage");
                                    sIntent.putExtra("type", "19");
                                    sIntent.putExtra("id", "" + speakers.get(holder.getAdapterPosition()).getId());
                                    if (!NetworkUtil.isNetworkAvailable(context)) {
                                        // Toasts are shown in the first child of the activity's
                                        // content view.
                                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                        helper.showToast(viewGroup, activity.getResources().getString(R.string.internet_err));
                                        return;
                                    }
                                } else {
                                    sIntent.putExtra("cameFrom", "SpeakerListFragmentAdapter");
                                    // The cast requires Speaker to be Parcelable; otherwise it
                                    // throws ClassCastException when the row is tapped.
                                    sIntent.putExtra("speaker", (Parcelable) speakers.get(holder.getAdapterPosition()));
                                    sIntent.putExtra("position", holder.getAdapterPosition());
                                    sIntent.putExtra("type", "speaker");
                                }

                                context.startActivity(sIntent);
                            }
                        });
                        holder.takeNoteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Order of checks: offline shows a toast, logged out opens
                                // LoginActivity, and only a logged-in user with a non-empty
                                // speaker id gets the note dialog.
                                if (NetworkUtil.isNetworkAvailable(context)) {
                                    if (helper.getBooleanPref(Utility.IS_LOGGED_IN)) {
                                        if (speakers.get(holder.getAdapterPosition()).getId() != null && !speakers.get(holder.getAdapterPosition()).getId().equals("")) {
                                            BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
                                            // The dialog gets its own fresh body object, unlike
                                            // bookmarks, which reuse the shared bodyParams.
                                            bodyParameterClass.noted_id = "" + speakers.get(holder.getAdapterPosition()).getId();
                                            bodyParameterClass.note_type = "SPEAKER";
                                            String name = "";
                                            if (speakers.get(holder.getAdapterPosition()).getName() != null && !speakers.get(holder.getAdapterPosition()).getName().equals("")) {
                                                name = speakers.get(holder.getAdapterPosition()).getName().trim();
                                            }
                                            helper.showTakeNoteDialog(activity, context, bodyParameterClass, holder.getAdapterPosition(), name);
                                        }
                                    } else {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("camefrom", "HeaderTabSingleFragment");
                                        context.startActivity(intent);
                                    }
                                } else {
                                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                    helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                                }
                            }
                        });
                    }

                    // Runs after the note icon visibility was set from the preference, so on the
                    // session stream screen both icons end up hidden regardless of that
                    // preference.
                    if (fromScreen.equalsIgnoreCase("SessionStreamDetailFragment")) {
                        holder.takeNoteIcon.setVisibility(View.GONE);
                        holder.bookmarkIcon.setVisibility(View.GONE);
                    }
                    break;
                case VIEW_TYPE_LOADING:
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Tints the spinner with the theme colour; SRC_IN keeps the drawable's shape
                    // and replaces its colour.
                    holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                    break;
            }
        } catch (Exception e) {
            System.out.println("Something with exception:");
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public SpeakerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        SpeakerViewHolder speakerViewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                // Item rows are inflated without a parent, while loader rows are inflated against
                // the RecyclerView without attaching.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_layout_speaker_list, null);
                speakerViewHolder = new SpeakerViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                View loaderView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, viewGroup, false);
                speakerViewHolder = new SpeakerViewHolder(loaderView);
                break;
        }
        return speakerViewHolder;
    }

    /**
     * Clears the flag first, then drops the last entry, which addLoader appended as an empty
     * Speaker, as long as it is non-null; an empty or null list only clears the flag.
     */
    public void removeLoader() {
        isLoaderShown = false;
        if (speakers != null && speakers.size() > 0) {
            int lastIndex = speakers.size() - 1;
            if (speakers.get(lastIndex) != null) {
                speakers.remove(lastIndex);
                notifyItemRemoved(lastIndex);
            }
        }
    }

    /**
     * One holder class serves both view types; findViewById returns null for any id missing from
     * the inflated layout, so each view type must only touch views its own layout contains.
     */
    public class SpeakerViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frameSpeaker;
        TextView titleView, nameView, designationView, companyView;
        ImageView bookmarkIcon, takeNoteIcon;
        LinearLayout titleLayout;
        CircularImageView profileImage;
        View lineView, dividerView, dividerBottomView;
        ProgressBar progressBar;

        public SpeakerViewHolder(@NonNull View itemView) {
            super(itemView);
            frameSpeaker = itemView.findViewById(R.id.frmSpeaker);
            profileImage = itemView.findViewById(R.id.ivExhibitorImage);
            nameView = itemView.findViewById(R.id.tvSpeakerName);
            designationView = itemView.findViewById(R.id.tvSpeakerDesignation);
            companyView = itemView.findViewById(R.id.tvSpeakerCompany);
            bookmarkIcon = itemView.findViewById(R.id.ivExhibitorBookmark);
            takeNoteIcon = itemView.findViewById(R.id.ivTakeNote);
            lineView = itemView.findViewById(R.id.viewLine);
            dividerView = itemView.findViewById(R.id.viewDivider);
            dividerBottomView = itemView.findViewById(R.id.viewDividerBottom);
            titleView = itemView.findViewById(R.id.tvTitle);
            titleLayout = itemView.findViewById(R.id.linTitle);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
