/*
 * Shows one session's detail: an HTML description that can be expanded and collapsed, a list of
 * speakers, and one list combining sponsors and exhibitors. Data arrives through setData and is
 * read only once, when initViews runs from onCreateView, so setData must be called before the view
 * is created. If all three sections end up empty, the no-result layouts are shown instead of
 * mainLayout.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torritra.adapter.SpeakerListAdapter;
import com.torritra.adapter.SponsorAdapter;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.ifp.R;
import com.torritra.models.statecall.offline.Exhibitor;
import com.torritra.models.statecall.offline.Speaker;
import com.torritra.models.statecall.offline.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailFragment extends Fragment {

    RecyclerView speakersRecycler,sponsorsRecycler;
    LinearLayout speakersLayout, sponsorsLayout,detailDescriptionLayout,noResultsContainer,noResultLayout;
    RelativeLayout mainLayout;
    WrapContentLinearLayoutManager speakersLayoutManager,sponsorsLayoutManager;
    TextView speakersHeading,detailDescription,expandText,emptyText;
    ProgressBar progressBar;
    ImageView emptyImage;
    Context context;
    Activity activity;
    GeneralHelper helper;
    List<Speaker> speakers = new ArrayList<>();
    List<Sponsor> sponsors = new ArrayList<>();
    List<Exhibitor> exhibitors = new ArrayList<>();
    String description = "";
    private SpeakerListAdapter speakersAdapter;
    private SponsorAdapter sponsorsAdapter;

    /**
     * Keeps the caller's list references rather than copies. Null values are allowed, since
     * initViews checks each one before use.
     */
    public void setData(String description , List<Speaker> speakers , List<Sponsor> sponsors , List<Exhibitor> exhibitors){
        this.description = description;
        this.speakers = speakers;
        this.sponsors = sponsors;
        this.exhibitors = exhibitors;
    }


    public void initViews(View view) {
        noResultsContainer = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found1);
        noResultLayout = (LinearLayout) view.findViewById(R.id.lin_no_search_result_found);
        detailDescriptionLayout = (LinearLayout) view.findViewById(R.id.linDetailDescription);
        emptyImage = (ImageView) view.findViewById(R.id.imgEmpty);
        emptyText = (TextView) view.findViewById(R.id.txtEmpty);
        expandText = (TextView) view.findViewById(R.id.txtExpandText);
        mainLayout = (RelativeLayout) view.findViewById(R.id.relMain);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        speakersHeading = (TextView) view.findViewById(R.id.tvSpeakersHeading);
        detailDescription = (TextView) view.findViewById(R.id.tvDetailDescription);

        speakersLayout = (LinearLayout) view.findViewById(R.id.linSpeakers);
        sponsorsLayout = (LinearLayout) view.findViewById(R.id.linSponsors);

        speakersRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewSpeakers);
        sponsorsRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewSponsors);

        speakersLayoutManager = new WrapContentLinearLayoutManager(activity);
        sponsorsLayoutManager = new WrapContentLinearLayoutManager(activity);

        speakersRecycler.setLayoutManager(speakersLayoutManager);
        sponsorsRecycler.setLayoutManager(sponsorsLayoutManager);
        // Turns off change animations on the speaker list only, so item updates redraw without the
        // default cross-fade.
        RecyclerView.ItemAnimator animator = speakersRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        speakersRecycler.getItemAnimator().setChangeDuration(0);


        // helper must already exist here, because the progress bar tint is read from the
        // THEME_COLOR preference.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);

        if (description != null && !description.isEmpty()) {
            // The description goes through GeneralHelper.toHtmlBreaks and is then rendered as
            // HTML. LinkMovementMethod makes its links clickable.
            detailDescription.setText(Html.fromHtml(GeneralHelper.toHtmlBreaks(description)));
            detailDescription.setMovementMethod(LinkMovementMethod.getInstance());
            detailDescriptionLayout.setVisibility(View.VISIBLE);
            // The line count is known only after layout, so the check waits for a global layout
            // pass and removes its listener so it runs once. For example, a 7-line description
            // shows the expand control, and a 4-line one hides it.
            detailDescription.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //Remove it immediately:
                            detailDescription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            try {
                                if (detailDescription.getLineCount() > 5) {
                                    expandText.setVisibility(View.VISIBLE);
                                } else {
                                    expandText.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle state is read from the label itself. If it currently says "less",
                    // the text collapses to 5 lines and the label changes to "more"; otherwise all
                    // lines are shown.
                    if (expandText.getText().equals(getResources().getString(R.string.less))) {
                        detailDescription.setMaxLines(5);
                        detailDescription.setSelected(false);
                        expandText.setText(getResources().getString(R.string.more));
                    } else {
                        detailDescription.setSelected(true);
                        detailDescription.setMaxLines(Integer.MAX_VALUE);
                        expandText.setText(getResources().getString(R.string.less));
                    }
                }
            });
        }else {
            detailDescriptionLayout.setVisibility(View.GONE);
            detailDescription.setText("");
        }


        //to display speakers list
        if (speakers != null && speakers.size() > 0) {
            // The speaker section appears only when at least one speaker was supplied.
            speakersAdapter = new SpeakerListAdapter(activity, "SessionStreamDetailFragment", mainLayout, context, speakers);
            speakersRecycler.setAdapter(speakersAdapter);
            speakersLayout.setVisibility(View.VISIBLE);
        } else {
            speakersLayout.setVisibility(View.GONE);
        }

        // Sponsors and exhibitors share one adapter, and the section shows if either list is
        // non-empty.
        if ((sponsors != null && sponsors.size() > 0) || (exhibitors != null && exhibitors.size() > 0)) {
            sponsorsAdapter = new SponsorAdapter(activity, context, "SessionStreamDetailFragment", exhibitors, sponsors, 1);
            sponsorsRecycler.setAdapter(sponsorsAdapter);
            sponsorsLayout.setVisibility(View.VISIBLE);
        } else {
            sponsorsLayout.setVisibility(View.GONE);
        }
        // Counts as empty only when neither adapter has items and the rendered description trims
        // to nothing. A whitespace-only description still shows its layout above but counts as
        // empty here.
        if((speakersAdapter==null || speakersAdapter.getItemCount()==0) && (sponsorsAdapter==null || sponsorsAdapter.getItemCount()==0) && detailDescription.getText().toString().trim().isEmpty()){
            noResultLayout.setVisibility(View.VISIBLE);
            noResultsContainer.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }else {
            noResultLayout.setVisibility(View.GONE);
            noResultsContainer.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // activity, context and helper are assigned before initViews, which uses all three.
        View view = inflater.inflate(R.layout.session_stream_detail_layout, container, false);
        activity = getActivity();
        context = getContext();
        helper = new GeneralHelper(context);
        initViews(view);
        return view;
    }
}
