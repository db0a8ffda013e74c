package com.torritra.helper.image_gallery_recyclerview;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Makes a horizontal list of images snap one image at a time, starting at the current index. */
public class BannerPagerHelper extends PagerSnapHelper {

    private int currentIndex;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(currentIndex);
        }
    }
}
