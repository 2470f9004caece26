/*
 * Shows each package's name and sale price, formatted to two decimals in show_function_price. The
 * item whose position in the data list equals the stored index is marked selected.
 */
package com.selvatro.sample.ui.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.my.beans.VipAndLightBean;
import com.selvatro.sample.utils.NumberUtils;

/**
 * Packages (exposures, wallet top-ups) in a grid; the one at the index is shown selected.
 */
public class LightAdapter extends BaseQuickAdapter<VipAndLightBean.DataBean.VipInfosBean, BaseViewHolder> {
    /**
     * Defaults to 0, so the first package shows as selected before setIndex is ever called.
     */
    private int index;

    public LightAdapter() {
        super(R.layout.item_my_light, null);
    }

    public void setIndex(int index) {
        this.index = index;
        // Every item is redrawn so that the previously selected one is cleared too.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VipAndLightBean.DataBean.VipInfosBean item) {
        helper.setText(R.id.tv_name, item.getVipName());
        helper.setText(R.id.tv_price, mContext.getString(R.string.show_function_price,
                NumberUtils.tranDecimals2(item.getVipSalePrice())));
        // The position comes from indexOf, which scans the data list for each row as it is bound.
        helper.itemView.setSelected(getData().indexOf(item) == index);
    }
}
