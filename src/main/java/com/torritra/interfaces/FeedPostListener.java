package com.torritra.interfaces;

import java.util.ArrayList;

/** A feed list told that a post of this user has started uploading: it shows the post as "Posting". */
public interface FeedPostListener {
    void addUploadingFeed(String id, String info, String data, String height, String width, String filePath, String title,
                          String description, String thumbnail, String videoType, String photoType, String feedType, String status,
                          String pollQuestion, String start, String end, String pollOptions, String isOther, String pollType,
                          ArrayList<String> taggedUsers);
}
