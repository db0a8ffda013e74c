/*
 * The rows of the notification inbox (NotificationFragment): each notification's title, message and how long
 * ago it was sent. The list is the fragment's own, kept by reference: the fragment appends each page to it and
 * announces the new rows. While the next page loads, showLoader puts a null entry at the end, drawn as the
 * footer spinner, and removeLoader takes it out again. A tap on a business-card notice (type "29", the code the
 * push deep link uses for the business card) asks the fragment, through NotificationFragment.instance, to open
 * the business card; a tap on any other row opens its target as a push of the same type and id does.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.fragment.NotificationFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.Notification;
import com.torritra.services.PushNotificationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /** The host of the list: told when a business-card notice is tapped. */
    public interface NotificationItemListener {
        void onBusinessCardRequested();
    }

    private static final int ITEM = 1;
    private static final int LOADING = 2;
    /** The notification type of a business-card notice. */
    private static final String TYPE_BUSINESS_CARD = "29";
    private final Context context;
    private final List<Notification> notifications;
    private final GeneralHelper helper;
    private final Typeface typeface;
    /** True while the last entry of the list is the null entry drawn as the footer spinner. */
    public boolean isLoaderShown = false;

    /** The activity and the caller's name are the caller's; the rows need only the context. */
    public NotificationAdapter(Activity activity, String from, Context context, List<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        return notifications.get(position) == null ? LOADING : ITEM;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == LOADING ? R.layout.layout_bottom_loader : R.layout.single_item_notification;
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(layout, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        if (notification == null) {
            holder.loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
            return;
        }
        holder.titleText.setText(notification.getTitle() == null ? "" : notification.getTitle());
        holder.messageText.setText(notification.getMessage() == null ? "" : notification.getMessage());
        holder.timeText.setText(notification.getTime() > 0
                ? DateUtils.getRelativeTimeSpanString(notification.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                : "");
        holder.itemView.setOnClickListener(view -> {
            if (TYPE_BUSINESS_CARD.equals(notification.getType()) && NotificationFragment.instance != null) {
                NotificationFragment.instance.onBusinessCardRequested();
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("type", notification.getType());
                data.put("id", notification.getId());
                data.put("title", notification.getTitle());
                context.startActivity(PushNotificationService.screenOf(context, data));
            }
        });
    }

    /** Puts the footer spinner at the end of the list, while the next page loads. */
    public void showLoader() {
        isLoaderShown = true;
        notifications.add(null);
        notifyItemInserted(notifications.size() - 1);
    }

    /** Takes the footer spinner out of the list again. */
    public void removeLoader() {
        isLoaderShown = false;
        int last = notifications.size() - 1;
        if (last >= 0 && notifications.get(last) == null) {
            notifications.remove(last);
            notifyItemRemoved(last);
        }
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loadingBar;
        private TextView titleText, messageText, timeText;

        public NotificationViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == LOADING) {
                loadingBar = itemView.findViewById(R.id.progressBar);
            } else {
                titleText = itemView.findViewById(R.id.tvNotificationTitle);
                messageText = itemView.findViewById(R.id.tvNotificationMessage);
                timeText = itemView.findViewById(R.id.tvNotificationTime);
                titleText.setTypeface(typeface, Typeface.BOLD);
                messageText.setTypeface(typeface);
                timeText.setTypeface(typeface);
            }
        }
    }
}
