/*
 * Renders strings as item_login_filter5 rows and highlights at most one row: the row whose layout
 * position equals the stored index.
 */
package com.selvatro.sample.ui.login.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;

/**
 * Single-choice text rows; setIndex highlights the chosen one.
 */
public class Filter5Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 matches no position, so nothing is highlighted until setIndex is called.
     */
    private int index = -1;

    public Filter5Adapter() {
        super(R.layout.item_login_filter5, null);
    }

    public void setIndex(int index) {
        this.index = index;
        // Every row is redrawn so that the previously highlighted row is cleared as well.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        helper.getView(R.id.tv_name).setSelected(helper.getLayoutPosition() == index);
    }
}
