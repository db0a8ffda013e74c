package com.torritra.interfaces;

import com.torritra.reponsemodels.Feed;

/** Told of an action on a feed item (like, comment added or deleted, pin) at a list position. */
public interface FeedActionListener {

    void onFeedAction(int position, String type, String action, Feed feed);
}
