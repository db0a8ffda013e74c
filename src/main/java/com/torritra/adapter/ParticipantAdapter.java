/*
 * Shows event participants as rows with a name and an icon, with a bottom loader row used while
 * more items load. The loader is an extra element at the end of the participants list: while the
 * public loading flag is true, getItemViewType marks the last position as type 1, which is
 * inflated from the loader layout. Callers append that element and set loading, and later call
 * removeLoader, which clears the flag and removes the last element. Both row kinds share
 * ParticipantViewHolder, whose fields are null for views that the inflated layout lacks.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder> {

    private Context context;
    private List<ListCustomSection> participants;
    public View loaderView;
    private Activity activity;
    public GeneralHelper helper;

    private RequestOptions requestOptions;
    /**
     * Must be true for the last row to be drawn as the loader; removeLoader sets it back to false.
     */
    public boolean loading = false;
    public ParticipantAdapter(Activity activity, View loaderView, Context context, int totalParticipants, List<ListCustomSection> participants) {
        this.activity = activity;
        this.context = context;
        this.participants = participants;
        this.loaderView = loaderView;

        helper = new GeneralHelper(context);
        helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);
        Color.parseColor(helper.getPref(Utility.THEME_COLOR));

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.section_image_placeholde_wide);
        requestOptions.error(R.drawable.section_image_placeholde_wide);


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        if (participants == null) {
            return 0;
        }
        return participants.size();
    }


    @Override
    @NonNull
    public ParticipantAdapter.ParticipantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ParticipantViewHolder holder = null;
        switch (viewType) {
            case 0:
                View v0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.single_layout_event_participant_profile, null);
                holder = new ParticipantViewHolder(v0);
                break;
            case 1:
                View v1 = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                holder = new ParticipantViewHolder(v1);
                break;

            default:
                break;
        }
        // Null for any view type other than 0 or 1; getItemViewType returns only those two.
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // Position 0 is always a participant row, even while loading with a single element.
            return 0;
        } else if (position == participants.size() - 1 && loading) {
            // Example: 10 elements with loading set draws index 9 as the loader and indexes 0 to 8
            // as participants.
            return 1;
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ParticipantViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, leaving that row partly bound.
        try {
            switch (getItemViewType(position)) {
                case 0:
                    if (participants.get(position) != null) {
                        //Name
                        if (participants.get(position).getName() != null && !participants.get(position).getName().isEmpty()) {
                            holder.nameText.setText(participants.get(position).getName());
                        } else {
                            holder.nameText.setText("");
                        }

                        //Photo
                        if (participants.get(position).getIconId() != null && !participants.get(position).getIconId().equals("")) {
                            // The icon URL is built from the id, so an id of "42" loads BASE_URL +
                            // "icon_png/42.png".
                            Glide.with(context).asBitmap().
                                    load(ApiClient.BASE_URL + "icon_png/" + participants.get(position).getIconId() + ".png").into(holder.profileImage);
                        }else{
                            // Clearing the image stops a recycled holder from showing the previous
                            // participant's icon.
                            holder.profileImage.setImageResource(0);
                        }
                    }
                        break;
                case 1:
                    // These views exist only in the loader layout, which is why this runs only for
                    // type 1.
                    holder.bottomLoaderLayout.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // The spinner is tinted with the theme colour preference each time the loader
                    // row is bound.
                    holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println("Something with exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Drops the trailing loader element once loading has finished; loading is cleared first, so
     * any rebind treats the last row as a participant.
     */
    public void removeLoader() {
        loading = false;

        if (participants != null && participants.size() > 0) {
            int lastPosition = participants.size() - 1;
            ListCustomSection lastItem = participants.get(lastPosition);
            // Removes the last element only when it is non-null; a null entry at the end stays in
            // the list.
            if (lastItem != null) {
                participants.remove(lastPosition);
                // Reports just the removed index, so RecyclerView can animate that row away
                // without a full refresh.
                notifyItemRemoved(lastPosition);
            }
        }
    }


    /**
     * Used for both row kinds; each lookup returns null when the inflated layout has no view with
     * that id.
     */
    public class ParticipantViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView nameText;
        RelativeLayout mainLayout;
        LinearLayout bottomLoaderLayout;
        ProgressBar progressBar;
        public ParticipantViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.imgParticipantProfile);
            mainLayout = itemView.findViewById(R.id.relMainParticipantProfile);
            nameText = itemView.findViewById(R.id.txtParticipantProfileName);
            bottomLoaderLayout = itemView.findViewById(R.id.linBottomLoader);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

}
