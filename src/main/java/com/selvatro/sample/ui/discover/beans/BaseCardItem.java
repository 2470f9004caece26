package com.selvatro.sample.ui.discover.beans;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.beyondsw.lib.widget.StackCardsView;

/**
 * A card of the discover stack: its view, and how the stack may dismiss it.
 */
public abstract class BaseCardItem {
    /** The StackCardsView.SWIPE_* directions in which the card may be swiped away. */
    public int dismissDir = StackCardsView.SWIPE_ALL;
    /** Whether a fling short of the distance threshold dismisses the card. */
    public boolean fastDismissAllowed = true;
    protected final Context mContext;

    public BaseCardItem(Context context) {
        mContext = context;
    }

    public abstract View getView(View convertView, ViewGroup parent);
}
