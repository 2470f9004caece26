/*
 * Binds each UserInfoBean to one item_home_user_info row, writing its key into the label view and
 * its value into the value view. The adapter starts with no data, so rows appear only once a list
 * is set.
 */
package com.selvatro.sample.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.home.bean.UserInfoBean;

/**
 * A user's profile details, one label/value row each.
 */
public class UseInfoAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

    public UseInfoAdapter() {
        super(R.layout.item_home_user_info, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        helper.setText(R.id.tv_item, item.getKey());
        helper.setText(R.id.tv_value, item.getValue());
    }
}
