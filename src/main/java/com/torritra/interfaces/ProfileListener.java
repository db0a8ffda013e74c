/*
 * A callback handed the loaded user data together with a bitmap image.
 */
package com.torritra.interfaces;

import android.graphics.Bitmap;

import com.torritra.reponsemodels.Data;

public interface ProfileListener {

    void onProfileLoaded(Data userData, Bitmap bitmap);
}
