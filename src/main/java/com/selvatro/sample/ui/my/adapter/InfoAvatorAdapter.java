package com.selvatro.sample.ui.my.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;

/**
 * The own photo strip: photo URLs, and the "addImage" marker shown as an add tile.
 */
public class InfoAvatorAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    public InfoAvatorAdapter() {
        super(R.layout.item_my_info_avator, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv_img);
        if ("addImage".equals(item)) {
            // a recycled tile may still be loading a photo
            Glide.with(mContext).clear(iv);
            iv.setImageResource(R.mipmap.ic_img_add);
        } else {
            Glide.with(mContext).load(item).into(iv);
        }
    }
}
