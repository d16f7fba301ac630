/*
 * Stand-in for jude easyrecyclerview's StickyHeaderDecoration: draws a section header above the
 * first row of each section, the sections and headers coming from a header adapter; optionally
 * the current section's header stays on top.
 */
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /** Gives the sections and their header views. */
    public interface IStickyHeaderAdapter {
        /** The section of a position, or -1 for none. */
        long getHeaderId(int position);

        RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    /** The header holders made, by section. */
    public final Map<Long, RecyclerView.ViewHolder> a = new HashMap<>();
    /** Whether the current section's header stays at the top while its rows scroll. */
    public boolean b = true;
    private final IStickyHeaderAdapter adapter;

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean startsSection(int position) {
        long section = adapter.getHeaderId(position);
        return section != -1 && (position == 0 || adapter.getHeaderId(position - 1) != section);
    }

    private View header(RecyclerView parent, int position) {
        long section = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = a.get(section);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            a.put(section, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View view = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int top = position != RecyclerView.NO_POSITION && startsSection(position)
                ? header(parent, position).getHeight() : 0;
        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) == -1
                    || !(startsSection(position) || (b && i == 0))) {
                continue;
            }
            View header = header(parent, position);
            int top = child.getTop() - header.getHeight();
            if (b && i == 0) {
                top = Math.max(0, top);
                View next = parent.getChildAt(1);
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)) {
                    top = Math.min(top, next.getTop() - header(parent, nextPosition).getHeight() - header.getHeight());
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
