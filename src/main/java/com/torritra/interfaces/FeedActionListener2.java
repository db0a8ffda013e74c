package com.torritra.interfaces;

import com.torritra.reponsemodels.Feed;

/** A feed list given a new post to show at its top. */
public interface FeedActionListener2 {
    void addFeed(Feed feed);
}
