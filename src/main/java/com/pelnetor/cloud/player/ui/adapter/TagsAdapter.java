/*
 * Shows each MTag's name in one text row inflated from layout_tag_item. The tag list is kept as
 * given and read on every bind and count, so edits to it appear only after the adapter is
 * notified.
 */
package com.pelnetor.cloud.player.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.musicapps.musicplayer.hd.R;
import com.pelnetor.cloud.player.domain.model.lastfm.MTag;

import java.util.List;

public final class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<MTag> tags;

    public TagsAdapter(Context context, List<MTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    /**
     * Static, so holders keep no reference to the adapter; ButterKnife fills textView in the
     * constructor.
     */
    static class TagViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder)holder).textView.setText(tags.get(position).name);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
