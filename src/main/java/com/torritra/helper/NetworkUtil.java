/*
 * isNetworkAvailable is false when there is no connectivity service or no active network, and
 * otherwise reports whether that network is connected. showNoConnection passes the connection
 * error to GeneralHelper.showToast, anchored on the first child of the activity's content view.
 */
package com.torritra.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.torritra.ifp.R;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Tells the user that there is no connection, over the activity's screen. */
    public static void showNoConnection(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        new GeneralHelper(activity).showToast(content.getChildAt(0), activity.getString(R.string.internet_err));
    }
}
