package com.selvatro.sample.views.tantan;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

/**
 * Swipes the top card of an OverLayCardLayoutManager stack in any direction. It leaves the adapter
 * alone: the listener learns of each swipe and changes the data itself.
 */
public class RenRenCallback extends ItemTouchHelper.Callback {

    public interface OnSwipeListener {
        /** direction: ItemTouchHelper.LEFT / RIGHT / UP / DOWN. */
        void onSwiped(int adapterPosition, int direction);

        /** While the card moves; offset is its horizontal drag in px (negative to the left). */
        void onSwipeTo(RecyclerView.ViewHolder viewHolder, float offset);
    }

    private OnSwipeListener mListener;

    public void setSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        boolean top = viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1;
        return makeMovementFlags(0, top ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener != null) mListener.onSwiped(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // the cards below move up a step as the top one leaves
        float progress = recyclerView.getWidth() == 0 ? 1 : Math.min(1, (float) Math.hypot(dX, dY) / (recyclerView.getWidth() / 2f));
        float transY = OverLayCardLayoutManager.TRANS_Y_DP * recyclerView.getResources().getDisplayMetrics().density;
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count - 1; i++) {
            View child = recyclerView.getChildAt(i);
            float level = count - 1 - i - progress;
            child.setScaleX(1 - OverLayCardLayoutManager.SCALE_GAP * level);
            child.setScaleY(1 - OverLayCardLayoutManager.SCALE_GAP * level);
            child.setTranslationY(transY * level);
        }
        if (mListener != null) mListener.onSwipeTo(viewHolder, dX);
    }

    /** Swipes the top card off to the left in code, ending in onSwiped. */
    public void toLeft(RecyclerView recyclerView) {
        swipeTop(recyclerView, ItemTouchHelper.LEFT, -1);
    }

    /** Swipes the top card off to the right in code, ending in onSwiped. */
    public void toRight(RecyclerView recyclerView) {
        swipeTop(recyclerView, ItemTouchHelper.RIGHT, 1);
    }

    private void swipeTop(RecyclerView recyclerView, final int direction, int sign) {
        if (recyclerView.getChildCount() == 0) return;
        final View top = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(top);
        top.animate().translationX(sign * recyclerView.getWidth() * 1.5f).rotation(sign * 15).setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        top.setTranslationX(0);
                        top.setRotation(0);
                        if (mListener != null) mListener.onSwiped(holder.getAdapterPosition(), direction);
                    }
                });
    }
}
