/*
 * Runs 500 ms after a feed response. It replays stored pending posts into the host's list, but
 * only for a first-page response and only while the contest end time is empty or not yet past.
 */
package com.torritra.activity;

class PendingPostsRunnable implements Runnable {
    final FeedResponseHandler handler;

    PendingPostsRunnable(FeedResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean beforeContestEnd = true;
        if (handler.host.endMilli == null || handler.host.endMilli.equalsIgnoreCase("")) {
            beforeContestEnd = true;
        } else {
            beforeContestEnd = !handler.host.helper.isTimestampExpired(Long.valueOf(handler.host.endMilli).longValue());
        }

        if (beforeContestEnd) {

            if (handler.position == 0) {
                handler.host.loadPendingPosts();
            }
        }
    }
}
