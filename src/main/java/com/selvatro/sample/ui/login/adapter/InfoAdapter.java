/*
 * Binds a list of key-value beans into item_writeinfo_new rows, with each key in tv_item and each
 * value in tv_value, on top of a drag-capable base adapter.
 */
package com.selvatro.sample.ui.login.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.login.beans.InfoKeyValueBean;

public class InfoAdapter extends BaseItemDraggableAdapter<InfoKeyValueBean, BaseViewHolder> {

    public InfoAdapter() {
        super(R.layout.item_writeinfo_new, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoKeyValueBean info) {
        helper.setText(R.id.tv_item, info.getKey());
        helper.setText(R.id.tv_value, info.getValue());
    }
}
