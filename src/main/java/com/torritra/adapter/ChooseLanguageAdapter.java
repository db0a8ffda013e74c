/*
 * Shows a single-choice list of event languages, each row with a flag, a display name and a themed
 * radio button, and can turn the last row into a loading spinner. Selection is tracked by language
 * id in selectedLanguageId, not by the radio buttons themselves. Each bind checks the row whose
 * tag matches that id and reports it to the hosting ChooseLanguageActivity. A row click stores the
 * new id, reports it and rebinds the list, so every other row unchecks. The theme color is read
 * from preferences through GeneralHelper and used for the radio tint and the spinner.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torritra.activity.ChooseLanguageActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.statecall.EventLanguage;

import java.util.ArrayList;
import java.util.List;

public class ChooseLanguageAdapter extends RecyclerView.Adapter<ChooseLanguageAdapter.LanguageViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 1;
    private static final int LOADING = 2;
    private Activity activity;
    private Context context;
    private GeneralHelper helper;
    private Typeface titleTypeface, bodyTypeface;
    /**
     * When true, the last position of languages is drawn as a loading row, and the entry at that
     * position is not bound as a language.
     */
    public boolean showLoader = false;
    private List<EventLanguage> languages = new ArrayList<>();
    /**
     * Position of the row last bound as checked, or -1 until a row matches selectedLanguageId; a
     * click uses it to refresh the old checked row.
     */
    private int selectedPosition = -1;
    /**
     * Id of the chosen language, compared ignoring case with each row's radio tag. It starts as
     * the id passed in and changes on each click of an unchecked row.
     */
    private String selectedLanguageId = "";
    private ColorStateList tintList;

    public ChooseLanguageAdapter(Activity myActivity, Context context, String currentLanguageId, List<EventLanguage> providedLanguages) {
        this.context = context;
        this.activity = myActivity;
        // The list is kept by reference, so changes made by the caller show up on the next notify.
        this.languages = providedLanguages;
        this.selectedLanguageId = currentLanguageId;
        helper = new GeneralHelper(context);
        //change radiobutton tint
        tintList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, //unchecked
                        new int[]{android.R.attr.state_checked} //checked
                },
                new int[] {
                        Color.parseColor("#BDBDBD"),
                        Color.parseColor(helper.getPref(Utility.THEME_COLOR))
                }
        );
    }

    @Override
    public int getItemCount() {
        helper.log("filter_size", languages.size() + "  ");
        return languages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be a loader, and only while showLoader is set. With 5
        // languages and showLoader true, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == languages.size() - 1 && showLoader) ? LOADING : ITEM;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder mainHolder, int position) {
        // Any exception while binding is caught and only logged, so a failing row keeps whatever
        // its recycled views last showed.
        try {
            switch (getItemViewType(position)) {
                case ITEM:
                    LanguageViewHolder holder = mainHolder;
                    if (languages.get(position) != null) {
                        holder.container.setVisibility(View.VISIBLE);
                        // The label combines the name and the native name. Both present and
                        // different gives, for example, "French (Français)". Both present but
                        // equal ignoring case gives just the name. If one is missing the other is
                        // used alone, and if both are missing the label is empty.
                        String langName = "";
                        String nativeLangName = "";
                        if (languages.get(position).getName() != null && !languages.get(position).getName().isEmpty()) {
                            langName = languages.get(position).getName();
                        }
                        if (languages.get(position).getNativeName() != null && !languages.get(position).getNativeName().isEmpty()) {
                            nativeLangName = languages.get(position).getNativeName();
                        }
                        if (!langName.isEmpty() && !nativeLangName.isEmpty()) {
                            if (!langName.equalsIgnoreCase(nativeLangName)) {
                                holder.nameText.setText(Html.fromHtml(langName + " (" + nativeLangName + ")"));
                            } else {
                                holder.nameText.setText(Html.fromHtml(langName));
                            }
                        } else if (langName.isEmpty()) {
                            if (!nativeLangName.isEmpty()) {
                                holder.nameText.setText(Html.fromHtml(nativeLangName));
                            } else {
                                holder.nameText.setText("");
                            }
                        } else {
                            holder.nameText.setText(Html.fromHtml(langName));
                        }
                        //change tint
                        CompoundButtonCompat.setButtonTintList(holder.radioButton, tintList);
                        // The language id, as text, is stored as the radio button's tag, and a
                        // null id becomes "-1". The click handler later reads this tag back as the
                        // new selected id.
                        if (languages.get(position).getId() != null) {
                            holder.radioButton.setTag("" + languages.get(position).getId());
                        } else {
                            holder.radioButton.setTag("-1");
                        }
                        // Every bind of the matching row checks it again, records its position and
                        // notifies the activity again. onLanguageSelected can therefore be called
                        // many times for the same language as the list scrolls or refreshes.
                        if (holder.radioButton.getTag().toString().equalsIgnoreCase(selectedLanguageId)) {
                            holder.radioButton.setChecked(true);
                            selectedPosition = position;
                            ((ChooseLanguageActivity) activity).onLanguageSelected(selectedLanguageId, position);
                        } else {
                            holder.radioButton.setChecked(false);
                        }
                        //flag
                        if (languages.get(position).getImgFileNamePng() != null && !languages.get(position).getImgFileNamePng().isEmpty()) {
                            String imgUrl = Utility.FLAG_IMAGE_URL + languages.get(position).getImgFileNamePng();
                            Glide.with(context).load(imgUrl).into(holder.flagImage);
                        } else {
                            holder.flagImage.setImageResource(0);
                        }
                    } else {
                        // A null entry is hidden and its tag is cleared, so it cannot match
                        // selectedLanguageId.
                        holder.container.setVisibility(View.GONE);
                        holder.nameText.setText("");
                        holder.radioButton.setTag("");
                    }
                    // On checking, the radio is tinted solid with the theme color. Below API 21
                    // the compat helper is used because setButtonTintList does not exist on the
                    // view there.
                    holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    CompoundButtonCompat.setButtonTintList(buttonView, ColorStateList.valueOf(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                                } else {
                                    buttonView.setButtonTintList(ColorStateList.valueOf(Color.parseColor(helper.getPref(Utility.THEME_COLOR))));
                                }
                            }
                        }
                    });
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helper.log("clicking", "click works");
                            // Clicks on an already checked row do nothing. Otherwise the tag
                            // becomes the new selected id and the activity is told with the row's
                            // current adapter position. Then the old checked row and the whole
                            // list are rebound, so only the row with the new id ends up checked.
                            if (!holder.radioButton.isChecked()) {
                                selectedLanguageId = holder.radioButton.getTag().toString();
                                ((ChooseLanguageActivity) activity).onLanguageSelected(selectedLanguageId, holder.getAdapterPosition());
                                if (selectedPosition != -1) {
                                    notifyItemChanged(selectedPosition);
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case LOADING:
                    // The spinner's indeterminate drawable is tinted with the theme color.
                    mainHolder.loadingBar.setVisibility(View.VISIBLE);
                    mainHolder.loadingBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                    break;
            }

        } catch (Exception

                e) {
            helper.log("Error_", e.getMessage() + "");
        }
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LanguageViewHolder viewHolder = null;
        // A view type other than ITEM or LOADING returns null; getItemViewType only produces those
        // two.
        switch (viewType) {
            case ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_choose_language, parent, false);
                viewHolder = new LanguageViewHolder(v, ITEM);
                break;
            case LOADING:
                v = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                viewHolder = new LanguageViewHolder(v, LOADING);
                break;
        }
        return viewHolder;
    }

    /**
     * One holder class serves both row kinds. Only the views of the kind passed to the constructor
     * are looked up; the others stay null and must not be used for that kind.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar loadingBar;
        private RadioButton radioButton;
        private LinearLayout container;
        private TextView nameText;
        private ImageView flagImage;

        public LanguageViewHolder(View itemView, int viewTypeReceived) {
            super(itemView);
            // Each holder created replaces the enclosing adapter's helper and both typeface
            // fields, because these belong to the adapter, not the holder.
            helper = new GeneralHelper(itemView.getContext());
            titleTypeface = helper.loadFont(Utility.FONT_NAME);
            bodyTypeface = helper.loadFont(Utility.FONT_NAME);
            switch (viewTypeReceived) {
                case LOADING:
                    loadingBar = itemView.findViewById(R.id.progressBar);
                    break;
                case ITEM:
                    flagImage = itemView.findViewById(R.id.imgFlag);
                    radioButton = itemView.findViewById(R.id.rbFilterName);
                    nameText = itemView.findViewById(R.id.tvFilterName);
                    container = itemView.findViewById(R.id.linearContainer);
                    if (nameText != null)
                        nameText.setTypeface(titleTypeface);
                    break;
            }

        }
    }
}
