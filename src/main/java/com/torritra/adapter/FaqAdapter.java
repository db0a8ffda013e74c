/*
 * Lists FAQ entries as expandable question and answer rows, rendering both through Html.fromHtml
 * with HtmlTagHandler, and can append an empty Faq as a bottom progress row. Only one row is open
 * at a time: expandedPosition names it, and a click rebinds the previously open row and the
 * clicked one, then tells FaqFragment.activeInstance which row was clicked. addLoader and
 * removeLoader add and remove the placeholder at the end of the faqs list and keep showLoader in
 * step, which getItemViewType reads.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.api.ApiClient2;
import com.torritra.fragment.FaqFragment;
import com.torritra.interfaces.FaqClickListener;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.HtmlTagHandler;
import com.torritra.helper.Utility;
import com.torritra.ifp.R;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.offline.Faq;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * Set by addLoader and cleared by removeLoader; while true the last entry binds as the
     * spinner.
     */
    public boolean showLoader = false;
    /**
     * Index of the open row, or -1 when every row is collapsed.
     */
    private int expandedPosition = -1;
    /**
     * Index of the row most recently bound as open, kept so a click elsewhere can rebind it
     * closed; starts at -1.
     */
    private int lastPosition = -1;
    public GeneralHelper helper;
    private Context context;
    private Activity activity;
    private List<Faq> faqs;
    private Typeface titleTypeface;
    private Typeface bodyTypeface;
    private String themeColor;

    /**
     * Theme color and both fonts are read once here and reused for every bind.
     */
    public FaqAdapter(Activity activity, Context context, List<Faq> faqs) {
        this.activity = activity;
        this.context = context;
        this.faqs = faqs;
        helper = new GeneralHelper(context);
        ApiClient2 api = ApiClient2.getInstance(context);
        BodyParameterClass bodyParameterClass = new BodyParameterClass(helper);
        themeColor = helper.getPref(Utility.THEME_COLOR);
        titleTypeface = helper.loadFont(Utility.FONT_NAME);
        bodyTypeface = helper.loadFont(Utility.FONT_NAME);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return faqs == null ? 0 : faqs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always a normal row, so in a one-entry list the placeholder binds as an FAQ and
        // its null fields give empty text.
        if (position == 0) {
            return 0;
        }

        // The last row is a loader while more FAQs are being loaded.
        if (position == faqs.size() - 1 && showLoader) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Appends an empty Faq as the placeholder and sets showLoader before notifying, so the
     * inserted row binds as type 1 unless it lands at index 0.
     */
    public void addLoader() {
        showLoader = true;
        faqs.add(new Faq());
        notifyItemInserted(faqs.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, final int position) {

        try {
            switch (getItemViewType(position)) {
                case 0:
                    if (faqs.get(position) != null) {
                        // Entries with is_deactive equal to 1 stay in the list and keep their
                        // position, but their content layout is hidden.
                        if (faqs.get(position).getIs_deactive() != null && faqs.get(position).getIs_deactive() == 1) {
                            holder.mainLayout.setVisibility(View.GONE);
                        } else {
                            holder.mainLayout.setVisibility(View.VISIBLE);
                        }

                        // The question uses the body font and the answer the title font.
                        holder.questionView.setTypeface(bodyTypeface);
                        holder.answerView.setTypeface(titleTypeface);


                        if (faqs.get(position).getQuestion() != null) {
                            holder.questionView.setText(Html.fromHtml(faqs.get(position).getQuestion(), null, new HtmlTagHandler()));
                        } else {
                            holder.questionView.setText("");
                        }

                        if (faqs.get(position).getAnswer() != null) {

                            String answer = "";
                            if (!faqs.get(position).getAnswer().isEmpty()) {
                                answer = faqs.get(position).getAnswer();

                                boolean hasNewLine = answer.contains("\n");
                                if (hasNewLine) {
                                    String lastCharacter = answer.substring(answer.length() - 1);
                                    if (lastCharacter.equalsIgnoreCase("\n")) {
                                        answer = answer.substring(0, answer.length() - 1);
                                    }
                                }
                            }

                            // Lets links in the rendered answer respond to taps.
                            holder.answerView.setMovementMethod(LinkMovementMethod.getInstance());

                            // From API 24 the overload taking FROM_HTML_MODE_LEGACY is used; older
                            // releases use the three-argument form. The answer is trimmed first in
                            // both cases.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                holder.answerView.setText(Html.fromHtml(answer.trim(), Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()));
                            } else {
                                holder.answerView.setText(Html.fromHtml(answer.trim(), null, new HtmlTagHandler()));
                            }

                        } else {
                            holder.answerView.setText("");
                        }


                        // Example: with row 2 open, clicking row 5 sets expandedPosition to 5,
                        // rebinds row 2 closed through lastPosition and rebinds row 5 open, which
                        // sets lastPosition to 5. Clicking row 5 again finds isExpanded true from
                        // that bind and sets expandedPosition to -1.
                        final boolean isExpanded = position == expandedPosition;
                        holder.answerRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                        holder.itemView.setActivated(isExpanded);

                        if (isExpanded) {
                            // Open rows get the sidebar collapse background and a minus icon,
                            // closed rows white and a plus; the icon is tinted with the theme
                            // color either way.
                            holder.questionRow.setBackgroundColor(context.getResources().getColor(R.color.sidebar_collapse_bkg));
                            holder.iconView.setColorFilter(Color.parseColor(themeColor));
                            holder.iconView.setImageResource(R.drawable.minus_faq);
                        } else {
                            holder.questionRow.setBackgroundColor(context.getResources().getColor(R.color.white));
                            holder.iconView.setColorFilter(Color.parseColor(themeColor));
                            holder.iconView.setImageResource(R.drawable.plus_faq);
                        }


                        if (isExpanded)
                            lastPosition = position;
                        // isExpanded and position are fixed at bind time, which is why each click
                        // notifies both affected rows so they rebind with fresh listeners.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                expandedPosition = isExpanded ? -1 : position;
                                notifyItemChanged(lastPosition);
                                notifyItemChanged(position);
                                // A static reference held by the fragment; the click is forwarded
                                // only while it is set.
                                FaqClickListener listener = FaqFragment.activeInstance;
                                if (listener != null) {
                                    listener.scrollToPosition(position);
                                }
                            }
                        });

                    }
                    break;
                case 1:
                    // The spinner is tinted with the theme color; a parse failure lands in the
                    // catch below.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.getIndeterminateDrawable()
                            .setColorFilter(Color.parseColor(helper.getPref(Utility.THEME_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
            }
        } catch (Exception e) {
            // Binding errors are printed and the row keeps whatever it showed before.
            System.out.println("Something with exception:");
            e.printStackTrace();
        }

    }


    @Override
    @NonNull
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        FaqViewHolder viewHolder = null;
        View view = null;

        // Type 0 inflates an FAQ row and type 1 the bottom loader layout; any other type returns
        // null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_layout_faq, parent, false);
                viewHolder = new FaqViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(this.context).inflate(R.layout.layout_bottom_loader, parent, false);
                viewHolder = new FaqViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Clears showLoader and removes the last entry when the list is non-empty and that entry is
     * not null. It removes whatever entry is last, so it should only follow addLoader.
     */
    public void removeLoader() {
        showLoader = false;
        if (faqs != null && faqs.size() > 0) {
            int removePos = faqs.size() - 1;
            Faq loader = faqs.get(removePos);
            if (loader != null) {
                faqs.remove(removePos);
                notifyItemRemoved(removePos);
            }
        }
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView questionView;
        TextView answerView;
        ProgressBar progressView;
        TableRow questionRow;
        TableRow answerRow;
        LinearLayout mainLayout;

        /**
         * One holder serves both layouts; views absent from the inflated layout stay null, so an
         * FAQ row has no progressView and the loader row has no question or answer views.
         */
        public FaqViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.linearMain);
            iconView = itemView.findViewById(R.id.ivFaqIcon);
            questionView = itemView.findViewById(R.id.tvQuestionFaq);
            answerView = itemView.findViewById(R.id.tvAnswerFaq);
            progressView = itemView.findViewById(R.id.progressBar);
            questionRow = itemView.findViewById(R.id.rowQuestion);
            answerRow = itemView.findViewById(R.id.rowAnswer);
        }

    }


}
