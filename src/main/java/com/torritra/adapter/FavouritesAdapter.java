/*
 * Builds the favourites screen as one RecyclerView item per kind, and fills each item by hand with
 * child rows in a LinearLayout rather than a nested list. The set of kinds is fixed in the
 * constructor from the keys present in the caller's sections map. The lists under those keys are
 * read again on every bind, so a rebind drops favourites whose isFav has changed and collapses a
 * kind left with none. Each child row carries an Intent built when the row is made, holding that
 * item's data for its profile screen.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.FavouriteListingActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.interfaces.BookmarkListener;
import com.torritra.models.statecall.offline.Attendee;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.Sponsor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The favourites, one row per kind in the order attendee, speaker, exhibitor, sponsor (the rows
 * ListFragment refreshes by index), each with the bookmarked ones of that kind the sections map
 * holds. A favourite whose bookmark was taken away elsewhere (isFav no longer "YES") leaves its
 * row; a kind with none left is hidden. A tap opens the profile. With several kinds, View all
 * opens every favourite of one kind (FavouriteListingActivity).
 */
public class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.SectionViewHolder> {

    /**
     * The order here sets the order of the sections, and each index also picks the title at the
     * same index in TITLES.
     */
    public static final String[] KINDS = {"attendee", "speaker", "exhibitor", "sponsor"};
    /**
     * Must stay parallel to KINDS, since indexOf turns a kind into an index into this array.
     */
    private static final int[] TITLES = {R.string.favourite_attendees, R.string.favourite_speakers, R.string.favourite_exhibitors, R.string.favourite_sponsors};

    private final Activity activity;
    private final Context context;
    /**
     * The caller's map from kind to a List of model objects, held by reference and read on every
     * bind.
     */
    private final Map<String, Object> sections;
    private final BookmarkListener bookmarkListener;
    private final GeneralHelper helper;
    /**
     * Only the KINDS present in sections, in KINDS order, computed once. For example, a map with
     * "sponsor" and "attendee" gives ["attendee", "sponsor"], so position 1 is the sponsor
     * section; keys added to the map later are never shown.
     */
    private final List<String> kinds = new ArrayList<>();

