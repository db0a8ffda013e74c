/*
 * Shows a list of custom sections, each a card with an optional wide image, a round icon, an HTML
 * title and an expandable HTML description, plus an optional progress row at the end for paging.
 * Both view types share one holder class: type 0 is a section row and type 1 is the bottom loader.
 * addLoader appends the loader as an empty ListCustomSection placeholder and removeLoader takes it
 * off, while loaderShown tells getItemViewType whether the last position is that placeholder.
 * onBindViewHolder builds image and icon URLs from ApiClient.BASE_URL, the stored event id and the
 * item's fields. It then positions the icon, text container and card with margins that depend on
 * which images exist, and saves each row's shrink state into its item.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.activity.FullScreenImageActivity;
import com.torritra.api.ApiClient;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.recycler_expandable_text.ExpandableTextView;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.ListCustomSection;

import java.util.List;

public class CustomSectionAdapter extends RecyclerView.Adapter<CustomSectionAdapter.SectionViewHolder> {

    private Activity activity;
    public View rootView;
    public GeneralHelper helper;
    /**
     * True while the last list element is the loader placeholder; addLoader sets it and
     * removeLoader clears it.
     */
    public boolean loaderShown = false;
    private Context context;
    private Typeface typeface;
    private List<ListCustomSection> sections;
    private RequestOptions requestOptions;
    /**
     * Chooses the image path: 4 uses custom_icontextimage and 5 uses custom_textimage. Any other
     * value builds no image URL, so every row takes the no-image layout even when the item has a
     * file name.
     */
    public int  imageType = -1;
    /**
     * One holder class serves both layouts, and findViewById returns null for ids a layout lacks.
     * A loader holder therefore has usable loaderContainer and progressBar only, and each bind
     * branch touches only the views of its own layout.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        //for bottom loader
        LinearLayout loaderContainer;
        ProgressBar progressBar;
        LinearLayout iconContainer;
        LinearLayout secondContainer;
        ImageView imageView,iconImage;
        CardView cardView;
        TextView titleText;
        ExpandableTextView descriptionView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            loaderContainer = itemView.findViewById(R.id.linBottomLoader);
            progressBar = itemView.findViewById(R.id.progressBar);

            iconContainer =itemView.findViewById(R.id.linearAllRoundIcon);
            secondContainer =itemView.findViewById(R.id.linearSecondContainer);
            imageView =itemView.findViewById(R.id.ivImage);
            cardView =itemView.findViewById(R.id.cardAll);
            titleText =itemView.findViewById(R.id.tvTitle);
            iconImage =itemView.findViewById(R.id.ivAllIcon);
            descriptionView =itemView.findViewById(R.id.expand_text_view);

        }

    }



    /**
     * sections is kept by reference and changed by addLoader, removeLoader and the shrink
     * listener, so the caller must pass a list that supports add, remove and set.
     */
    public CustomSectionAdapter(Activity activity, View rootView, Context context, int imageType, List<ListCustomSection> sections) {
        this.activity = activity;
        this.context = context;
        this.imageType = imageType;
        this.sections = sections;
        this.rootView = rootView;
        helper = new GeneralHelper(context);
        typeface = helper.loadFont(Utility.FONT_NAME);

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.section_image_placeholde_wide);
        requestOptions.error(R.drawable.section_image_placeholde_wide);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType, which reads sections.size(), is never
        // asked about a position while the list is null.
        return sections==null?0:sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a section row, even if the loader placeholder is the only element.
        // With 5 elements and loaderShown true, position 4 is type 1 and positions 0 to 3 are type
        // 0.
        if (position == 0)
            return 0;
        return (position == sections.size() - 1 && loaderShown) ? 1 : 0;
    }

    public void addLoader() {
        loaderShown = true;
        // The placeholder is a non-null empty item, which is the condition removeLoader checks
        // before removing it; notifyItemInserted with the new last index adds only that row.
        sections.add(new ListCustomSection());
        notifyItemInserted(sections.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so a bad URL, color string or
        // index leaves the row partly bound instead of stopping the list.
        try{
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                if(sections.get(position)!=null){

                    holder.titleText.setTypeface(typeface);

                    RequestOptions optionsDefault = new RequestOptions();
                    optionsDefault.placeholder(R.drawable.section_image_placeholde_wide);
                    optionsDefault.error(R.drawable.section_image_placeholde_wide);
                    String  imageUrl = "";
                    // With a file name, the URL is BASE_URL + path + event id + "/300/" + file
                    // name. For example, type 5, event id "12" and file "a.jpg" give BASE_URL +
                    // "custom_textimage/12/300/a.jpg".
                    if(sections.get(position).getImgFileName()!=null && !sections.get(position).getImgFileName().equals("")){
                        if (imageType == 4) {
                            imageUrl = ApiClient.BASE_URL+"custom_icontextimage/"+helper.getPref(Utility.EVENT_ID)+"/300/"+sections.get(position).getImgFileName();

                        } else if (imageType == 5) {
                            imageUrl = ApiClient.BASE_URL+"custom_textimage/"+helper.getPref(Utility.EVENT_ID)+"/300/"+sections.get(position).getImgFileName();

                        }
                    }else{
                        holder.imageView.setImageResource(R.drawable.section_image_placeholde_wide);
                    }

                    String icon_url = "";
                    // An empty icon_url is what later decides that the row has no icon.
                    if(sections.get(position).getIconId()!=null && !sections.get(position).getIconId().equals("")){
                     icon_url = ApiClient.BASE_URL + "icon_png/"+sections.get(position).getIconId()+".png";
                    }

                    // With an image, the 60dp icon is placed 150dp down and the text container
                    // 180dp down, so the icon starts 30dp above the text container; the card gets
                    // no top margin.
                    if(!imageUrl.isEmpty()){
                        //relative 1st
                        RelativeLayout.LayoutParams relativeMainParam =new RelativeLayout.LayoutParams(helper.dpToPx2(context,60),helper.dpToPx2(context,60));
                        relativeMainParam.setMargins(helper.dpToPx2(context,20),helper.dpToPx2(context,150),0,0);

                        //frame 2nd
                        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameParam.setMargins(helper.dpToPx2(context,0),helper.dpToPx2(context,180),0,0);

                        //cardview 3rd
                        RelativeLayout.LayoutParams cardViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        cardViewParam.setMargins(helper.dpToPx2(context,0),helper.dpToPx2(context,0),0,0);

                        //apply them
                        holder.iconContainer.setLayoutParams(relativeMainParam);
                        holder.secondContainer.setLayoutParams(frameParam);
                        holder.cardView.setLayoutParams(cardViewParam);
                        holder.imageView.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .load(imageUrl)
                                .apply(optionsDefault)
                                .into(holder.imageView);
                        helper.log("image_url",""+imageUrl);
                    }else{
                        // Without an image, the icon and text container move to the top. The card
                        // is pushed down 30dp only when an icon will be shown; otherwise it starts
                        // at the top as well.
                        holder.imageView.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams relativeMainParam =new RelativeLayout.LayoutParams(helper.dpToPx2(context,60),helper.dpToPx2(context,60));
                        relativeMainParam.setMargins(helper.dpToPx2(context,20),helper.dpToPx2(context,0),0,0);

                        FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        frameParam.setMargins(helper.dpToPx2(context,0),helper.dpToPx2(context,0),0,0);

                        RelativeLayout.LayoutParams cardViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int top = (icon_url.isEmpty()?helper.dpToPx2(context,0):helper.dpToPx2(context,30));
                        cardViewParam.setMargins(helper.dpToPx2(context,0),top,0,0);

                        holder.iconContainer.setLayoutParams(relativeMainParam);
                        holder.secondContainer.setLayoutParams(frameParam);
                        holder.cardView.setLayoutParams(cardViewParam);
                    }


                    if(sections.get(position).getName()!=null && !sections.get(position).getName().equals("")){
                        holder.titleText.setVisibility(View.VISIBLE);
                        // Converting through Html.fromHtml and then toString drops the markup, so
                        // the title shows as trimmed plain text.
                        holder.titleText.setText(Html.fromHtml(sections.get(position).getName()).toString().trim());
                    }else{
                        holder.titleText.setText("");
                        holder.titleText.setVisibility(View.GONE);
                    }
                    // The listener writes the shrink state into the item at the position bound
                    // here, and setShrinkState below reads it back. A recycled view therefore
                    // shows each item expanded or shrunk as it was last left.
                    holder.descriptionView.setOnStateChangeListener(new ExpandableTextView.OnStateChangeListener() {
                        @Override
                        public void onShrinkStateChanged(boolean shrink) {

                            ListCustomSection itemListCustomSection = sections.get(position);
                            itemListCustomSection.setShrink(shrink);
                            sections.set(position, itemListCustomSection);
                        }
                    });
                    if(sections.get(position).getDescription()!=null && !sections.get(position).getDescription().isEmpty()){
                        holder.descriptionView.setVisibility(View.VISIBLE);
                        // The trimmed description goes through GeneralHelper.toHtmlBreaks and then
                        // Html.fromHtml, so it is shown as formatted text rather than raw markup.
                        holder.descriptionView.setText(Html.fromHtml(GeneralHelper.toHtmlBreaks(sections.get(position).getDescription().trim())));
                    }else{
                        holder.descriptionView.setText("");
                        holder.descriptionView.setVisibility(View.GONE);
                    }

                    holder.descriptionView.setShrinkState(sections.get(position).isShrink());

                    // With an icon, the icon is loaded and tinted with the theme color, and the
                    // title gets a _40dp top margin instead of _8dp.
                    if(!icon_url.isEmpty()){
                        holder.iconContainer.setVisibility(View.VISIBLE);
                        icon_url = ApiClient.BASE_URL + "icon_png/"+sections.get(position).getIconId()+".png";
                        Glide.with(context).load(icon_url).into(holder.iconImage);
                        holder.iconImage.setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)));

                        LinearLayout.LayoutParams layoutParamsIconMainItem = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams layoutParamsTextItem = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        layoutParamsIconMainItem.setMargins((int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._40dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp));
                        holder.titleText.setLayoutParams(layoutParamsIconMainItem);

                        // When the title is hidden and a description exists, the description takes
                        // the title's params with the larger top margin, making it the first text
                        // below the icon. In every other case the description gets _8dp on all
                        // sides.
                        if(holder.titleText.getVisibility()==View.GONE){
                            if(sections.get(position).getDescription()!=null && !sections.get(position).getDescription().isEmpty()){
                                holder.descriptionView.setLayoutParams(layoutParamsIconMainItem);
                            }else{
                                layoutParamsTextItem.setMargins((int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp));
                                holder.descriptionView.setLayoutParams(layoutParamsTextItem);
                            }
                        }else{
                            layoutParamsTextItem.setMargins((int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp));
                            holder.descriptionView.setLayoutParams(layoutParamsTextItem);
                        }
                    }else{
                        // Without an icon, the same arrangement is used but every margin is _8dp,
                        // so the branches below differ only in which params object the description
                        // receives.
                        helper.log("icon_url_hide","");
                        holder.iconContainer.setVisibility(View.GONE);

                        LinearLayout.LayoutParams layoutParamsIconMainItem = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams layoutParamsTextItem = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        layoutParamsIconMainItem.setMargins((int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp));
                        holder.titleText.setLayoutParams(layoutParamsIconMainItem);

                        if(holder.titleText.getVisibility()==View.GONE){
                            if(sections.get(position).getDescription()!=null && !sections.get(position).getDescription().isEmpty()){
                                holder.descriptionView.setLayoutParams(layoutParamsIconMainItem);
                            }else{
                                layoutParamsTextItem.setMargins((int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp));
                                holder.descriptionView.setLayoutParams(layoutParamsTextItem);
                            }
                        }else{
                            layoutParamsTextItem.setMargins((int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp),(int)context.getResources().getDimension(R.dimen._8dp));
                            holder.descriptionView.setLayoutParams(layoutParamsTextItem);
                        }
                    }
                    helper.log("icon_url",""+icon_url);
                    // The URL is copied to an effectively final local so the anonymous listener
                    // can capture it. The image view is only visible when this URL is non-empty. A
                    // tap passes it to FullScreenImageActivity under "image_url", and
                    // FLAG_ACTIVITY_NEW_TASK is set because the start goes through context, which
                    // need not be an Activity.
                    String finalImageUrl = imageUrl;
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, FullScreenImageActivity.class);
                            intent.putExtra("image_url", finalImageUrl);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            case 1:
                // The loader row's progress drawable is tinted with the theme color using SRC_IN,
                // so only its shape takes the color.
                holder.loaderContainer.setBackgroundColor(context.getResources().getColor(R.color.event_feed_background1));
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), PorterDuff.Mode.SRC_IN);
                break;
        }
    }catch (Exception exception){
            System.out.println("Something with exception:");
            exception.printStackTrace();
        }

    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only returns 0 or 1, and those are the two cases that create a holder
        // here.
        SectionViewHolder viewHolder = null;

        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_section_icon_image_text, null);
                viewHolder = new SectionViewHolder(view);
                break;

            case 1:
                //bottom loading view
                view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                viewHolder = new SectionViewHolder(view);
                break;
        }
        return viewHolder;
    }
    //********************************************************** footer loader *************************************************
    public void removeLoader() {

        // The flag is cleared first so getItemViewType stops treating the last position as the
        // loader. The method then removes whatever non-null element is last, so it expects that
        // nothing has been appended since addLoader.
        loaderShown = false;

        if (sections != null && sections.size() > 0) {
            int positon = sections.size() - 1;
            ListCustomSection item = sections.get(positon);
            if (item != null) {
                sections.remove(positon);
                notifyItemRemoved(positon);
            }
        }
    }
}
