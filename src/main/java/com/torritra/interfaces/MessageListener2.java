package com.torritra.interfaces;

/** A screen that shows a moderator's message to the user (a room closed by a kick or a ban). */
public interface MessageListener2 {

    void showModeratorMessage(String message);
}
