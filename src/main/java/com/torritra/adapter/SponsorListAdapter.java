/*
 * Shows a list of sponsors in a RecyclerView. Consecutive rows that share a sponsor title are
 * grouped under one header and closed by a separator, and an empty Sponsor at the end of the list
 * stands for a progress spinner while more items load. addLoadingItem and removeLoadingItem add
 * and remove that entry in the caller's own list and set isLoadingMore, which getItemViewType
 * reads to give the last row type 1. Tapping a row opens SpeakerProfileActivity. Tapping the
 * bookmark icon flips it at once, sends the new state through ApiClient2, writes the returned
 * isFav back into the list and informs ExhibitorsFragment's static listener. If the call fails,
 * the icon is put back.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.torritra.activity.LoginActivity;
import com.torritra.activity.SpeakerProfileActivity;
import com.torritra.api.ApiCallback;
import com.torritra.api.ApiClient;
import com.torritra.api.ApiClient2;
import com.torritra.fragment.MeetingFragment;
import com.torritra.interfaces.AttendeeChangeListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Sponsor;
import com.torritra.reponsemodels.MainResponse;

import io.realm.Realm;

import java.util.List;

public class SponsorListAdapter extends RecyclerView.Adapter<SponsorListAdapter.SponsorViewHolder> {

    /**
     * Public so that BookmarkClickListener can read preferences, log and show toasts through the
     * adapter it holds.
     */
    public GeneralHelper generalHelper;
    /**
     * The constructor keeps the caller's list reference, so adding or removing the loading entry
     * also changes the caller's list.
     */
    List<Sponsor> sponsors;
    Activity activity;
    Context context;
    public View headerView;
    /**
     * Written by addLoadingItem and removeLoadingItem. When it is true, getItemViewType treats the
     * last row as the loader row.
     */
    public boolean isLoadingMore = false;
    /**
     * Loaded once in the constructor and then applied to the name and title of every row bound.
     */
    public Typeface typeface;
    /**
     * Fetched once through getInstance and reused for every bookmark toggle.
     */
    ApiClient2 bookmarkApi;

    /**
     * Sets up the helper before the typeface, because the font is loaded through
     * generalHelper.loadFont.
     */
    public SponsorListAdapter(Activity activity, View headerView, Context context, List<Sponsor> sponsors)
    {
        this.activity = activity;
        this.context = context;
        this.sponsors = sponsors;
        this.headerView = headerView;
        generalHelper = new GeneralHelper(context);

        bookmarkApi = ApiClient2.getInstance(context);

        typeface = generalHelper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of a NullPointerException.
        if (sponsors == null)
            return 0;
        return sponsors.size();
    }

    /**
     * Position 0 is tested first and always gets type 0. Only a later last row gets the loader
     * type, and only while isLoadingMore is set. Example: five sponsors plus the loading entry
     * give size 6, so position 5 returns 1 and positions 0 to 4 return 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0)
        {
            return 0;
        }
        else if(position == sponsors.size()-1 && isLoadingMore)
        {
            return 1;
        }
        else
            return 0;
    }

    public void addLoadingItem()
    {
        // The flag is set before notifyItemInserted, so when the new row is bound, getItemViewType
        // already reports it as type 1.
        isLoadingMore = true;
        Sponsor sponsor = new Sponsor();//create empty obj for load more
        sponsors.add(sponsor);
        notifyItemInserted(sponsors.size() -1);
    }

    /**
     * The whole bind runs inside a try. If any step throws, for example Color.parseColor on a
     * theme colour preference it cannot parse, the stack trace is printed and the rest of that row
     * is left as it was, except that its tap listeners are cleared.
     */
    @Override
    public void onBindViewHolder(@NonNull final SponsorViewHolder itemHolder, final int position){
        try
        {
            int viewType = getItemViewType(position);
            switch (viewType){
                case 0:
                    // A null entry has all its parts hidden in the else branch below, so it takes
                    // up no visible space.
                    if(sponsors.get(position)!=null){
                        // A sponsor whose is_deactive equals 1 only has its frame hidden. Header
                        // and separator visibility are still worked out for it.
                        if(sponsors.get(position).getIs_deactive()!=null && sponsors.get(position).getIs_deactive()==1)
                        {
                            itemHolder.frameLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            itemHolder.frameLayout.setVisibility(View.VISIBLE);
                        }

                        itemHolder.nameView.setTypeface(typeface);
                        itemHolder.titleView.setTypeface(typeface);
                        String title = "";
                        // A header appears only when the title differs from the previous row's
                        // title, ignoring case, and null titles count as "". Example: titles Gold,
                        // gold, Silver show the header at row 0 only through the branch below,
                        // none at row 1 and "Silver" at row 2.
                        if(position != 0) {
                            if (sponsors.get(position).getSponsorTitle() != null) {
                                title = sponsors.get(position).getSponsorTitle();
                            }
                            String previousTitle = "";
                            if (sponsors.get(position - 1) != null && sponsors.get(position - 1).getSponsorTitle() != null) {
                                previousTitle = sponsors.get(position - 1).getSponsorTitle();
                            }
                            if (title.equalsIgnoreCase(previousTitle))
                            {
                                itemHolder.titleLayout.setVisibility(View.GONE);
                                itemHolder.titleView.setText("");
                            }
                            else
                            {
                                if (!title.isEmpty())
                                {
                                    itemHolder.titleLayout.setVisibility(View.VISIBLE);
                                    itemHolder.titleView.setText(title);
                                }
                                else
                                {
                                    itemHolder.titleLayout.setVisibility(View.GONE);
                                    itemHolder.titleView.setText("");
                                }
                            }
                        }
                        else
                        {
                            // The first row has no previous row, so it shows a header whenever its
                            // own title is non-empty.
                            if(sponsors.get(position).getSponsorTitle() != null && !sponsors.get(position).getSponsorTitle().isEmpty())
                            {
                                itemHolder.titleLayout.setVisibility(View.VISIBLE);
                                itemHolder.titleView.setText(sponsors.get(position).getSponsorTitle());
                            }
                            else
                            {
                                itemHolder.titleLayout.setVisibility(View.GONE);
                                itemHolder.titleView.setText("");
                            }
                        }

                        // A row that is not last gets dividerBottom when the next row's title
                        // differs, which closes the group. Otherwise it gets the thin bottomLine.
                        // Example: Gold, Gold, Silver gives bottomLine at row 0 and dividerBottom
                        // at row 1.
                        if(position != sponsors.size()-1) {
                            String currentTitle = "";
                            if (sponsors.get(position).getSponsorTitle() != null) {
                                currentTitle = sponsors.get(position).getSponsorTitle();
                            }
                            String nextTitle = "";
                            if (sponsors.get(position + 1) != null && sponsors.get(position + 1).getSponsorTitle() != null) {
                                nextTitle = sponsors.get(position + 1).getSponsorTitle();
                            }
                            if (!currentTitle.equalsIgnoreCase(nextTitle))
                            {
                                itemHolder.bottomLine.setVisibility(View.GONE);
                                itemHolder.dividerBottom.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                itemHolder.bottomLine.setVisibility(View.VISIBLE);
                                itemHolder.dividerBottom.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // The last row has no next row, so the header is worked out again from
                            // the previous title. This gives the same result as the branches
                            // above. The position > 0 guard covers a list of one row.
                            String currentTitle = "";
                            if(sponsors.get(position).getSponsorTitle() != null){
                                currentTitle = sponsors.get(position).getSponsorTitle();
                            }

                            String previousTitle = "";
                            if(position > 0 && sponsors.get(position - 1) != null && sponsors.get(position - 1).getSponsorTitle() != null){
                                previousTitle = sponsors.get(position - 1).getSponsorTitle();
                            }

                            if (currentTitle.equalsIgnoreCase(previousTitle))
                            {
                                itemHolder.titleLayout.setVisibility(View.GONE);
                                itemHolder.titleView.setText("");
                            }
                            else
                            {
                                if (!currentTitle.isEmpty())
                                {
                                    itemHolder.titleLayout.setVisibility(View.VISIBLE);
                                    itemHolder.titleView.setText(currentTitle);
                                }
                                else
                                {
                                    itemHolder.titleLayout.setVisibility(View.GONE);
                                    itemHolder.titleView.setText("");
                                }
                            }

                            // The last row never shows either separator.
                            itemHolder.bottomLine.setVisibility(View.GONE);
                            itemHolder.dividerBottom.setVisibility(View.GONE);

                        }

                        String imageUrl = "";

                        // An image path is built only when a file name is present. It joins
                        // IMAGE_BASE_URL, "sponsor/", the stored event id, "/150/" and the file
                        // name. Otherwise imageUrl stays empty.
                        if(sponsors.get(position).getImgFileName() != null && !sponsors.get(position).getImgFileName().equals("")){
                            imageUrl = ApiClient.IMAGE_BASE_URL+"sponsor/"+generalHelper.getPref(Utility.EVENT_ID)+"/150/"+
                                    sponsors.get(position).getImgFileName();
                        }

                        String name = "";
                        // The name is trimmed, so a name of only spaces counts as empty.
                        if(sponsors.get(position).getName() != null && !sponsors.get(position).getName().trim().equals("")){
                            name = sponsors.get(position).getName().trim();
                            generalHelper.log("Name","Name = "+name);
                        }else {
                            name = "";
                        }

                        // isFav is compared to "YES" ignoring case. The selected state set here is
                        // what BookmarkClickListener reads to decide which way a tap toggles.
                        if(sponsors.get(position).getIsFav() != null && sponsors.get(position).getIsFav().equalsIgnoreCase("YES")){
                            itemHolder.bookmarkView.setSelected(true);
                            itemHolder.bookmarkView.setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)));
                            itemHolder.bookmarkView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark_filled));
                        }else {
                            itemHolder.bookmarkView.setSelected(false);
                            itemHolder.bookmarkView.setColorFilter(ContextCompat.getColor(context,R.color.unbookmark));
                            itemHolder.bookmarkView.setImageDrawable(activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                        }

                        if(!name.equals(""))
                        {
                            itemHolder.nameView.setVisibility(View.VISIBLE);
                            itemHolder.nameView.setText(name);
                        }
                        else {
                            // INVISIBLE rather than GONE keeps the name's space in the row layout
                            // even when there is no name.
                            itemHolder.nameView.setVisibility(View.INVISIBLE);
                            itemHolder.nameView.setText("");
                        }

                        // The placeholder and error images are the same drawable, so a failed load
                        // looks the same as an image that has not arrived yet.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.exhibitor_placeholder)
                                .error(R.drawable.exhibitor_placeholder).override(Target.SIZE_ORIGINAL);
                        // With no URL, the placeholder is still loaded through Glide into the
                        // view. This replaces whatever image a recycled holder showed for an
                        // earlier sponsor.
                        if(!imageUrl.isEmpty()) {
                            Glide.with(context)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .apply(options)
                                    .into(itemHolder.imageView);
                        }
                        else {
                            Glide.with(context)
                                    .asBitmap()
                                    .load(R.drawable.exhibitor_placeholder)
                                    .apply(options)
                                    .into(itemHolder.imageView);
                        }
                        generalHelper.log("ProfileImage","Profile image = "+imageUrl);


                        // A new listener is created on every bind. It stores the position at bind
                        // time, but the click handler reads the current row through
                        // holder.getAdapterPosition.
                        itemHolder.bookmarkView.setOnClickListener(new BookmarkClickListener(this,itemHolder,position));


                        // Uses the position captured when the row was bound, so the Sponsor sent
                        // as the extra is whatever sits at that index when the row is tapped.
                        itemHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                generalHelper.hideKeyboard(activity);
                                Intent intent = new Intent(context, SpeakerProfileActivity.class);
                                // The intent is started from the stored Context rather than the
                                // Activity, and it uses FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("cameFrom","SponsorListFragmentAdapter");
                                intent.putExtra("sponsor", sponsors.get(position));
                                intent.putExtra("position",position);
                                intent.putExtra("type","sponsor");
                                context.startActivity(intent);
                            }
                        });
                    }
                    else{
                        // Null entries hide the frame, the header and both separators.
                        itemHolder.frameLayout.setVisibility(View.GONE);
                        itemHolder.bottomLine.setVisibility(View.GONE);
                        itemHolder.titleLayout.setVisibility(View.GONE);
                        itemHolder.dividerBottom.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Only the spinner colour is set for the loader row, using the theme colour
                    // preference.
                    itemHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.getPref(Utility.THEME_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
        catch (Exception e){
            System.out.println("Something with exception:");
            e.printStackTrace();
            if (itemHolder.frameLayout != null)
                itemHolder.frameLayout.setOnClickListener(null);
            if (itemHolder.bookmarkView != null)
                itemHolder.bookmarkView.setOnClickListener(null);
        }
    }
    /**
     * Type 0 inflates the sponsor row without a parent. Type 1 inflates the loader with the
     * container for layout parameters but does not attach it. Any other type returns null.
     */
    @NonNull
    @Override
    public SponsorViewHolder onCreateViewHolder(@NonNull final ViewGroup container, int viewType) {
        switch (viewType){
            case 0:
                View viewItem0 = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.single_layout_sponsor_list, null);
                return new SponsorViewHolder(viewItem0);
            case 1://loader
                View viewItem1 = LayoutInflater.from(context)
                        .inflate(R.layout.layout_bottom_loader, container, false);
                return new SponsorViewHolder(viewItem1);
        }
        return null;
    }


    /**
     * Keeps the adapter, the holder and the bind-time position. All three are used again by the
     * asynchronous API callback.
     */
    class BookmarkClickListener implements View.OnClickListener{

        final SponsorListAdapter adapter;
        final SponsorViewHolder holder;
        final int position;

        BookmarkClickListener(SponsorListAdapter adapter, SponsorViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Users who are not logged in are sent to LoginActivity, and nothing is toggled.
            if(adapter.generalHelper.getBooleanPref(Utility.IS_LOGGED_IN))
            {
                if (NetworkUtil.isNetworkAvailable(adapter.context))
                {
                    // A sponsor with a null or empty id does nothing when tapped. No request is
                    // sent and the icon does not change.
                    if(adapter.sponsors.get(holder.getAdapterPosition()).getId() != null && !adapter.sponsors.get(holder.getAdapterPosition()).getId().equals(""))
                    {
                        BodyParameterClass param = new BodyParameterClass(adapter.generalHelper);
                        param.user_id = ""+adapter.sponsors.get(holder.getAdapterPosition()).getId();
                        // The sponsor id is sent as user_id with the user_type "SPONSER". The same
                        // values are later passed to the bookmark listener.
                        param.user_type = "SPONSER";
                        // The current adapter position is stored as a string in the request
                        // parameters. onResponse parses it back to find the list entry to update.
                        param.positionToUpdate = ""+holder.getAdapterPosition();
                        // The icon flips before the request is sent. Its current selected state
                        // decides the value sent: a selected icon sends "No", an unselected one
                        // sends "YES".
                        if(holder.bookmarkView.isSelected())
                        {
                            param.bookmark = "No";
                            holder.bookmarkView.setColorFilter(ContextCompat.getColor(adapter.context, R.color.unbookmark));
                            holder.bookmarkView.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                            holder.bookmarkView.setSelected(false);
                        }
                        else
                        {
                            param.bookmark = "YES";
                            holder.bookmarkView.setColorFilter(Color.parseColor(adapter.generalHelper.getPref(Utility.THEME_COLOR)));
                            holder.bookmarkView.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
                            holder.bookmarkView.setSelected(true);
                        }

                        // initUserCalls is called on the shared client before every toggle
                        // request.
                        adapter.bookmarkApi.initUserCalls();
                        adapter.bookmarkApi.toggleBookmarkEvent(adapter.activity, param, new ApiCallback() {
                            @Override
                            public void onSuccess(MainResponse responsePojo) {
                                // A null response leaves the icon in its flipped state, and the
                                // list is not changed.
                                if (responsePojo != null)
                                {
                                    if(responsePojo.getStatus() == 200)
                                    {
                                        if(responsePojo.getMessage() != null && !responsePojo.getMessage().equals(""))
                                        {
                                            // The toast is attached to the first child of the
                                            // activity's content view.
                                            ViewGroup parent = (ViewGroup)((ViewGroup)adapter.activity.findViewById(android.R.id.content)).getChildAt(0);
                                            adapter.generalHelper.showToast(parent, responsePojo.getMessage());
                                        }

                                        // Only a successful reply that carries isFav updates the
                                        // list. That way later rebinds, and the onError rollback,
                                        // use the server's value.
                                        if (responsePojo.getData() != null && responsePojo.getData().getIsFav() != null)
                                        {
                                            Realm realm = Realm.getDefaultInstance();
                                            if (realm.isInTransaction())
                                            {
                                                realm.cancelTransaction();
                                            }
                                            realm.beginTransaction();

                                            // Parses the stored position back, or uses -1 if it is
                                            // empty. Example: a holder at adapter position 3
                                            // stored "3", so entry 3 is updated.
                                            int positionToUpdate = -1;
                                            if (param.positionToUpdate != null && !param.positionToUpdate.trim().isEmpty())
                                            {
                                                positionToUpdate = Integer.parseInt(param.positionToUpdate);
                                            }

                                            // The size check skips the update when the list has
                                            // shrunk since the tap, for example after
                                            // removeLoadingItem.
                                            if (adapter.sponsors.size() > positionToUpdate)
                                            {
                                                sponsors.get(positionToUpdate).setIsFav(responsePojo.getData().getIsFav());
                                            }

                                            realm.commitTransaction();
                                            realm.close();

                                            // The listener is read from ExhibitorsFragment's
                                            // static field at response time and may be null. It
                                            // receives the type, Utility.BOOKMARK_SOURCE, the
                                            // position, the id and the value that was sent.
                                            AttendeeChangeListener listener = MeetingFragment.sponsorListenerInstance;
                                            if (listener != null)
                                            {
                                                listener.onFavouriteChanged(param.user_type, Utility.BOOKMARK_SOURCE, positionToUpdate, ""+param.user_id, param.bookmark);
                                            }
                                        }
                                        adapter.generalHelper.log("Bookmark_response", responsePojo.getMessage());
                                    }
                                    else
                                    {
                                        // A status other than 200 shows an error dialog, and the
                                        // icon stays flipped.
                                        adapter.generalHelper.showErrorDialog(adapter.activity, adapter.context,
                                                ""+responsePojo.getStatus(),
                                                ""+responsePojo.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                adapter.generalHelper.log("Bookmark_response_err", ""+errorMessage);
                                if(!"YES".equalsIgnoreCase(adapter.sponsors.get(position).getIsFav()))
                                {
                                    holder.bookmarkView.setColorFilter(ContextCompat.getColor(adapter.context, R.color.unbookmark));
                                    holder.bookmarkView.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_hollow));
                                    holder.bookmarkView.setSelected(false);
                                }
                                else
                                {
                                    holder.bookmarkView.setColorFilter(Color.parseColor(adapter.generalHelper.getPref(Utility.THEME_COLOR)));
                                    holder.bookmarkView.setImageDrawable(adapter.activity.getResources().getDrawable(R.drawable.bookmark_filled));
                                    holder.bookmarkView.setSelected(true);
                                }
                            }
                        });
                    }
                }
                else
                {
                    ViewGroup parent = (ViewGroup)((ViewGroup)adapter.activity.findViewById(android.R.id.content)).getChildAt(0);
                    adapter.generalHelper.showToast(parent, adapter.context.getResources().getString(R.string.internet_err));
                }
            }
            else
            {
                // The login intent carries a "camefrom" extra and is started from the Context with
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(adapter.activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("camefrom","HeaderTabSingleFragment");
                adapter.context.startActivity(intent);
            }
        }
    }


    /**
     * Both the sponsor row and the loader layout use this holder. Any id missing from the inflated
     * layout leaves its field null, and onBindViewHolder only touches the fields that belong to
     * the row's view type.
     */
    public class SponsorViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frameLayout;
        TextView nameView;
        TextView titleView;
        ImageView imageView;
        ImageView bookmarkView;
        ProgressBar progressBar;
        View dividerBottom;
        View divider;
        LinearLayout titleLayout;
        View bottomLine;

        public SponsorViewHolder(@NonNull View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.frmExhibitors);
            titleLayout = itemView.findViewById(R.id.linTitle);
            titleView = itemView.findViewById(R.id.tvTitle);
            nameView = itemView.findViewById(R.id.tvExhibitorName);
            imageView = itemView.findViewById(R.id.ivExhibitorImage);
            bookmarkView = itemView.findViewById(R.id.ivExhibitorBookmark);
            progressBar = itemView.findViewById(R.id.progressBar);
            dividerBottom = itemView.findViewById(R.id.viewDividerBottom);
            divider = itemView.findViewById(R.id.viewDivider);
            bottomLine = itemView.findViewById(R.id.viewLine);
        }
    }

    /**
     * Clears the flag and removes the last entry whenever it is not null, whatever that entry is.
     * It should only be called after addLoadingItem, or a real sponsor is dropped.
     */
    public void removeLoadingItem()
    {
        isLoadingMore = false;
        int lastPosition;
        if (sponsors != null && sponsors.size() > 0)
        {
            lastPosition = sponsors.size() -1;
            if (sponsors.get(lastPosition) != null)
            {
                sponsors.remove(lastPosition);
                notifyItemRemoved(lastPosition);
            }
        }
    }

}
