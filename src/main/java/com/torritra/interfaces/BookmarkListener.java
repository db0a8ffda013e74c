package com.torritra.interfaces;

/** The favourites screen as its adapter sees it. */
public interface BookmarkListener {

    void hideProgress();
}
