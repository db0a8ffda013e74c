/*
 * Lists the contacts through plain holders, with a second view type for the loader row that
 * follows them. The activity and root layout passed in are not kept. The footer sits at index
 * contacts.size(), so the contact list must keep its size between addLoadingFooter and
 * removeLoadingFooter. A tap reads the phone number at tap time and hands it to the fragment's
 * callNumber.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.fragment.SpeakersFragment2;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Contact;

import java.util.List;

/**
 * The event's contacts: name, designation and phone number; a tap asks the screen to call the
 * number. While the next page loads a spinner follows the last contact.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isLoadingAdded = false;
    private final SpeakersFragment2 fragment;
    private final Context context;
    private final List<Contact> contacts;

    public ContactAdapter(Activity activity, SpeakersFragment2 fragment, RelativeLayout rootLayout, Context context, List<Contact> contacts) {
        this.fragment = fragment;
        this.context = context;
        this.contacts = contacts;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The flag is set before the notify, so getItemCount already counts the new row at index
        // contacts.size().
        notifyItemInserted(contacts.size());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Must run before the next page is appended; otherwise contacts.size() would name a
        // contact row rather than the footer.
        notifyItemRemoved(contacts.size());
    }

    @Override
    public int getItemCount() {
        return contacts.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 contacts and the footer, positions 0 to 4 are contacts (type 0) and position 5 is
        // the loader (type 1).
        return position < contacts.size() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.single_layout_contact : R.layout.layout_bottom_loader, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= contacts.size()) {
            // The loader row has nothing to bind.
            return;
        }
        Contact contact = contacts.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(contact.getName());
        ((TextView) holder.itemView.findViewById(R.id.tvDesignation)).setText(contact.getDesignation());
        ((TextView) holder.itemView.findViewById(R.id.tvPhone)).setText(contact.getPhone());
        // getAdapterPosition is read at tap time, so the called number matches the row's current
        // place even if rows moved after binding.
        holder.itemView.setOnClickListener(view -> fragment.callNumber(contacts.get(holder.getAdapterPosition()).getPhone()));
    }
}
