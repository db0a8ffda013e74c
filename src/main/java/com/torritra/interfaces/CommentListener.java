package com.torritra.interfaces;

import com.torritra.reponsemodels.Comment;

/** Told when a like or a comment changes on another screen. */
public interface CommentListener {

    void onLikeChanged(String type, String feedId, String isLike, String likeCount);

    void onCommentUpdated(String type, String feedId, int position, Comment comment);
}
