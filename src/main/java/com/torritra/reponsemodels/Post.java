package com.torritra.reponsemodels;

/** A post saved on this device while it uploads (PostStorage): its status is "Posting" until the server has it. */
public class Post {

    private String status;

    public String getStatus() {
        return status;
    }
}
