/*
 * Shows custom sections as pages in a ViewPager. Each page has a title and an image loaded through
 * FeedImageLoader, and a final page marked "LOAD_MORE" shows a spinner while more sections load.
 * addLoadingItem and removeLoadingItem change the caller's list and call notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE, each change destroys and rebuilds every page.
 * Image taps are passed to ExhibitorFragment's static page click listener with the page index.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.api.ApiClient;
import com.torritra.application.FeedImageLoader;
import com.torritra.fragment.ExhibitorFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.TwoLevelCircularProgressBar;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

public class SectionPagerAdapter extends PagerAdapter {

    private List<ListCustomSection> sections;
    private Context context;
    private Activity activity;
    private GeneralHelper generalHelper;

    /**
     * Public flag set by addLoadingItem and cleared by removeLoadingItem.
     */
    public boolean isLoadingMore = false;

    /**
     * Keeps the caller's list reference, so the loading page is added to and removed from that
     * same list.
     */
    public SectionPagerAdapter(ExhibitorFragment exhibitorFragment, Activity activity, Context context, List<ListCustomSection> sections)
    {
        this.activity = activity;
        this.context = context;
        this.sections = sections;
        generalHelper = new GeneralHelper(context);
    }


    public void addLoadingItem()
    {
        isLoadingMore = true;
        ListCustomSection section = new ListCustomSection();//create empty obj for load more
        // instantiateItem recognises the placeholder only by this "LOAD_MORE" view type, compared
        // without regard to case.
        section.setViewType("LOAD_MORE");
        sections.add(sections.size(), section);
        notifyDataSetChanged();
    }

    /**
     * Removes the last non-null section whatever its type, so it should only follow
     * addLoadingItem.
     */
    public void removeLoadingItem()
    {
        isLoadingMore = false;
        int lastPosition;
        if (sections != null && sections.size() > 0)
        {
            lastPosition = sections.size() -1;
            if (sections.get(lastPosition) != null)
            {
                sections.remove(lastPosition);
                notifyDataSetChanged();
            }
        }
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the key object returned by instantiateItem, so it can be removed
        // directly. isViewFromObject matches pages by that identity.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so the
        // loading page appears and disappears right away.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        // Inflated without a parent and attached to the container only at the end of this method.
        View view = LayoutInflater.from(context).inflate(R.layout.single_layout_image_title, null);

        TextView titleView = view.findViewById(R.id.tvTitle);
        final ImageView imageView = view.findViewById(R.id.ivImage);
        LinearLayout linearLayout = view.findViewById(R.id.linMain);
        ProgressBar loadMoreProgess = view.findViewById(R.id.loadMoreProgress);
        RelativeLayout backgroundLayout = view.findViewById(R.id.relMain2);
        RelativeLayout shadowLayout = view.findViewById(R.id.relMain);
        TwoLevelCircularProgressBar progressBar = view.findViewById(R.id.progressBar);

        if(sections.get(position) != null)
        {
            // The loading page clears the title and image, uses the feed background colour instead
            // of the card shadow, and shows the spinner.
            if(sections.get(position).getViewType() != null && sections.get(position).getViewType().equalsIgnoreCase("LOAD_MORE"))
            {
                titleView.setText("");
                backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background1));
                shadowLayout.setBackground(null);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(0);
                loadMoreProgess.setVisibility(View.VISIBLE);
            }
            else
            {
                // A normal page restores the white background and card shadow that a loading page
                // may have changed on this layout.
                backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                shadowLayout.setBackground(context.getResources().getDrawable(R.drawable.shadow_profile_card));
                loadMoreProgess.setVisibility(View.GONE);

                imageView.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.section_image_placeholde_square)
                        .priority(Priority.HIGH);


                String imageUrl = "";
                // The image path joins IMAGE_BASE_URL, "custom_image/", the stored event id,
                // "/300/" and the file name. With no file name the static placeholder is shown
                // instead of a load.
                if(sections.get(position).getImgFileName() != null && !sections.get(position).getImgFileName().equals("")){
                    imageUrl = ApiClient.BASE_URL+"custom_image/"+generalHelper.getPref(Utility.EVENT_ID)+"/300/"+
                            sections.get(position).getImgFileName();
                }

                if(sections.get(position).getName() != null && !sections.get(position).getName().trim().equals("")){
                    titleView.setText(sections.get(position).getName().trim());
                }
                else {
                    titleView.setText("");
                }


                if(!imageUrl.isEmpty()) {
                    // A new FeedImageLoader is made for each page and given both the image view
                    // and the circular progress bar.
                    FeedImageLoader imageLoader = new FeedImageLoader(imageView,progressBar);
                    imageLoader.load(imageUrl, options, activity, context);
                }
                else {
                    imageView.setImageResource(R.drawable.section_image_placeholde_square);
                }

                linearLayout.setTag(position);

                // The listener is read from ExhibitorFragment's static field at tap time and may
                // be null. The page index passed to it is the position captured when the page was
                // built.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // disabled while the click is dispatched
                                imageView.setEnabled(false);
                                OnPageItemClickListener listener = ExhibitorFragment.pageItemClickListener;
                                if(listener != null){
                                    listener.onItemClick(position);
                                }
                                imageView.setEnabled(true);
                    }
                });
            }
        }

        // The view is added before it is returned, because the returned view is also the key that
        // destroyItem removes.
        container.addView(view);
        return view;
    }

    /**
     * Receives the index of the tapped page within the section list, which may include the
     * trailing loading page.
     */
    public interface OnPageItemClickListener{
        public void onItemClick(int position);
    }
}
