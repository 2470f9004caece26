/*
 * Renders each home-list user entry into an item_home_list row. The draggable base adapter calls
 * convert for each bound row, which fills the distance text, loads the head photo into the avatar
 * with Glide, sets the nickname, the gender icon with the age and the VIP badge, and registers the
 * row root and avatar for child clicks. No list is passed at construction, so rows appear only
 * after data is given to the base adapter.
 */
package com.selvatro.sample.ui.home.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.home.bean.HomeUsersBean;
import com.selvatro.sample.utils.NumberUtils;

public class HomeAdapter extends BaseItemDraggableAdapter<HomeUsersBean.DataBean.ListBean, BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.item_home_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeUsersBean.DataBean.ListBean item) {
        // The distance goes through NumberUtils.tranDistance and is concatenated with "" to become
        // the string argument of the show_distance format.
        helper.setText(R.id.tv_distance, String.format(mContext.getString(R.string.show_distance), NumberUtils.tranDistance(item.getDistance()) + ""));
        Glide.with(mContext).load(item.getHeadPhoto()).into((ImageView) helper.getView(R.id.iv_avator));

        helper.setText(R.id.tv_nickname,item.getNickName());
        // Only a gender of exactly "1" picks the b icon; null or any other value falls to the g
        // icon, and the constant-first equals cannot throw on null.
        if ("1".equals(item.getGender())){
            Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.ic_sex_b_white);
            // setCompoundDrawables does not size drawables itself, so without bounds set from the
            // minimum size the icon would draw at zero size.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            TextView textView = helper.getView(R.id.tv_sex_age);
            textView.setCompoundDrawables(drawableLeft, null, null, null);
            textView.setText(item.getAge());
        }else {
            Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.ic_sex_g_white);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            TextView textView = helper.getView(R.id.tv_sex_age);
            textView.setCompoundDrawables(drawableLeft, null, null, null);
            textView.setText(item.getAge());
        }
        // The badge is visible only when isVip is exactly "1"; null or any other value hides it.
        helper.setGone(R.id.iv_item_vip,"1".equals(item.getIsVip()));

        helper.addOnClickListener(R.id.ll_root);
        helper.addOnClickListener(R.id.iv_avator);
    }
}
