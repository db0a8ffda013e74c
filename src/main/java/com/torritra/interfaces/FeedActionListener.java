package com.torritra.interfaces;

import com.torritra.reponsemodels.Feed;

/**
 * A feed list told of a change made elsewhere (post detail, another tab): action is "delete",
 * "comment_add", "comment_delete", "like_add", "like_remove" or "updatePosition" (pin: pinFlag YES or 1).
 */
public interface FeedActionListener {
    void onFeedAction(int position, String pinFlag, String action, Feed feed);
}
