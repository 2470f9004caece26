package com.selvatro.sample.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.home.bean.GoalInfoBean;

/**
 * Dating goals (icon and name); a chosen goal shows selected.
 */
public class InteresAdapter extends BaseQuickAdapter<GoalInfoBean.DataBean, BaseViewHolder> {

    public InteresAdapter() {
        super(R.layout.item_home_interes, null);
    }

    /**
     * Chooses or clears the goal at position and redraws it.
     */
    public void setIndex(int position, boolean select) {
        getItem(position).setSelect(select);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoalInfoBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getGoalName());
        Glide.with(mContext).load(item.getGoalIcon()).into((ImageView) helper.getView(R.id.iv_icon));
        helper.itemView.setSelected(item.isSelect());
    }
}
