/*
 * Builds each viewer page on demand in instantiateItem, reading the file name and caption from
 * whichever item type the list holds. The ViewPager keeps the returned view as the page's key and
 * hands it back to destroyItem and isViewFromObject. The static imageUrl is also used by the cover
 * and thumbnail adapters, so all of them build the same address from a source type and the stored
 * event or organiser id.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

/**
 * The full-screen pages of an image viewer, one image with its caption each: a gallery's images
 * (sourceType "gallery", reponsemodels.List) or a custom section's (ListCustomSection), over the
 * caller's own list.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final Context context;
    private final String sourceType;
    /**
     * Holds mixed element types: each item is either a ListCustomSection or a reponsemodels.List,
     * and any other type fails the cast in instantiateItem.
     */
    private final List<?> items;
    private final GeneralHelper helper;

    public GalleryPagerAdapter(Activity activity, Context context, String sourceType, List<?> items) {
        this.activity = activity;
        this.context = context;
        this.sourceType = sourceType;
        this.items = items;
        helper = new GeneralHelper(context);
    }

    /** Where an image of this source is downloaded from. */
    public static String imageUrl(GeneralHelper helper, String sourceType, String fileName) {
        // Only the exact string "gallery" uses the event's gallery folder; any other source type
        // goes to the organiser's custom_image folder. For example, file a.jpg with event id 5
        // gives BASE_URL + "gallery/5/300/a.jpg".
        return sourceType.equals("gallery") ? ApiClient.BASE_URL + "gallery/" + helper.getPref(Utility.EVENT_ID) + "/300/" + fileName
                : ApiClient.BASE_URL + "custom_image/" + helper.getPref(Utility.ORGANISER_ID) + "/300/" + fileName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.single_layout_gallery_image, container, false);
        Object item = items.get(position);
        // Anything that is not a ListCustomSection is cast to reponsemodels.List. A gallery item's
        // caption comes from getCaption, and a section's caption from its name.
        String fileName = item instanceof ListCustomSection ? ((ListCustomSection) item).getImgFileName() : ((com.torritra.reponsemodels.List) item).getImgFileName();
        String caption = item instanceof ListCustomSection ? ((ListCustomSection) item).getName() : ((com.torritra.reponsemodels.List) item).getCaption();
        ((TextView) page.findViewById(R.id.tvCaption)).setText(caption == null ? "" : caption);
        ImageView image = page.findViewById(R.id.ivImage);
        // The caption is set even when the image load is skipped, so a page with no file still
        // shows its text.
        if (fileName != null && !fileName.isEmpty() && !activity.isDestroyed()) {
            Glide.with(context).load(imageUrl(helper, sourceType, fileName)).placeholder(R.drawable.section_image_placeholde_wide).into(image);
        }
        // The page must be added to the container here and returned as its own key, because
        // isViewFromObject matches by identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
