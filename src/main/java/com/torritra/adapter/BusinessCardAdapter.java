/*
 * Turns a list of business-card exchanges into rows, using type to choose which side of each card
 * is shown, and lets the user save that side to the device contacts. Saving goes through the
 * fragment: the button asks BusinessCardListFragment for the contacts permission and passes a
 * PermissionResultListener, and only a granted result runs saveContact, which writes one batch
 * through the ContentResolver. The footer flag adds one row at index cards.size(), and both footer
 * methods refresh the whole list rather than a single position.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.api.ApiClient;
import com.torritra.fragment.BusinessCardListFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.BusinessCardList;
import com.torritra.models.statecall.offline.CardHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Business cards (BusinessCardListFragment): for the requests sent ("request") the card of the one
 * asked, for those received ("received") the card of the one who asked; name, designation and
 * organisation, e-mail and phone, and a loading row at the end while the next page comes. Its
 * button saves the card to the phone's contacts once the fragment has the permission to write them.
 */
public class BusinessCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told whether the permission to write contacts was given. */
    public interface PermissionResultListener {
        /**
         * Receives true only when writing contacts was allowed; the row's callback saves the card
         * in that case and does nothing otherwise.
         */
        void onPermissionResult(boolean granted);
    }

    private final BusinessCardListFragment fragment;
    private final Activity activity;
    private final List<BusinessCardList> cards;
    private final String type;
    /**
     * Read by getItemCount; the footer methods set it and then redraw.
     */
    public boolean isLoadingAdded = false;

    public BusinessCardAdapter(BusinessCardListFragment fragment, Activity activity, List<BusinessCardList> cards, String type) {
        this.fragment = fragment;
        this.activity = activity;
        this.cards = cards;
        this.type = type;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // A full redraw keeps the view right even if cards changed size after the footer was
        // added.
        notifyDataSetChanged();
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size() + (isLoadingAdded ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact index cards.size() is the footer; 4 cards plus the footer give 5 rows,
        // and position 4 is the loader.
        return position == cards.size() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(activity).inflate(viewType == 1 ? R.layout.layout_bottom_loader : R.layout.single_item_business_card, parent, false);
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == cards.size()) {
            return;
        }
        BusinessCardList card = cards.get(position);
        // Any type other than "request" shows the card's user, so "received" and any unknown type
        // pick the same side.
        CardHolder person = type.equals("request") ? card.getTarget() : card.getUser();
        View row = holder.itemView;
        String name = person.getName();
        ((TextView) row.findViewById(R.id.tvCardName)).setText(name);
        ((TextView) row.findViewById(R.id.tvCardDesignation)).setText(join(person.getDesignation(), person.getOrganisationName()));
        ((TextView) row.findViewById(R.id.tvCardEmail)).setText(person.getEmail());
        ((TextView) row.findViewById(R.id.tvCardPhone)).setText(person.getMobile());
        // The upper-cased first letter feeds the generated avatar; an empty name gives an empty
        // letter.
        String letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        String picture = person.getProfilePicture() != null && !person.getProfilePicture().isEmpty()
                ? ApiClient.BASE_URL + "profile/thumb/" + person.getProfilePicture()
                : GeneralHelper.buildProfileImageUrl(ApiClient.BASE_URL, letter, GeneralHelper.startsWithLetter(letter));
        Glide.with(activity).load(picture).into((ImageView) row.findViewById(R.id.ivCardImage));
        // The person captured here is the one saved when the permission result arrives, even if
        // the row has been rebound by then.
        row.findViewById(R.id.btnSaveContact).setOnClickListener(view -> fragment.requestContactPermission(granted -> {
            if (granted) {
                saveContact(person);
            }
        }));
    }

    private static String join(String designation, String organisation) {
        String first = designation != null ? designation : "", second = organisation != null ? organisation : "";
        // The comma goes only between two non-empty parts; if one part is missing, only the other
        // is kept.
        return first.isEmpty() || second.isEmpty() ? first + second : first + ", " + second;
    }

    /** Writes the card as a new contact: its name, work phone and e-mail, and organisation. */
    private void saveContact(CardHolder person) {
        // The raw-contact insert must come first, because every data row takes its RAW_CONTACT_ID
        // from result 0 of this batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // A null account type and name add the contact without tying it to any sync account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        operations.add(data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, person.getName()).build());
        operations.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, person.getMobile())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
        operations.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, person.getEmail())
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        operations.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, person.getOrganisationName())
                .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, person.getDesignation()).build());
        // The first child of the activity's content view serves as the parent for the toast.
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        try {
            // The five inserts run as one batch; any exception it throws is reported with the
            // not-saved toast instead.
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            new GeneralHelper(activity).showToast(viewGroup, activity.getString(R.string.contact_saved, person.getName()));
        } catch (Exception e) {
            new GeneralHelper(activity).showToast(viewGroup, activity.getString(R.string.contact_not_saved));
        }
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        // Back reference 0 fills RAW_CONTACT_ID with the id produced by the first operation of the
        // batch.
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
