package com.torritra.interfaces;

import com.torritra.reponsemodels.Feed;

/** A feed list told that one of its posts changed (a poll vote): the row with that id takes the new post. */
public interface FeedUpdateListener {
    void onFeedUpdated(int position, Feed feed);
}
