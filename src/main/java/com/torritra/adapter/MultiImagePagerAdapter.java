/*
 * Each page is a plain ImageView built in code. Its address is the feed folder fixed in the
 * constructor plus the file name at that position. The ViewPager uses the view itself as the page
 * key.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;

import java.util.List;

/** The pictures of a multi-photo post, one page each; a tap shows the picture full screen with the post's caption. */
public class MultiImagePagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final String caption;
    private final List<String> images;
    /**
     * Built once from the stored event id, so event 7 gives BASE_URL + "feed/7/"; a later change
     * of event does not reach an adapter that already exists.
     */
    private final String folder;

    public MultiImagePagerAdapter(Activity activity, Context context, String caption, List<String> images) {
        this.activity = activity;
        this.caption = caption;
        this.images = images;
        folder = ApiClient.BASE_URL + "feed/" + new GeneralHelper(context).getPref(Utility.EVENT_ID) + "/";
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        // CENTER_CROP fills the whole page and cuts the edges of pictures whose shape differs from
        // the pager's.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = folder + images.get(position);
        Glide.with(activity).load(url).placeholder(R.drawable.default_bg_feed).into(image);
        // The full-screen view gets the same address this page loaded, together with the post's
        // caption, which is the same for every page.
        image.setOnClickListener(view -> activity.startActivity(new Intent(activity, FullScreenImageActivity.class)
                .putExtra("image_url", url).putExtra("caption", caption)));
        // Added here and returned so that isViewFromObject can match the page by identity and
        // destroyItem can remove it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
