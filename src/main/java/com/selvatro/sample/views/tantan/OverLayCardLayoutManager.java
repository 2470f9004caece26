/*
 * Lays up to four cards out in the same centred box, one over another. Each card below the top is
 * shrunk by a scale step and pushed down by a fixed dp offset. Only scale and translation tell the
 * levels apart.
 */
package com.selvatro.sample.views.tantan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the last items of the adapter out as a stack of cards, the last item on top; each card
 * below sits a step smaller and lower. RenRenCallback swipes the top card.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * These three constants are shared with RenRenCallback, which animates the same steps while a
     * card is swiped.
     */
    static final int MAX_SHOW = 4;
    static final float SCALE_GAP = 0.05f;
    static final int TRANS_Y_DP = 12;

    private final float transY;

    public OverLayCardLayoutManager(Context context) {
        // 12 dp in pixels; at a density of 3 this is 36 px per level.
        transY = TRANS_Y_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first lets each pass rebuild the whole stack from the current item count.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Only the last MAX_SHOW positions are added, in ascending order, so the last item is
        // added last and drawn on top. With 10 items these are 6 to 9.
        for (int position = Math.max(0, count - MAX_SHOW); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            // Level 0 is the top card; level 3 is scaled to 0.85 and moved down three steps.
            int level = count - 1 - position;
            view.setScaleX(1 - SCALE_GAP * level);
            view.setScaleY(1 - SCALE_GAP * level);
            view.setTranslationY(transY * level);
        }
    }
}