    public FavouritesAdapter(Activity activity, Context context, Map<String, Object> sections, BookmarkListener bookmarkListener) {
        this.activity = activity;
        this.context = context;
        this.sections = sections;
        this.bookmarkListener = bookmarkListener;
        this.helper = new GeneralHelper(context);
        // Walking KINDS instead of the map's keys keeps the section order fixed whatever order the
        // map iterates in.
        for (String kind : KINDS) {
            if (sections.containsKey(kind)) {
                kinds.add(kind);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts kinds that currently have no favourites too; onBindViewHolder collapses those
        // rather than removing them.
        return kinds.size();
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_favourite_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        String kind = kinds.get(position);
        // The value under a present key must be a non-null list of Attendee, Speaker, Exhibitor or
        // Sponsor objects, because isFavourite and row cast each item to one of these.
        List<?> items = (List<?>) sections.get(kind);
        // Holders are recycled, so the previous kind's rows must be cleared, or rows would pile up
        // on each bind.
        holder.items.removeAllViews();
        int shown = 0;
        for (Object item : items) {
            if (isFavourite(item)) {
                holder.items.addView(row(item));
                shown++;
            }
        }
        String title = context.getString(TITLES[indexOf(kind)]);
        holder.title.setText(title);
        holder.viewAll.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
        // Depends on how many kinds the map holds, not on how many have favourites, so a collapsed
        // empty section still counts towards showing View all.
        holder.viewAll.setVisibility(kinds.size() > 1 ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, so a recycled holder opens the kind and title it
        // now shows.
        holder.viewAll.setOnClickListener(v -> {
            Intent intent = new Intent(context, FavouriteListingActivity.class);
            intent.putExtra("type", kind);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        });
        // Height and visibility are set on both branches, so a holder collapsed for an empty kind
        // opens up again when reused for a kind with favourites.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.height = shown > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only called with kinds taken from KINDS, so the loop always finds a match; an unknown kind
     * would fall back to 0, the attendee title.
     */
    private static int indexOf(String kind) {
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i].equals(kind)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Any item that is not an Attendee, Speaker or Exhibitor is cast to Sponsor. The comparison
     * ignores case and accepts null, so "yes" counts as a favourite and a null isFav does not.
     */
    private static boolean isFavourite(Object item) {
        String isFav = item instanceof Attendee ? ((Attendee) item).getIsFav() : item instanceof Speaker ? ((Speaker) item).getIsFav()
                : item instanceof Exhibitor ? ((Exhibitor) item).getIsFav() : ((Sponsor) item).getIsFav();
        return "YES".equalsIgnoreCase(isFav);
    }

    /** One favourite's row: name and a line about it; a tap opens its profile. */
    private View row(Object item) {
        // Inflated without a parent because the row is attached later with addView, so the layout_
        // attributes on the XML root are not applied here.
        View row = LayoutInflater.from(context).inflate(R.layout.single_layout_favourite_item, null, false);
        String name;
        String info;
        Intent intent;
        if (item instanceof Attendee) {
            Attendee attendee = (Attendee) item;
            // trim removes the joining space when one part is empty; for example, first name "Ana"
            // with an empty last name gives "Ana".
            name = (attendee.getFirstName() + " " + attendee.getLastName()).trim();
            info = attendee.getDesignation();
            // Attendees get their fields as separate extras, whereas the other kinds pass the
            // whole model object.
            intent = new Intent(context, AttendeeProfileActivity.class);
            intent.putExtra("cameFrom", "FavouritesAdapter");
            intent.putExtra("name", name);
            intent.putExtra("designation", attendee.getDesignation());
            intent.putExtra("organisation", attendee.getOrganisationName());
            // The picture URL is built from the API base, the "profile/" path and the stored file
            // name.
            intent.putExtra("profileImg", ApiClient.BASE_URL + "profile/" + attendee.getProfilePicture());
            intent.putExtra("targetId", attendee.getId());
        } else if (item instanceof Speaker) {
            Speaker speaker = (Speaker) item;
            name = speaker.getName();
            info = speaker.getShortDescription();
            // Speakers, exhibitors and sponsors all open SpeakerProfileActivity; the "type" extra
            // and the key holding the object tell them apart.
            intent = new Intent(context, SpeakerProfileActivity.class);
            intent.putExtra("speaker", speaker);
            intent.putExtra("type", "speaker");
        } else if (item instanceof Exhibitor) {
            Exhibitor exhibitor = (Exhibitor) item;
            name = exhibitor.getName();
            // The info line stays empty when there is no stall number, and is formatted through
            // R.string.stall_num otherwise.
            info = exhibitor.getStallNo() == null || exhibitor.getStallNo().isEmpty() ? "" : context.getString(R.string.stall_num, exhibitor.getStallNo());
            intent = new Intent(context, SpeakerProfileActivity.class);
            intent.putExtra("exhibitor", exhibitor);
            intent.putExtra("type", "exhibitor");
        } else {
            Sponsor sponsor = (Sponsor) item;
            name = sponsor.getName();
            info = sponsor.getSponsorTitle();
            intent = new Intent(context, SpeakerProfileActivity.class);
            intent.putExtra("sponsor", sponsor);
            intent.putExtra("type", "sponsor");
        }
        ((TextView) row.findViewById(R.id.tvFavName)).setText(name);
        ((TextView) row.findViewById(R.id.tvFavInfo)).setText(info);
        // The Intent was filled when the row was built, so a tap opens the data the item had at
        // that bind.
        row.setOnClickListener(v -> activity.startActivity(intent));
        return row;
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout items;
        final TextView viewAll;

        SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvSectionTitle);
            items = itemView.findViewById(R.id.linFavourites);
            viewAll = itemView.findViewById(R.id.tvViewAll);
        }
    }
}
