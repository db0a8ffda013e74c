package com.torritra.interfaces;

import com.torritra.reponsemodels.Feed;

import java.util.List;

/** A feed list told that its rows changed (status "YES"), so that it shows them or its empty state. */
public interface FeedsLoadListener {
    void onFeedsUpdated(int position, String status, List<Feed> feeds);
}
