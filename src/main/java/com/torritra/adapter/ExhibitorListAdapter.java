/*
 * Lists exhibitors grouped under category headers, each row with a logo, a name and a bookmark
 * toggle, and can append a loading row for paging. Grouping only works when equal categories are
 * next to each other. A header appears only where a row's category differs from the row above, and
 * the separator under a row depends on whether the next row shares its category. Tapping a row
 * opens SpeakerProfileActivity with the exhibitor. Tapping the bookmark goes to
 * BookmarkClickListener, which reads this adapter's fields directly and passes the server reply to
 * BookmarkResponseCallback.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Exhibitor;

import java.util.List;

public class ExhibitorListAdapter extends RecyclerView.Adapter<ExhibitorListAdapter.ExhibitorViewHolder> {
    public View rootView;
    /**
     * True while the list ends with the placeholder entry added by addLoader; getItemViewType then
     * treats the last position as the loader.
     */
    public boolean hasLoader = false;
    /**
     * context, activity, helper, exhibitors and apiManager are shared with BookmarkClickListener
     * and BookmarkResponseCallback, which reach into them directly.
     */
    Context context;
    Activity activity;
    public GeneralHelper helper;
    List<Exhibitor> exhibitors;
    private Typeface typeface;
    /**
     * Shared client through which the bookmark listener sends toggle requests.
     */
    ApiClient2 apiManager;

    public ExhibitorListAdapter(Activity activity, View rootView, Context context, List<Exhibitor> exhibitors) {
        this.activity = activity;
        this.context = context;
        this.exhibitors = exhibitors;
        this.rootView = rootView;
        helper = new GeneralHelper(context);
        apiManager = ApiClient2.getInstance(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is an exhibitor row and type 1 the loader. Position 0 is always type 0, so a lone
        // placeholder at position 0 is bound as an exhibitor row. At any other position, the last
        // one is the loader while hasLoader is set.
        if (position == 0) {
            return 0;
        } else
            return (position == exhibitors.size() - 1 && hasLoader) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return exhibitors == null ? 0 : exhibitors.size();
    }

    /**
     * Appends an empty Exhibitor as the loader's placeholder and sets the flag, so the last
     * position renders as the spinner; removeLoader undoes both.
     */
    public void addLoader() {
        hasLoader = true;
        exhibitors.add(new Exhibitor());
        notifyItemInserted(exhibitors.size() - 1);
    }

    @Override
    @NonNull
    public ExhibitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ExhibitorViewHolder viewHolder = null;
        // Both row kinds use ExhibitorViewHolder; the inflated layout decides which of its views
        // exist.
        switch (viewType) {
            case 0:
                View normalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_exhibitor_list, parent, false);
                viewHolder = new ExhibitorViewHolder(normalView);
                break;
            case 1:
                View loadingView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                viewHolder = new ExhibitorViewHolder(loadingView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ExhibitorViewHolder holder, final int position) {
        //for setting values on individual views
        try {
            switch (getItemViewType(position)) {
                case 0:
                    // A null entry hides the frame, the header and both separators.
                    if (exhibitors.get(position) != null) {
                        // A deactivated exhibitor (is_deactive equal to 1) hides only its frame.
                        // The header and separator logic below still runs for it.
                        if (exhibitors.get(position).getIs_deactive() != null && exhibitors.get(position).getIs_deactive() == 1) {
                            holder.exhibitorFrame.setVisibility(View.GONE);
                        } else {
                            holder.exhibitorFrame.setVisibility(View.VISIBLE);
                        }
                        holder.nameText.setTypeface(typeface);
                        holder.categoryTitle.setTypeface(typeface);
                        // Header rule: show the category title only when it differs, ignoring
                        // case, from the previous row's. Null categories count as empty, and an
                        // empty category never gets a header. For Gold, gold, Silver the headers
                        // are Gold, none, Silver.
                        if (position != 0) {
                            final String currentCategory = exhibitors.get(position).getCategory() != null ? exhibitors.get(position).getCategory() : "";
                            final String previousCategory = (exhibitors.get(position - 1) != null && exhibitors.get(position - 1).getCategory() != null) ? exhibitors.get(position - 1).getCategory() : "";
                            if (currentCategory.equalsIgnoreCase(previousCategory)) {
                                holder.titleLayout.setVisibility(View.GONE);
                                holder.categoryTitle.setText("");
                            } else {
                                if (!currentCategory.isEmpty()) {
                                    holder.titleLayout.setVisibility(View.VISIBLE);
                                    holder.categoryTitle.setText(currentCategory);
                                } else {
                                    holder.titleLayout.setVisibility(View.GONE);
                                    holder.categoryTitle.setText("");
                                }
                            }
                        } else {
                            // The first row shows a header whenever it has a non-empty category.
                            if (exhibitors.get(position).getCategory() != null && !exhibitors.get(position).getCategory().isEmpty()) {
                                holder.titleLayout.setVisibility(View.VISIBLE);
                                holder.categoryTitle.setText(exhibitors.get(position).getCategory());
                            } else {
                                holder.titleLayout.setVisibility(View.GONE);
                                holder.categoryTitle.setText("");
                            }
                        }
                        // Every row but the last is compared with the next row. A category change
                        // shows the bottom divider and hides the thin line, while the same
                        // category shows the line. For Gold, Gold, Silver, row 0 gets the line and
                        // row 1 the bottom divider.
                        if (position != -1 && position != exhibitors.size() - 1) {
                            final String currentCategory = exhibitors.get(position).getCategory() != null ? exhibitors.get(position).getCategory() : "";
                            final String nextCategory = (exhibitors.get(position + 1) != null && exhibitors.get(position + 1).getCategory() != null) ? exhibitors.get(position + 1).getCategory() : "";
                            if (!currentCategory.equalsIgnoreCase(nextCategory)) {
                                holder.lineView.setVisibility(View.GONE);
                                holder.dividerBottom.setVisibility(View.VISIBLE);
                            } else {
                                holder.lineView.setVisibility(View.VISIBLE);
                                holder.dividerBottom.setVisibility(View.GONE);
                            }
                        } else {
                            // The last row repeats the header check against the previous row and
                            // shows neither separator. The position > 0 test covers a one-item
                            // list.
                            final String currentCategory = exhibitors.get(position).getCategory() != null ? exhibitors.get(position).getCategory() : "";
                            final String nextCategory = (position > 0 && exhibitors.get(position - 1) != null && exhibitors.get(position - 1).getCategory() != null) ? exhibitors.get(position - 1).getCategory() : "";
                            if (currentCategory.equalsIgnoreCase(nextCategory)) {
                                holder.titleLayout.setVisibility(View.GONE);
                                holder.categoryTitle.setText("");
                            } else {
                                if (!currentCategory.isEmpty()) {
                                    holder.titleLayout.setVisibility(View.VISIBLE);
                                    holder.categoryTitle.setText(currentCategory);
                                } else {
                                    holder.titleLayout.setVisibility(View.GONE);
                                    holder.categoryTitle.setText("");
                                }
                            }
                            holder.lineView.setVisibility(View.GONE);
                            holder.dividerBottom.setVisibility(View.GONE);
                        }
                        String profileImage = "";
                        // The logo URL is the image base URL, then "exhibitor/", the event id from
                        // preferences, "/150/" and the file name. An empty file name leaves
                        // profileImage empty, and the placeholder drawable is loaded instead.
                        if (exhibitors.get(position).getProfileImg() != null && !exhibitors.get(position).getProfileImg().equals(""))
                            profileImage = ApiClient.IMAGE_BASE_URL + "exhibitor/" + helper.getPref(Utility.EVENT_ID) + "/150/" + exhibitors.get(position).getProfileImg();
                        String name = "";
                        if (exhibitors.get(position).getName() != null && !exhibitors.get(position).getName().equals(""))
                            name = exhibitors.get(position).getName().trim();
                        // isFav is compared with YES ignoring case. The icon's selected flag
                        // mirrors it, and BookmarkClickListener reads that flag as the current
                        // state.
                        if (exhibitors.get(position).getIsFav() != null && exhibitors.get(position).getIsFav().equalsIgnoreCase("YES")) {
                            holder.bookmarkIcon.setSelected(true);
                            holder.bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark_filled));
                            try {
                                holder.bookmarkIcon.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                            } catch (RuntimeException colorError) {
                                holder.bookmarkIcon.clearColorFilter();
                            }
                        } else {
                            holder.bookmarkIcon.setSelected(false);
                            holder.bookmarkIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                            holder.bookmarkIcon.setColorFilter(ContextCompat.getColor(context, R.color.unbookmark));
                        }
                        holder.nameText.setSingleLine();

                        if (!name.equals("")) {
                            holder.nameText.setVisibility(View.VISIBLE);
                            holder.nameText.setText(name);
                        } else {
                            // An empty name is made INVISIBLE rather than GONE, so the label still
                            // takes up its space in the layout.
                            holder.nameText.setText("");
                            holder.nameText.setVisibility(View.INVISIBLE);
                        }
                        // The placeholder is shown while loading and on error, and
                        // Target.SIZE_ORIGINAL asks Glide for the full source size.
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.placeholder(R.drawable.exhibitor_placeholder);
                        requestOptions.error(R.drawable.exhibitor_placeholder);
                        requestOptions.override(Target.SIZE_ORIGINAL);
                        if (!profileImage.isEmpty())
                            Glide.with(context).asBitmap()
                                    .load(profileImage).apply(requestOptions)
                                    .into(holder.imageView);
                        else {
                            Glide.with(context).asBitmap()
                                    .load(R.drawable.exhibitor_placeholder)
                                    .apply(requestOptions).into(holder.imageView);
                        }

                        helper.log("ProfileImage", "Profile image = " + profileImage);
                        // A new listener per bind captures this adapter and holder, and it
                        // resolves the row from the holder's adapter position at click time.
                        holder.bookmarkIcon.setOnClickListener(new BookmarkClickListener(this, holder));
                        holder.exhibitorFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.hideKeyboard(activity);
                                // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not
                                // an Activity. The exhibitor extra comes from the position
                                // captured at bind, while the position extra is the holder's
                                // current adapter position.
                                Intent profileIntent = new Intent(context, SpeakerProfileActivity.class);
                                profileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                profileIntent.putExtra("cameFrom", "ExhibitorsListFragmentAdapter");
                                profileIntent.putExtra("exhibitor", exhibitors.get(position));
                                profileIntent.putExtra("position", holder.getAdapterPosition());
                                profileIntent.putExtra("type", "exhibitor");
                                context.startActivity(profileIntent);
                            }
                        });
                    } else {
                        holder.exhibitorFrame.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);
                        holder.titleLayout.setVisibility(View.GONE);
                        holder.dividerBottom.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    helper.log("loader","load more");
                    // Tints the spinner's indeterminate drawable with the theme color.
                    holder.loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                    break;
            }
        } catch (Exception e) {
            // Binding errors are printed and swallowed, so a row may keep values from its previous
            // binding.
            System.out.println("Something with exception:");
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag and drops the last entry if it is non-null, which holds for the placeholder
     * added by addLoader. Call it only while that placeholder is last, because it removes whatever
     * entry is in that position.
     */
    public void removeLoader() {
        hasLoader = false;
        if (exhibitors != null && exhibitors.size() > 0) {
            //the loader row is the last entry
            int lastIndex = exhibitors.size() - 1;
            Exhibitor loader = exhibitors.get(lastIndex);
            if (loader != null) {
                exhibitors.remove(lastIndex);
                notifyItemRemoved(lastIndex);
            }
        }
    }

    /**
     * One holder for both layouts: views whose ids are missing from the inflated layout stay null.
     */
    public class ExhibitorViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTitle, nameText;
        ImageView imageView, bookmarkIcon;
        LinearLayout titleLayout, infoLayout;
        FrameLayout exhibitorFrame;
        View lineView, dividerView, dividerBottom;
        ProgressBar loadingBar;

        public ExhibitorViewHolder(View itemView) {
            super(itemView);
            //view assign
            loadingBar = itemView.findViewById(R.id.progressBar);
            categoryTitle = itemView.findViewById(R.id.tvTitle);
            exhibitorFrame = itemView.findViewById(R.id.frmExhibitors);
            titleLayout = itemView.findViewById(R.id.linTitle);
            nameText = itemView.findViewById(R.id.tvExhibitorName);
            imageView = itemView.findViewById(R.id.ivExhibitorImage);
            bookmarkIcon = itemView.findViewById(R.id.ivExhibitorBookmark);
            infoLayout = itemView.findViewById(R.id.linearExhibitorInfo);
            lineView = itemView.findViewById(R.id.viewLine);
            dividerView = itemView.findViewById(R.id.viewDivider);
            dividerBottom = itemView.findViewById(R.id.viewDividerBottom);
        }

    }

}
