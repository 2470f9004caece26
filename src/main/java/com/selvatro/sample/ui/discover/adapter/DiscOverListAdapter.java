package com.selvatro.sample.ui.discover.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.discover.beans.DiscoverBean;
import com.selvatro.sample.ui.discover.beans.ImageCardItem;

/**
 * DiscoverFragment's cards (the last one on top); the like image is a child click, and the dislike
 * / like marks (iv_del / iv_love) stay hidden until the fragment shows them during a drag.
 */
public class DiscOverListAdapter extends BaseQuickAdapter<DiscoverBean.DataBean.ListBean, BaseViewHolder> {

    public DiscOverListAdapter() {
        super(R.layout.item_discover_card, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverBean.DataBean.ListBean item) {
        ImageCardItem.bind(helper.itemView, item);
        helper.getView(R.id.iv_del).setVisibility(View.INVISIBLE);
        helper.getView(R.id.iv_love).setVisibility(View.INVISIBLE);
        helper.addOnClickListener(R.id.iv_like);
    }
}
