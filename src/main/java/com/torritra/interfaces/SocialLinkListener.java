/*
 * A callback told, as a string, which type of social link was clicked.
 */
package com.torritra.interfaces;

public interface SocialLinkListener {

    void onSocialLinkClicked(String type);
}
