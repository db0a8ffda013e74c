/*
 * Binds each rule in the list given at construction to one row layout. There is a single view type
 * and no footer row, so the row count is just the list's size.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.activity.LeaderBoardRulesActivity;
import com.torritra.ifp.R;

import java.util.List;

/** The leaderboard's rules (LeaderBoardRulesActivity): each rule's name and what it gives. */
public class LeaderBoardRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<com.torritra.reponsemodels.List> rules;
    /** The rules come in one page: no loader row is ever added. */
    public boolean isLoadingAdded = false;

    public LeaderBoardRulesAdapter(LeaderBoardRulesActivity host, Activity activity, Context context, List<com.torritra.reponsemodels.List> rules) {
        this.rules = rules;
    }

    /**
     * Only clears the flag and notifies nothing; getItemCount does not read the flag, so no row
     * changes.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, since this adapter keeps no Context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_leaderboard_rule, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every field is set on each bind; a missing caption becomes empty text, so a recycled row
        // does not keep the previous rule's detail.
        com.torritra.reponsemodels.List rule = rules.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtRuleName)).setText(rule.getName());
        ((TextView) holder.itemView.findViewById(R.id.txtRuleDetail)).setText(rule.getCaption() != null ? rule.getCaption() : "");
    }
}
