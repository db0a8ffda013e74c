/*
 * Binds a list of user profile fields to RecyclerView rows, deciding for each field whether to
 * hide the row or show it as a title and value, as checkbox chips, as numbered groups of name and
 * value pairs, or as a file entry that opens WebActivity when tapped. onCreateViewHolder
 * inflates the field row layout, or the bottom loader layout for the last position while
 * showLoader is true. Each FieldViewHolder constructor also refreshes the adapter-wide helper and
 * typefaces that binding and chip creation read. onBindViewHolder picks localized titles using the
 * language saved in preferences, rebuilds any dynamic child views, and sets the visibility of the
 * main, text and file containers on every path, because recycled holders keep their old state.
 * getFileNameFromUrl supplies the file name whose extension chooses the file icon and label.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.WebActivity;
import com.torritra.helper.FlowLayout;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.NetworkUtil;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.reponsemodels.GroupOption;
import com.torritra.reponsemodels.UserProfileField;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UserProfileFieldAdapter extends RecyclerView.Adapter<UserProfileFieldAdapter.FieldViewHolder> {

    /**
     * Used for inflating the loader row, building dynamic views and starting the file viewer; it
     * may differ from activity, which is only used to find a root view for the offline toast.
     */
    private Context context;
    /**
     * May be null; the offline click handler then shows no toast.
     */
    private Activity activity;
    /**
     * Set from outside; while true, the last position is drawn as the loader row instead of as a
     * field, because getItemViewType returns 1 there.
     */
    public boolean showLoader = false;
    /**
     * Holds the caller's list reference itself, so changes the caller makes to it are what the
     * adapter counts and binds.
     */
    private List<UserProfileField> fieldList;
    /**
     * Left null by the constructor and assigned in every FieldViewHolder constructor; binding runs
     * only after at least one holder exists, so it is set by the time onBindViewHolder reads
     * preferences through it.
     */
    private GeneralHelper helper;

    /**
     * Loaded by each holder constructor; titleTypeface is also applied to every chip made by
     * createChipView.
     */
    private Typeface titleTypeface, valueTypeface;

    /**
     * Only stores its arguments; the helper and typefaces are not created here but in the first
     * FieldViewHolder.
     */
    public UserProfileFieldAdapter(Activity activity, Context context, List<UserProfileField> userFieldList) {
        this.activity = activity;
        this.context = context;
        this.fieldList = userFieldList;
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than 0 or 1, which getItemViewType never returns.
        FieldViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                // Type 0 is a normal field row; it is inflated without a parent, so the root
                // layout's own layout parameters from the XML are not applied.
                View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_user_profile_custom_fields_single_row, null);
                viewHolder = new FieldViewHolder(rowView);
                break;
            case 1:
                // Type 1 is the loader row, inflated against the parent without attaching it, as
                // RecyclerView attaches holders itself.
                View loaderView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, viewGroup, false);
                viewHolder = new FieldViewHolder(loaderView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FieldViewHolder holder, int position) {

        // Any exception thrown while binding, such as a non-numeric group key or an unreadable
        // theme color, is swallowed by the empty catch, leaving the row in whatever partial state
        // it reached.
        try {
            // The loader row has no field views to fill, so only type 0 rows are bound.
            if (getItemViewType(position) == 0) {

                // Read once per bind and used as the key into the fieldNameLang and
                // fieldTypeNameLang maps below.
                String lang = helper.getPref("selected_language");

                // Recycled holders may keep the value, title, chip or group views of an earlier
                // field, so they are reset before the branches below set them for this field.
                holder.valueView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.checkboxContainer.setVisibility(View.GONE);
                holder.teamContainer.setVisibility(View.GONE);


                // A null entry falls to the last else, which hides the whole row.
                if (fieldList.get(position) != null) {
                    // Default field ids 1, 2, 6, 7 and 8 are never shown in this list, regardless
                    // of visibility settings or value.
                    if (fieldList.get(position).getDefaultFieldId() != null &&
                            (fieldList.get(position).getDefaultFieldId().equalsIgnoreCase("1") ||
                                    fieldList.get(position).getDefaultFieldId().equalsIgnoreCase("2") ||
                                    fieldList.get(position).getDefaultFieldId().equalsIgnoreCase("6") ||
                                    fieldList.get(position).getDefaultFieldId().equalsIgnoreCase("7") ||
                                    fieldList.get(position).getDefaultFieldId().equalsIgnoreCase("8")))
                    {
                        // Every hiding path sets all three containers, since a recycled holder may
                        // still have them visible from an earlier field.
                        holder.mainContainer.setVisibility(View.GONE);
                        holder.fileDetailLayout.setVisibility(View.GONE);
                        holder.userDetailLayout.setVisibility(View.GONE);

                    } else if (fieldList.get(position).getDefaultFieldId() != null && !fieldList.get(position).getDefaultFieldId().equalsIgnoreCase("")) {
                        // The comparison ignores case, so "yes" also shows the field; null or any
                        // other value hides the row.
                        if (fieldList.get(position).getIsShowToOthers() != null && fieldList.get(position).getIsShowToOthers().equalsIgnoreCase("YES")) {
                           // A field with a null or empty value is hidden even when it is marked
                           // as shown to others.
                           if(fieldList.get(position).getFieldValue() != null && !fieldList.get(position).getFieldValue().isEmpty())
                           {
                               holder.mainContainer.setVisibility(View.VISIBLE);
                               holder.userDetailLayout.setVisibility(View.VISIBLE);
                               holder.valueView.setText(fieldList.get(position).getFieldValue());
                               // The localized title is used only when the fieldNameLang map is
                               // non-empty, the saved language is non-empty and the map has that
                               // language as a key; otherwise the plain fieldName is used.
                               if(fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {

                                   // When the language key exists but maps to null or empty text,
                                   // the title is hidden rather than falling back to fieldName;
                                   // for example, language "fr" with map {"fr": ""} hides the
                                   // title even if fieldName is "Company".
                                   if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                   {
                                       holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                       holder.titleView.setVisibility(View.VISIBLE);
                                   }
                                   else {
                                       holder.titleView.setText("");
                                       holder.titleView.setVisibility(View.GONE);
                                   }
                               }
                               else {
                                   // Fallback when no localized entry applies; an empty fieldName
                                   // hides the title view so no blank line is left above the
                                   // value.
                                   if(fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty())
                                   {
                                       holder.titleView.setText(fieldList.get(position).getFieldName());
                                       holder.titleView.setVisibility(View.VISIBLE);
                                   }
                                   else {
                                       holder.titleView.setText("");
                                       holder.titleView.setVisibility(View.GONE);
                                   }
                               }
                           }
                           else {
                               // Marked as shown to others but with no value, so the row is
                               // hidden.
                               holder.mainContainer.setVisibility(View.GONE);
                               holder.userDetailLayout.setVisibility(View.GONE);
                               holder.fileDetailLayout.setVisibility(View.GONE);
                           }
                        } else {
                            // Not marked as shown to others, so the row is hidden.
                            holder.mainContainer.setVisibility(View.GONE);
                            holder.userDetailLayout.setVisibility(View.GONE);
                            holder.fileDetailLayout.setVisibility(View.GONE);
                        }
                    } else {

                        // Custom fields are told apart by fieldTypeId; a null type id hides the
                        // row in the matching else.
                        if (fieldList.get(position).getFieldTypeId() != null) {

                            if (fieldList.get(position).getIsShowToOthers() != null && fieldList.get(position).getIsShowToOthers().equalsIgnoreCase("YES")) {
                                if (fieldList.get(position).getFieldTypeId().equalsIgnoreCase("5"))     // multiple checbox
                                {
                                    // The selected options are shown as chips in the flow layout,
                                    // so the plain value text is hidden.
                                    holder.valueView.setVisibility(View.GONE);

                                    // Same localized-title rule as for default fields, except that
                                    // a blank localized or plain name only clears the text and
                                    // leaves the title view's visibility as it is.
                                    if (fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {
                                       if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                       {
                                           holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                       }
                                       else {
                                           holder.titleView.setText("");
                                       }
                                    } else {
                                        if (fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty()) {
                                            holder.titleView.setText(fieldList.get(position).getFieldName());
                                        } else {
                                            holder.titleView.setText("");
                                        }
                                    }

                                    // Each entry of fieldValueArray becomes one chip; a null or
                                    // empty array hides the whole row instead.
                                    if (fieldList.get(position).getFieldValueArray() != null && fieldList.get(position).getFieldValueArray().isEmpty() == false) {
                                        holder.checkboxContainer.setVisibility(View.VISIBLE);
                                        holder.mainContainer.setVisibility(View.VISIBLE);
                                        holder.userDetailLayout.setVisibility(View.VISIBLE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                        // Clears chips left by an earlier binding of this recycled
                                        // holder, so chips do not pile up across binds.
                                        holder.flowLayout.removeAllViews();
                                        for (int i = 0; i < fieldList.get(position).getFieldValueArray().size(); i++) {

                                            // Entries may carry the field's tempCheckBoxId
                                            // followed by "~~" as a prefix; only the text after it
                                            // becomes the chip, so with id 7 the entry "7~~Red"
                                            // yields a chip "Red".
                                            if (fieldList.get(position).getFieldValueArray().get(i).contains(fieldList.get(position).getTempCheckBoxId() + "~~")) {
                                                // split takes a regular expression, so the id and
                                                // marker are matched as a pattern; an entry with
                                                // nothing after the marker yields fewer than two
                                                // parts and adds no chip.
                                                if (fieldList.get(position).getFieldValueArray().get(i).split(fieldList.get(position).getTempCheckBoxId() + "~~").length > 1) {
                                                    if (fieldList.get(position).getFieldValueArray().get(i).split(fieldList.get(position).getTempCheckBoxId() + "~~")[1] != null)
                                                        holder.flowLayout.addView(createChipView(fieldList.get(position).getFieldValueArray().get(i).split(fieldList.get(position).getTempCheckBoxId() + "~~")[1]));
                                                }
                                            } else {
                                                // Entries without the prefix are shown as they are,
                                                // so "Blue" becomes a chip "Blue".
                                                holder.flowLayout.addView(createChipView(fieldList.get(position).getFieldValueArray().get(i)));
                                            }
                                        }
                                    } else {
                                        // No selected options, so the row is hidden.
                                        holder.mainContainer.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                    }
                                    // Runs the localized-title check a second time; when no
                                    // localized entry applies, the fieldName title set above is
                                    // left unchanged.
                                    if (fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {
                                        if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                        {
                                            holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                        }
                                        else {
                                            holder.titleView.setText("");
                                        }

                                    }
                                } else if (fieldList.get(position).getFieldTypeId().equalsIgnoreCase("6")) {
                                    // Type 6 fields show a title and a plain text value, picking
                                    // the title by the same localized-then-plain rule.
                                    if (fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {
                                        if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                        {
                                            holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                        }
                                        else {
                                            holder.titleView.setText("");
                                        }
                                    } else {
                                        if (fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty()) {
                                            holder.titleView.setText(fieldList.get(position).getFieldName());
                                        } else {
                                            holder.titleView.setText("");
                                        }
                                    }
                                    // The value decides visibility: a non-empty value shows the
                                    // text layout and hides the file layout, and an empty one
                                    // hides the row.
                                    if(fieldList.get(position).getFieldValue() != null && !fieldList.get(position).getFieldValue().isEmpty())
                                    {
                                        holder.valueView.setText(fieldList.get(position).getFieldValue());
                                        holder.mainContainer.setVisibility(View.VISIBLE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        holder.mainContainer.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                    }
                                } else if (fieldList.get(position).getFieldTypeId().equalsIgnoreCase("4")) {
                                    // Type 4 fields are shown the same way as type 6: title, then
                                    // a plain value that decides whether the row appears.
                                    if (fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {
                                        if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                        {
                                            holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                        }
                                        else {
                                            holder.titleView.setText("");
                                        }

                                    } else {
                                        if (fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty()) {
                                            holder.titleView.setText(fieldList.get(position).getFieldName());
                                        } else {
                                            holder.titleView.setText("");
                                        }
                                    }
                                    if(fieldList.get(position).getFieldValue() != null && !fieldList.get(position).getFieldValue().isEmpty())
                                    {
                                        holder.valueView.setText(fieldList.get(position).getFieldValue());
                                        holder.mainContainer.setVisibility(View.VISIBLE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        holder.mainContainer.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                    }

                                } else if (fieldList.get(position).getFieldTypeId().equalsIgnoreCase("8")) {
                                    // Type 8 fields show groups of sub-fields in teamContainer, so
                                    // the single value and the chip container are hidden and the
                                    // row is made visible before any groups are checked.
                                    holder.valueView.setVisibility(View.GONE);
                                    holder.checkboxContainer.setVisibility(View.GONE);
                                    holder.teamContainer.setVisibility(View.VISIBLE);
                                    holder.mainContainer.setVisibility(View.VISIBLE);
                                    holder.fileDetailLayout.setVisibility(View.GONE);
                                    holder.userDetailLayout.setVisibility(View.VISIBLE);
                                    // Dynamic group views from a previous binding are removed
                                    // first; without this a recycled holder would show old groups
                                    // above the new ones.
                                    holder.teamContainer.removeAllViews();
                                    if (fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {
                                        if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                        {
                                            holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                        }
                                        else {
                                            holder.titleView.setText("");
                                        }

                                    } else {
                                        if (fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty()) {
                                            holder.titleView.setText(fieldList.get(position).getFieldName());
                                        } else {
                                            holder.titleView.setText("");
                                        }
                                    }
                                    // mapGroupOptions maps a group key to that group's list of
                                    // name and value options; with no groups the row is hidden in
                                    // the else.
                                    if (fieldList.get(position).getMapGroupOptions() != null && fieldList.get(position).getMapGroupOptions().size() > 0) {
                                        String teamName = "";
                                        // The key set is copied into an array so it can be
                                        // reordered for display.
                                        ArrayList<String> keys = new ArrayList<String>(fieldList.get(position).getMapGroupOptions().keySet());
                                        String[] keysArr = new String[keys.size()];
                                        keysArr = keys.toArray(keysArr);

                                        /*to sort group*/
                                        for (int i = 0; i < keysArr.length; i++) {
                                            // Keys are compared as integers, not as text, so keys
                                            // "10", "2", "1" come out as "1", "2", "10"; a key
                                            // that is not a number makes parseInt throw and
                                            // binding of this row stops in the outer catch.
                                            for (int j = i + 1; j < keysArr.length; j++) {
                                                int num1 = Integer.parseInt(keysArr[i]);
                                                int num2 = Integer.parseInt(keysArr[j]);
                                                if (num1 > num2) {
                                                    String temp = keysArr[i];
                                                    keysArr[i] = keysArr[j];
                                                    keysArr[j] = String.valueOf(temp);
                                                }
                                            }
                                        }
                                        // One-based number of the group being drawn, shown after
                                        // the heading text and compared with the key count to
                                        // place dividers.
                                        int teamCount = 0;

                                        // The group heading text comes from the field's
                                        // properties, localized by fieldTypeNameLang under the
                                        // same rule as titles, else the plain fieldTypeName; it is
                                        // the same text for every group of this field.
                                        if (fieldList.get(position).getProperties() != null && fieldList.get(position).getProperties().getFieldTypeNameLang() != null && !fieldList.get(position).getProperties().getFieldTypeNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getProperties().getFieldTypeNameLang().containsKey(lang)) {
                                            if(fieldList.get(position).getProperties().getFieldTypeNameLang().get(lang) != null && !fieldList.get(position).getProperties().getFieldTypeNameLang().get(lang).isEmpty())
                                            {
                                                teamName = fieldList.get(position).getProperties().getFieldTypeNameLang().get(lang);
                                            }
                                            else
                                                teamName = "";

                                        } else {
                                            if (fieldList.get(position).getProperties() != null && fieldList.get(position).getProperties().getFieldTypeName() != null && !fieldList.get(position).getProperties().getFieldTypeName().isEmpty()) {
                                                teamName = fieldList.get(position).getProperties().getFieldTypeName();
                                            } else {
                                                teamName = "";
                                            }
                                        }
                                        // Groups are drawn in the numeric order produced by the
                                        // sort above.
                                        for (String team : keysArr) {
                                            // Counted before the null check, so a key whose group
                                            // list is null still uses up a number and the next
                                            // heading is numbered past it.
                                            teamCount ++;
                                            if (fieldList.get(position).getMapGroupOptions().get(team) != null) {
                                                TextView teamNameView = new TextView(context);
                                                teamNameView.setTextColor(context.getResources().getColor(R.color.color_black_87));
                                                teamNameView.setTextSize(14);
                                                // The number suffix is a space followed by the count
                                                // passed through helper.formatNumber.
                                                String teamNum = "";
                                                if (teamCount < 10) {
                                                    teamNum = " " + helper.formatNumber(teamCount + "");
                                                } else {
                                                    teamNum = " " + helper.formatNumber(teamCount + "");
                                                }
                                                LinearLayout.LayoutParams teamNameLayoutParam = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,//width
                                                        LinearLayout.LayoutParams.WRAP_CONTENT//height
                                                );
                                                // The heading is upper-cased and followed by its
                                                // number, so a heading "Team" for the second group
                                                // reads "TEAM" plus " " plus the formatted "2".
                                                teamNameView.setText(teamName.toUpperCase() + teamNum);
                                                // Margins and padding given to setMargins and
                                                // setPadding here and below are raw pixels, not
                                                // density-independent units.
                                                teamNameLayoutParam.setMargins(16, 8, 16, 4);
                                                teamNameView.setLayoutParams(teamNameLayoutParam);
                                                holder.teamContainer.addView(teamNameView);

                                                holder.teamContainer.setPadding(0, 0, 0, 8);

                                                // The group's options are looked up again by key;
                                                // the null check above guarantees this list is
                                                // non-null.
                                                List<GroupOption> teamGroupOption = fieldList.get(position).getMapGroupOptions().get(team);

                                                for (int i = 0; i < teamGroupOption.size(); i++) {
                                                    GroupOption grpOption = teamGroupOption.get(i);
                                                    // An option is drawn only when it and both its name
                                                    // and value are present and non-empty; others are
                                                    // skipped without leaving a blank row.
                                                    if (grpOption != null && grpOption.getFieldName() != null && !grpOption.getFieldName().isEmpty() && grpOption.getFieldValue() != null && !grpOption.getFieldValue().isEmpty()) {
                                                        // Each option becomes a horizontal row with a name
                                                        // cell taking 30% and a value cell taking 70% of the
                                                        // width.
                                                        LinearLayout.LayoutParams fullContainerParam = new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.MATCH_PARENT,//width
                                                                LinearLayout.LayoutParams.WRAP_CONTENT//height
                                                        );

                                                        // Width 0 lets the weight alone decide the cell
                                                        // width inside the horizontal row.
                                                        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                                                                0,//width
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,//height
                                                                .3f//weight
                                                        );

                                                        LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(
                                                                0,//width
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,//height
                                                                .7f//weight
                                                        );
                                                        valueParam.setMargins(16, 0, 0, 0);

                                                        LinearLayout fullContainer = new LinearLayout(context);
                                                        fullContainer.setOrientation(LinearLayout.HORIZONTAL);

                                                        fullContainerParam.setMargins(16, 0, 16, 8);
                                                        fullContainer.setLayoutParams(fullContainerParam);

                                                        // The name cell shows the option's field name
                                                        // followed by " : ".
                                                        TextView titleView = new TextView(context);
                                                        titleView.setTextSize(14);
                                                        titleView.setTextColor(context.getResources().getColor(R.color.event_feed_textPrimary));
                                                        titleView.setText(grpOption.getFieldName() + " : ");
                                                        titleView.setLayoutParams(titleParam);

                                                        fullContainer.addView(titleView);

                                                        TextView valueView = new TextView(context);
                                                        // The auto-link mask turns recognised patterns in
                                                        // the value into tappable links, drawn below in the
                                                        // theme color.
                                                        valueView.setAutoLinkMask(Linkify.ALL);
                                                        // The theme color comes from preferences; a string
                                                        // Color.parseColor cannot read throws, and the outer
                                                        // catch then stops binding this row.
                                                        valueView.setLinkTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

                                                        valueView.setTextSize(14);
                                                        valueView.setTextColor(context.getResources().getColor(R.color.event_feed_textPrimary));
                                                        valueView.setText(grpOption.getFieldValue());
                                                        valueView.setLayoutParams(valueParam);

                                                        fullContainer.addView(valueView);

                                                        holder.teamContainer.addView(fullContainer);
                                                    }

                                                }
                                                // A 1-pixel divider separates groups; it is built
                                                // for every group but added only when more groups
                                                // follow.
                                                View divider = new View(context);
                                                divider.setMinimumHeight(1);
                                                divider.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
                                                LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,//width
                                                        LinearLayout.LayoutParams.WRAP_CONTENT//height
                                                );
                                                dividerParam.setMargins(16, 8, 16, 8);
                                                divider.setLayoutParams(dividerParam);
                                                // teamCount equals the key count only for the last
                                                // key, so the last group gets no divider; with three
                                                // groups, dividers follow the first and second.
                                                if (teamCount != fieldList.get(position).getMapGroupOptions().keySet().size()) {
                                                    holder.teamContainer.addView(divider);
                                                }

                                            }
                                        }

                                    } else {
                                        holder.mainContainer.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                    }
                                }
                                else if (fieldList.get(position).getFieldTypeId().equalsIgnoreCase("11")) {
                                    // Type 11 fields hold a file link in fieldValue; the file
                                    // layout replaces the text layout, and the field's title goes
                                    // into fileNameView.
                                    if(fieldList.get(position).getFieldValue() != null && !fieldList.get(position).getFieldValue().isEmpty())
                                    {
                                        holder.mainContainer.setVisibility(View.VISIBLE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.VISIBLE);
                                        // Unlike the other branches, a blank localized name falls
                                        // back to fieldName here, and the name view is hidden only
                                        // when both are blank.
                                        if (fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {
                                            if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                            {
                                                holder.fileNameView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                                holder.fileNameView.setVisibility(View.VISIBLE);
                                            }
                                            else if (fieldList.get(position).getFieldName() == null || fieldList.get(position).getFieldName().isEmpty()) {
                                                holder.fileNameView.setText("");
                                                holder.fileNameView.setVisibility(View.GONE);
                                            }
                                            else {
                                                holder.fileNameView.setText(fieldList.get(position).getFieldName());
                                                holder.fileNameView.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            if (fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty()) {
                                                holder.fileNameView.setText(fieldList.get(position).getFieldName());
                                                holder.fileNameView.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.fileNameView.setText("");
                                                holder.fileNameView.setVisibility(View.GONE);
                                            }
                                        }

                                        String fileName = getFileNameFromUrl(fieldList.get(position).getFieldValue());
                                        String extension = "";
                                        // The extension keeps its dot and is taken from the last
                                        // dot, so "report.final.pdf" gives ".pdf"; a name without
                                        // a dot leaves it empty.
                                        int dotIndex = fileName.lastIndexOf(".");
                                        if (dotIndex >= 0) {
                                            extension = fileName.substring(dotIndex);
                                        }

                                        String fileType = "";
                                        // Shown by default and hidden again below when the
                                        // extension is not one of the known types.
                                        holder.fileIconView.setVisibility(View.VISIBLE);

                                        // Extensions are matched ignoring case, so ".PDF" and
                                        // ".pdf" both pick the PDF icon and label.
                                        if (extension.equalsIgnoreCase(".pdf")) {
                                            fileType = "PDF FILE";
                                            holder.fileIconView.setImageResource(R.drawable.ic_pdf);
                                        } else if (extension.equalsIgnoreCase(".ppt") || extension.equalsIgnoreCase(".pptx")) {
                                            fileType = "PPT FILE";
                                            holder.fileIconView.setImageResource(R.drawable.ic_ppt);
                                        } else if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")) {
                                            fileType = "DOC FILE";
                                            holder.fileIconView.setImageResource(R.drawable.ic_doc);
                                        } else if (extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx")) {
                                            fileType = "EXCEL FILE";
                                            holder.fileIconView.setImageResource(R.drawable.ic_xls);
                                        } else if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png")) {
                                            fileType = "IMAGE FILE";
                                            holder.fileIconView.setImageResource(R.drawable.ic_img);
                                        } else {
                                            // An unknown or missing extension leaves fileType
                                            // empty, which hides the icon and makes the tap
                                            // handler do nothing.
                                            holder.fileIconView.setVisibility(View.GONE);
                                        }

                                        // The label text is shown under the file name and also
                                        // decides whether a tap opens the file.
                                        holder.fileTypeView.setText(fileType);
                                        // Copied into a final local so the click listener below
                                        // can read it.
                                        final String fileLabel = fileType;
                                        // A new listener is set on every bind, replacing the one
                                        // from the field this holder showed before.
                                        holder.fileDetailLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Network is checked at tap time; without a
                                                // connection a toast is shown instead of opening the
                                                // file.
                                                if (NetworkUtil.isNetworkAvailable(context)) {
                                                    if (fileLabel.isEmpty() == false) {
                                                        Intent intent = null;
                                                        // Opens only for a recognised file type, that is
                                                        // when fileLabel is non-empty.
                                                        intent = new Intent(context, WebActivity.class);
                                                        // The context may not be an Activity, and starting
                                                        // an activity from a non-Activity context needs
                                                        // FLAG_ACTIVITY_NEW_TASK.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // The title is read from the name view when tapped,
                                                        // so it matches whatever title the binding put
                                                        // there.
                                                        intent.putExtra("title", holder.fileNameView.getText().toString().trim());
                                                        // The position is read when tapped instead of being
                                                        // captured at bind time, so the link belongs to the
                                                        // item the holder shows at that moment.
                                                        intent.putExtra("link", fieldList.get(holder.getAdapterPosition()).getFieldValue().trim());
                                                        context.startActivity(intent);
                                                    }
                                                } else {
                                                    if (activity != null) {
                                                        // The toast is anchored to the first child of the
                                                        // activity's content view.
                                                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0);
                                                        helper.showToast(viewGroup, context.getResources().getString(R.string.internet_err));
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        holder.mainContainer.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Any other custom field type is shown as a plain title and
                                    // value, with the same title rules as non-hidden default
                                    // fields.
                                    if(fieldList.get(position).getFieldValue() != null && !fieldList.get(position).getFieldValue().isEmpty())
                                    {
                                        holder.mainContainer.setVisibility(View.VISIBLE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.VISIBLE);
                                        holder.valueView.setText(fieldList.get(position).getFieldValue());
                                        if(fieldList.get(position).getFieldNameLang() != null && !fieldList.get(position).getFieldNameLang().isEmpty() && helper.getPref("selected_language") != null && !helper.getPref("selected_language").isEmpty() && fieldList.get(position).getFieldNameLang().containsKey(lang)) {

                                            if(fieldList.get(position).getFieldNameLang().get(lang) != null && !fieldList.get(position).getFieldNameLang().get(lang).isEmpty())
                                            {
                                                holder.titleView.setText(fieldList.get(position).getFieldNameLang().get(lang));
                                                holder.titleView.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                holder.titleView.setText("");
                                                holder.titleView.setVisibility(View.GONE);
                                            }
                                        }
                                        else {
                                            if(fieldList.get(position).getFieldName() != null && !fieldList.get(position).getFieldName().isEmpty())
                                            {
                                                holder.titleView.setText(fieldList.get(position).getFieldName());
                                                holder.titleView.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                holder.titleView.setText("");
                                                holder.titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    else {
                                        holder.mainContainer.setVisibility(View.GONE);
                                        holder.fileDetailLayout.setVisibility(View.GONE);
                                        holder.userDetailLayout.setVisibility(View.GONE);
                                    }

                                }
                            } else {
                                // A custom field not marked as shown to others is hidden.
                                holder.mainContainer.setVisibility(View.GONE);
                                holder.fileDetailLayout.setVisibility(View.GONE);
                                holder.userDetailLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A custom field with no type id cannot be placed in any branch and is
                            // hidden.
                            holder.mainContainer.setVisibility(View.GONE);
                            holder.fileDetailLayout.setVisibility(View.GONE);
                            holder.userDetailLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A null list entry is hidden.
                    holder.mainContainer.setVisibility(View.GONE);
                    holder.fileDetailLayout.setVisibility(View.GONE);
                    holder.userDetailLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Builds one read-only chip for a checkbox option, using the title typeface and a card
     * background; padding values are pixels and the text size of 12 is in scaled pixels.
     */
    private TextView createChipView(String label) {
        // first create a TextView
        TextView textView = new TextView(context);
        textView.setTypeface(titleTypeface);
        // The chip gets wrap-content width and height so each chip is only as wide as its label
        // when placed in the flow layout.
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setBackground(context.getResources().getDrawable(R.drawable.attendee_profile_card));
        textView.setTextColor(context.getResources().getColor(R.color.event_feed_textPrimary));
        textView.setTextSize(12);
        textView.setText(label);
        textView.setPadding(18, 16, 18, 16);
        return textView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1, the loader type, only for the last position while showLoader is true; with
        // five items and showLoader true, position 4 is the loader and positions 0 to 3 are
        // fields.
        return position != fieldList.size() - 1 || !showLoader ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The count is the list size even while the loader shows, so the loader takes the place of
        // the last list entry rather than adding a row.
        return fieldList.size();
    }


    /**
     * Holds the views of one row; loader rows reuse the same class, and any id not found in the
     * inflated layout leaves its field null.
     */
    public class FieldViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, valueView, fileNameView, fileTypeView;
        private FlowLayout flowLayout;
        private ImageView fileIconView;
        private LinearLayout mainContainer, checkboxContainer, teamContainer, userDetailLayout;
        private RelativeLayout fileDetailLayout;

        /**
         * Besides looking up views, each construction replaces the adapter's shared helper and
         * reloads both typefaces, which onBindViewHolder and createChipView then use.
         */
        public FieldViewHolder(View view) {
            super(view);
            // Built from the row view's context, so it can be used while binding any row, not only
            // this one.
            helper = new GeneralHelper(view.getContext());
            titleTypeface = helper.loadFont(Utility.FONT_NAME);
            valueTypeface = helper.loadFont(Utility.FONT_NAME);

            // Lookups return null for views that the inflated layout lacks, as can happen with the
            // loader layout.
            titleView = (TextView) view.findViewById(R.id.tvFieldTitle);
            valueView = (TextView) view.findViewById(R.id.tvFieldValue);
            fileNameView = (TextView) view.findViewById(R.id.fileName);
            fileTypeView = (TextView) view.findViewById(R.id.fileType);
            mainContainer = (LinearLayout) view.findViewById(R.id.linearMainContainer);
            checkboxContainer = (LinearLayout) view.findViewById(R.id.linearContainerCheckbox);
            teamContainer = (LinearLayout) view.findViewById(R.id.linearContainerTeam);

            userDetailLayout = (LinearLayout) view.findViewById(R.id.linUserDetail);
            fileDetailLayout = (RelativeLayout) view.findViewById(R.id.relUserFileDetail);
            flowLayout = (FlowLayout) view.findViewById(R.id.flowLayout);
            fileIconView = (ImageView) view.findViewById(R.id.imgFileIcon);
            // The null checks let this constructor also serve layouts without these views.
            if (titleView != null) {
                titleView.setTypeface(titleTypeface);
                // Titles use the theme color from preferences; an unreadable color string throws
                // here, while the holder is being created.
                titleView.setTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

            }

            if (fileNameView != null)
                fileNameView.setTypeface(titleTypeface);

            if (fileTypeView != null)
                fileTypeView.setTypeface(titleTypeface);

            if (valueView != null) {
                valueView.setTypeface(valueTypeface);
                // Values use the content font, and any links in them use the theme color.
                valueView.setLinkTextColor(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));
            }
        }
    }

  

    /**
     * Returns the last path segment of a URL, cut before any query or fragment, or an empty string
     * for null or malformed input, a link with only a host, or one whose last slash comes after
     * its query or fragment start.
     */
    public static String getFileNameFromUrl(String urlString) {
        if (urlString == null) {
            // A null input gives an empty name, so the extension lookup in the caller finds no dot
            // and treats the file as unknown.
            return "";
        }
        try {
            // Parsing only checks that the string is a well-formed URL; a MalformedURLException
            // gives an empty name.
            URL url = new URL(urlString);
            String host = url.getHost();
            if (host.length() > 0 && urlString.endsWith(host)) {
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }

        int startIndex = urlString.lastIndexOf('/') + 1;
        int length = urlString.length();

        // the name ends before a query or a fragment, whichever comes first
        int queryIndex = urlString.lastIndexOf('?');
        // With no '?', the query end is the full length; otherwise the name stops at the last '?'.
        int queryEnd = queryIndex == -1 ? length : queryIndex;
        int fragmentIndex = urlString.lastIndexOf('#');
        // The end is the earlier of the query and fragment positions, so "a.pdf?x=1#top" ends at
        // the '?' and gives "a.pdf".
        int end = Math.min(queryEnd, fragmentIndex != -1 ? fragmentIndex : length);
        if (end > startIndex) {
            return urlString.substring(startIndex, end);
        }
        return "";
    }

}
