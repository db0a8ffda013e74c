/*
 * Shows one of five entity lists (attendees, speakers, exhibitors, sponsors or agenda items) in a
 * RecyclerView, chosen by the fromScreen string that is stored as type. getItemCount returns the
 * size of the list that matches type, ignoring case. onBindViewHolder fills a single row layout:
 * exhibitor rows get a name, a stall number and a logo loaded through Glide, agenda rows get a
 * day badge tinted with the theme color plus a time range, and the other rows a name and details.
 * Each row's favourite area gets a click listener. When the network is available, that listener
 * opens a Realm transaction, starts the profile or schedule screen matching type, and commits the
 * transaction.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.ScheduleInfoActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiService2;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Agenda;
import com.torritra.reponsemodels.Attendee;
import com.torritra.reponsemodels.Exhibitor;
import com.torritra.reponsemodels.Speaker;
import com.torritra.reponsemodels.Sponsor;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 *
 * RecyclerView Adapter class to show attendees, speakers, exhibitors, sponsors or agenda items
 * in a RecyclerView.
 *
 **/
public class MapLocationListAdapter extends RecyclerView.Adapter<MapLocationListAdapter.MapLocationViewHolder> {
    /**
     * Decides which list drives the count, the binding and the click target. It is compared,
     * ignoring case, against attendee, speaker, exhibitor, sponsor and agenda.
     */
    private String type = "";
    private GeneralHelper helper;
    private Context context;
    private Activity activity;
    /**
     * The constructor replaces these empty lists with its arguments, which may be null.
     * getItemCount and the binding branches check for null before reading them.
     */
    private List<Attendee> attendees = new ArrayList<>();
    private List<Speaker> speakers = new ArrayList<>();
    private List<Exhibitor> exhibitors = new ArrayList<>();
    private List<Sponsor> sponsors = new ArrayList<>();
    private List<Agenda> agendas = new ArrayList<>();


    /**
     * Keeps all five lists by reference, but only the list named by fromScreen is ever counted or
     * bound. The result of ApiService2.getInstance is not kept.
     */
    public MapLocationListAdapter(Activity activity, Context context, String fromScreen, List<Attendee> attendees, List<Speaker> speakers, List<Exhibitor> exhibitors, List<Sponsor> sponsors, List<Agenda> agendas) {
        this.activity = activity;
        this.context = context;
        helper = new GeneralHelper(context);
        helper.loadFont(Utility.FONT_NAME);
        helper.loadFont(Utility.FONT_NAME);
        ApiService2.getInstance(context);

        this.attendees = attendees;
        this.speakers = speakers;
        this.exhibitors = exhibitors;
        this.sponsors = sponsors;
        this.agendas = agendas;
        this.type = fromScreen;

        helper.log("Key", fromScreen + " ");
    }


