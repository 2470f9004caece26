package com.selvatro.sample.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.utils.NumberUtils;

/**
 * A user's skills: photo, name and price per time. A tap on the item reaches the item-child
 * click listener.
 */
public class UserFunctionAdapter extends BaseQuickAdapter<UserDetailBean.DataBean.UserSkillsBean, BaseViewHolder> {

    public UserFunctionAdapter() {
        super(R.layout.item_home_user_function, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDetailBean.DataBean.UserSkillsBean item) {
        Glide.with(mContext).load(item.getSkillHeadPhoto()).into((ImageView) helper.getView(R.id.iv_photo));
        helper.setText(R.id.tv_name, item.getSkillName());
        String price = "";
        if (item.getSkillPrice() != null && item.getSkillPriceTime() != null) {
            // The time is in hours: under 24 it shows hours, otherwise days (as FunctionDetailActivity).
            double hours = item.getSkillPriceTime();
            price = String.format(mContext.getString(R.string.show_function_price), NumberUtils.tranDecimals2(item.getSkillPrice()))
                    + (hours < 24 ? String.format(mContext.getString(R.string.show_function_time_hour), NumberUtils.tranDecimals0(hours))
                    : String.format(mContext.getString(R.string.show_function_time_day), NumberUtils.tranDecimals0(hours / 24)));
        }
        helper.setText(R.id.tv_price, price);
        helper.addOnClickListener(R.id.ll_root);
    }
}
