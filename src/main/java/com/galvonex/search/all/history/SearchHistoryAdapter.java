/*
 * Shows past search keywords as plain text rows and reports taps to a KeywordItemClickListener.
 * setKeywords copies SearchRecord entries into the adapter's own list. bindHistoryViewHolder
 * writes each keyword to the row text and to the row view's tag. The click handler passes that
 * view to the listener, which can read the keyword back from the tag.
 */
package com.galvonex.search.all.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.module.search.R;
import com.galvonex.search.entity.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    private List<SearchRecord> keywords;
    private KeywordItemClickListener itemClickListener;

    public SearchHistoryAdapter() {
        keywords = new ArrayList<>();
    }

    public void setItemClickListener(KeywordItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the entries and does not notify the RecyclerView, so the caller must refresh it; a
     * null argument throws from addAll.
     */
    public void setKeywords(List<SearchRecord> keywords) {
        this.keywords.clear();
        this.keywords.addAll(keywords);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    public void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        if (holder == null) return;
        // Positions outside the list leave the recycled row unchanged.
        if (keywords.size() <= 0 || keywords.size() <= position) return;
        // Concatenating with "" turns a null keyword into the text "null".
        holder.keywordText.setText("" + keywords.get(position).keyWord);
        // The tag is the only way the listener learns which keyword was tapped, since it receives
        // just the view.
        holder.itemView.setTag(keywords.get(position).keyWord);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, taps are ignored.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(holder.itemView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView keywordText;

        public HistoryViewHolder(final View itemView) {
            super(itemView);
            keywordText = itemView.findViewById(R.id.search_history_item_text);

        }
    }

    public interface KeywordItemClickListener {
        void onItemClick(View view);
    }
}
