package com.torritra.interfaces;

/** The respond contest told of a response written elsewhere, or that its respond bar may show again. */
public interface CommentResponseListener {
    void submitComment(String comment);

    void setResponseVisible(boolean status);
}
