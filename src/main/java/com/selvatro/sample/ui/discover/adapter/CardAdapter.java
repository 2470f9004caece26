/*
 * Keeps the stack's BaseCardItem list and hands each item's view and dismissal rules to
 * StackCardsView; callers change the list only through these methods.
 */
package com.selvatro.sample.ui.discover.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.beyondsw.lib.widget.StackCardsView;
import com.selvatro.sample.ui.discover.beans.BaseCardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover card stack's items, position 0 on top; every change redraws the stack.
 */
public class CardAdapter extends StackCardsView.Adapter {
    private final List<BaseCardItem> mItems = new ArrayList<>();

    public void removeAll() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void appendItems(List<BaseCardItem> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size; addItem(0, item) puts the card on top.
     */
    public void addItem(int position, BaseCardItem item) {
        mItems.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes by index, not by item: remove(0) drops the top card.
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public BaseCardItem get(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item builds its own view; ImageCardItem inflates a new one and ignores convertView.
        return mItems.get(position).getView(convertView, parent);
    }

    @Override
    public int getDismissDirection(int position) {
        // Per-card rules, so one card can be swipeable in only some directions.
        return mItems.get(position).dismissDir;
    }

    @Override
    public boolean isFastDismissAllowed(int position) {
        return mItems.get(position).fastDismissAllowed;
    }
}
