package com.torritra.adapter;

/** Moves the gallery viewer's pager (GalleryImageDetailActivity.callback) to a page, as a thumbnail tap does. */
public class GalleryPageNavigator {

    public interface PageChangeListener {
        void setCurrentPage(int position);
    }
}