    @Override
    public int getItemCount() {
        // For example, type "Speaker" with five speakers gives 5, while an unmatched type such as
        // "map" gives 0 whatever the lists hold.
        if (type != null) {
            if (type.equalsIgnoreCase("attendee")) {
                if (attendees != null) {
                    return attendees.size();
                } else {
                    return 0;
                }
            } else if (type.equalsIgnoreCase("speaker")) {
                if (speakers != null) {
                    return speakers.size();
                } else {
                    return 0;
                }
            } else if (type.equalsIgnoreCase("exhibitor")) {
                if (exhibitors != null) {
                    return exhibitors.size();
                } else {
                    return 0;
                }
            } else if (type.equalsIgnoreCase("sponsor")) {
                if (sponsors != null) {
                    return sponsors.size();
                } else {
                    return 0;
                }
            } else if (type.equalsIgnoreCase("agenda")) {
                if (agendas != null) {
                    return agendas.size();
                } else {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Every row reports type 1, the only case that onCreateViewHolder and onBindViewHolder handle.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Recolors the view's current background in place, according to its drawable kind. Backgrounds
     * of any other kind are left as they are.
     */
    public void tintBackground(Context context, View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }
    }

    @Override
    public void onBindViewHolder(MapLocationViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:

                if (type != null) {
                    // Exhibitor rows hide the time and the agenda badge and show the logo card
                    // instead.
                    if (type.equalsIgnoreCase("exhibitor")) {
                        holder.time.setVisibility(View.GONE);
                        holder.agendaImageLayout.setVisibility(View.GONE);
                        holder.exhibitorImageCard.setVisibility(View.VISIBLE);
                        holder.speakerImageLayout.setVisibility(View.VISIBLE);
                        holder.heading.setText(context.getResources().getString(R.string.exhibitor).toUpperCase());
                        if (exhibitors != null) {
                            // Only the first row shows the section heading, so the whole list
                            // reads as one titled group.
                            if (position == 0) {
                                holder.heading.setVisibility(View.VISIBLE);
                            } else {
                                holder.heading.setVisibility(View.GONE);
                            }
                            holder.favouriteLayout.setVisibility(View.VISIBLE);
                            if (exhibitors.get(position) != null) {
                                String name = "";

                                // Concatenating onto "" keeps name non-null, so a missing name
                                // only hides the name view.
                                if (exhibitors.get(position).getName() != null)
                                    name = name + exhibitors.get(position).getName();

                                if (!name.equalsIgnoreCase("")) {
                                    holder.name.setVisibility(View.VISIBLE);
                                    holder.name.setText(name);
                                } else {
                                    holder.name.setVisibility(View.GONE);
                                }


                                String profileDp = "";

                                // The logo URL is built as image base + "exhibitor/" + event id +
                                // "/150/" + file name. An empty or null file name leaves profileDp
                                // empty, so the placeholder is set directly and no Glide request
                                // is made.
                                if (exhibitors.get(position).getProfileImg() != null && !exhibitors.get(position).getProfileImg().equals("")) {
                                    profileDp = ApiClient.IMAGE_BASE_URL + "exhibitor/" + helper.getPref(Utility.EVENT_ID) + "/150/"
                                            + exhibitors.get(position).getProfileImg();
                                }

                                if (exhibitors.get(position).getStallNo() != null && !exhibitors.get(position).getStallNo().isEmpty()) {
                                    holder.designation.setVisibility(View.VISIBLE);
                                    holder.designation.setText(context.getResources().getString(R.string.stall_num, exhibitors.get(position).getStallNo()));
                                } else {
                                    holder.designation.setVisibility(View.GONE);
                                }

                                if (!profileDp.isEmpty()) {
                                    // The placeholder covers the load and the error drawable
                                    // covers a failed fetch, so the logo card always shows an
                                    // image.
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.placeholder(R.drawable.exhibitor_placeholder);
                                    requestOptions.error(R.drawable.exhibitor_placeholder);

                                    Glide.with(context).asBitmap().
                                            load(profileDp)
                                            .apply(requestOptions)
                                            .into(holder.exhibitorImage);
                                } else {
                                    holder.exhibitorImage.setImageResource(R.drawable.exhibitor_placeholder);
                                }
                            } else {
                                // A null exhibitor entry hides the favourite area, so that row
                                // offers no click target.
                                holder.favouriteLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.heading.setVisibility(View.GONE);
                            holder.favouriteLayout.setVisibility(View.GONE);
                        }

                    } else if (type.equalsIgnoreCase("agenda")) {
                        // Agenda rows swap the logo card for the date badge and show the time
                        // line.
                        holder.time.setVisibility(View.VISIBLE);
                        holder.agendaImageLayout.setVisibility(View.VISIBLE);
                        holder.exhibitorImageCard.setVisibility(View.GONE);
                        holder.speakerImageLayout.setVisibility(View.VISIBLE);
                        holder.heading.setText(context.getResources().getString(R.string.agenda).toUpperCase());
                        if (agendas != null) {
                            if (position == 0) {
                                holder.heading.setVisibility(View.VISIBLE);
                            } else {
                                holder.heading.setVisibility(View.GONE);
                            }
                            // Set visible again here because this holder may have been hidden by
                            // an earlier binding of a null item.
                            holder.favouriteLayout.setVisibility(View.VISIBLE);
                            if (agendas.get(position) != null) {
                                String name = "";

                                if (agendas.get(position).getName() != null)
                                    name = name + agendas.get(position).getName();

                                if (!name.equalsIgnoreCase("")) {
                                    holder.name.setVisibility(View.VISIBLE);
                                    holder.name.setText(name);
                                } else {
                                    holder.name.setVisibility(View.GONE);
                                }

                                if(agendas.get(position).getAgendaDate() != null
                                && !agendas.get(position).getAgendaDate().equalsIgnoreCase("")) {
                                    try {
                                        // The pattern matches the trailing Z as a literal
                                        // character. Only the two-digit day of the month from the
                                        // parsed date is shown in the badge.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                        Date date = sdf.parse(agendas.get(position).getAgendaDate());
                                        String day = (String) DateFormat.format("dd", date);
                                        holder.agendaChar.setText(day);
                                        holder.agendaChar.setVisibility(View.VISIBLE);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        holder.agendaChar.setText("");
                                    }
                                } else {
                                    holder.agendaChar.setVisibility(View.GONE);
                                }

                                String startTime = "";
                                String endTime = "";

                                // Start and end are each formatted separately by the helper, and a
                                // null or empty value stays "", which the display choice below
                                // depends on.
                                if(agendas.get(position).getStartTimeMilli() != null
                                && !agendas.get(position).getStartTimeMilli().isEmpty()) {
                                    startTime = helper.formatTimeInUserZone(agendas.get(position).getStartTimeMilli());
                                }
                                if(agendas.get(position).getEndTimeMilli() != null
                                        && !agendas.get(position).getEndTimeMilli().isEmpty()) {
                                    endTime = helper.formatTimeInUserZone(agendas.get(position).getEndTimeMilli());
                                }

                                helper.log("Time", startTime +" - "+ endTime);

                                // With both times set, both are upper-cased and joined, so "10:00
                                // am" and "11:30 am" become "10:00 AM - 11:30 AM". When only one
                                // side is set, it is shown as formatted, without upper-casing.
                                if(!startTime.isEmpty() && !endTime.isEmpty()) {
                                    holder.time.setVisibility(View.VISIBLE);
                                    holder.time.setText(startTime.toUpperCase() + " - " + endTime.toUpperCase());
                                } else if(!startTime.isEmpty()) {
                                    holder.time.setVisibility(View.VISIBLE);
                                    holder.time.setText(startTime);
                                } else if(!endTime.isEmpty()) {
                                    holder.time.setVisibility(View.VISIBLE);
                                    holder.time.setText(endTime);
                                } else {
                                    holder.time.setVisibility(View.GONE);
                                }

                                // The badge background is tinted on every bind. THEME_COLOR must
                                // be a string that Color.parseColor accepts.
                                tintBackground(context,holder.agendaChar, Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
                            } else {
                                holder.favouriteLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.heading.setVisibility(View.GONE);
                            holder.favouriteLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // Attendee, speaker and sponsor rows: a person's picture, the name, and
                        // designation and company, a speaker's short description or a sponsor's title.
                        holder.time.setVisibility(View.GONE);
                        holder.agendaImageLayout.setVisibility(View.GONE);
                        holder.exhibitorImageCard.setVisibility(View.GONE);
                        holder.image.setVisibility(View.VISIBLE);
                        holder.heading.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                        String name, designation, company = "";
                        int heading;
                        if (type.equalsIgnoreCase("attendee")) {
                            heading = R.string.map_attendees;
                            name = attendees.get(position).getFirstName() + " " + attendees.get(position).getLastName();
                            designation = attendees.get(position).getDesignation();
                            company = attendees.get(position).getOrganisationName();
                        } else if (type.equalsIgnoreCase("speaker")) {
                            heading = R.string.map_speakers;
                            name = speakers.get(position).getName();
                            designation = speakers.get(position).getShortDescription();
                        } else {
                            heading = R.string.map_sponsors;
                            name = sponsors.get(position).getName();
                            designation = sponsors.get(position).getSponsorTitle();
                        }
                        holder.heading.setText(context.getResources().getString(heading).toUpperCase());
                        holder.name.setText(name);
                        holder.designation.setText(designation);
                        holder.company.setText(company);
                    }

                    // Attached on every bind for any type. It captures the position of this bind
                    // and uses it to index the list named by type.
                    holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network, nothing is opened and the internet error toast is
                            // shown instead.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                Realm realm = Realm.getDefaultInstance();
                                // Realm does not allow beginTransaction while a transaction is
                                // already open, so a transaction left open on this thread is
                                // cancelled first.
                                if (realm.isInTransaction())
                                    realm.cancelTransaction();

                                realm.beginTransaction();

                                if (type.equalsIgnoreCase("attendee")) {
                                    // Appending "" turns a null designation or organisation into
                                    // the text "null" instead of a null extra.
                                    Intent intent = new Intent(context, AttendeeProfileActivity.class);
                                    intent.putExtra("cameFrom", "InteractiveMapLocationAdatepterInner");
                                    intent.putExtra("name", attendees.get(position).getFirstName() + " " + attendees.get(position).getLastName());
                                    intent.putExtra("designation", attendees.get(position).getDesignation() + "");
                                    intent.putExtra("organisation", attendees.get(position).getOrganisationName() + "");
                                    // The profile image URL uses the original-size picture under
                                    // the "profile/" path of the image base.
                                    intent.putExtra("profileImg", ApiClient.IMAGE_BASE_URL + "profile/" + attendees.get(position).getProfilePictures().getOrignal());
                                    intent.putExtra("targetId", attendees.get(position).getId());
                                    intent.putExtra("attendee", (Serializable) attendees.get(position));
                                    intent.putExtra("position", position);
                                    context.startActivity(intent);

                                } else if (type.equalsIgnoreCase("speaker")) {
                                    Intent intent = new Intent(context, SpeakerProfileActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("cameFrom", "SpeakerListFragmentAdapter");
                                    intent.putExtra("speaker", (Serializable) speakers.get(position));
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", "speaker");
                                    context.startActivity(intent);
                                } else if (type.equalsIgnoreCase("exhibitor")) {
                                    // Looks up the offline exhibitor record whose assign_id
                                    // matches this row. A found record has its event id, organiser
                                    // id and id overwritten; otherwise a new record is created
                                    // with assign_id as its primary key and the same fields set.
                                    RealmQuery<com.torritra.models.statecall.offline.Exhibitor> query = realm.where(com.torritra.models.statecall.offline.Exhibitor.class);
                                    query.equalTo("assign_id", exhibitors.get(position).getAssign_id());
                                    com.torritra.models.statecall.offline.Exhibitor exhibitor = query.findFirst();

                                    if (exhibitor != null) {
                                        exhibitor.setEvent_id(exhibitors.get(position).getEvent_id());
                                        exhibitor.setOrganiserId(exhibitors.get(position).getOrganiserId() + "");
                                        exhibitor.setId(exhibitors.get(position).getId());
                                    } else {
                                        exhibitor = realm.createObject(com.torritra.models.statecall.offline.Exhibitor.class, exhibitors.get(position).getAssign_id());
                                        exhibitor.setId(exhibitors.get(position).getId());
                                        exhibitor.setEvent_id(exhibitors.get(position).getEvent_id());
                                        exhibitor.setOrganiserId(exhibitors.get(position).getOrganiserId() + "");
                                        realm.copyToRealmOrUpdate(exhibitor);
                                    }

                                    Intent intent = new Intent(context, SpeakerProfileActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("cameFrom", "ExhibitorsListFragmentAdapter");
                                    intent.putExtra("exhibitor", exhibitor);
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", "exhibitor");
                                    context.startActivity(intent);
                                } else if (type.equalsIgnoreCase("sponsor")) {
                                    Intent intent = new Intent(context, SpeakerProfileActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("cameFrom", "SponsorListFragmentAdapter");
                                    intent.putExtra("sponsor", (Serializable) sponsors.get(position));
                                    intent.putExtra("position", position);
                                    intent.putExtra("type", "sponsor");
                                    context.startActivity(intent);
                                } else if (type.equalsIgnoreCase("agenda")) {
                                    Intent intent = new Intent(context, ScheduleInfoActivity.class);
                                    // The agenda item is passed as a Parcelable together with both
                                    // its _id and its id values.
                                    intent.putExtra("agendaData", (Parcelable) agendas.get(position));
                                    intent.putExtra("agenda_id", agendas.get(position).get_id());
                                    intent.putExtra("agenda_id_small", agendas.get(position).getId());
                                    intent.putExtra("position", position);
                                    intent.putExtra("cameFrom", "InteractiveMapLocationAdatepterInner");
                                    context.startActivity(intent);
                                }

                                // The commit runs after startActivity in every branch, including
                                // the branches that write nothing to Realm.
                                realm.commitTransaction();
                                realm.close();

                            } else {
                                // The first child of android.R.id.content is the activity's own
                                // root layout, which serves as the anchor for the toast.
                                ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                helper.showToast(container, context.getResources().getString(R.string.internet_err));
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public MapLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        MapLocationViewHolder viewHolder = null;
        // Only view type 1 inflates a row. Any other value would return null, but getItemViewType
        // only ever returns 1.
        switch (viewType) {
            case 1:
                // The layout is inflated without a parent, so the root layout params of the item
                // layout are not resolved against the RecyclerView.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_map_location_item, null);
                viewHolder = new MapLocationViewHolder(itemView, 1);
                break;
        }
        return viewHolder;
    }

    /**
     * Holds every view used by both exhibitor and agenda rows; each bind decides which of them are
     * shown.
     */
    public class MapLocationViewHolder extends RecyclerView.ViewHolder {

        private TextView heading, time, designation, company, name, agendaChar;
        private RelativeLayout favouriteLayout;
        private LinearLayout speakerImageLayout, agendaImageLayout;
        private CircularImageView image;
        private CardView exhibitorImageCard;
        private ImageView exhibitorImage;

        public MapLocationViewHolder(View itemView, int viewType) {
            super(itemView);

            speakerImageLayout = itemView.findViewById(R.id.linSpeakerImage);
            agendaImageLayout = itemView.findViewById(R.id.linAgendaImage);
            exhibitorImageCard = itemView.findViewById(R.id.cardExhibitorImage);
            heading = itemView.findViewById(R.id.tvHeading);
            time = itemView.findViewById(R.id.tvTime);
            designation = itemView.findViewById(R.id.tvDesignation);
            company = itemView.findViewById(R.id.tvCompany);
            name = itemView.findViewById(R.id.tvName);
            favouriteLayout = itemView.findViewById(R.id.relFavourite);
            image = itemView.findViewById(R.id.ivImage);
            exhibitorImage = itemView.findViewById(R.id.ivExhibitorImage);
            agendaChar = itemView.findViewById(R.id.tvAgendaChar);
        }

    }

}
