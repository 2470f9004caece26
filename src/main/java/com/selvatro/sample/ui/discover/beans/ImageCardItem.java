/*
 * getView builds a stack card for one user. It fills the layout through bind, the same method
 * DiscOverListAdapter uses, primes the two marks for fading, keeps them in a ViewHolder tag and
 * wires the two taps.
 */
package com.selvatro.sample.ui.discover.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.utils.NumberUtils;

import lib.view.eventbus.EventBusUtils;

/**
 * A user's card: photo, nickname, gender/age and distance, a like image, and the dislike (left) and
 * like (right) marks the fragment fades in while the card is dragged. Tapping the card posts
 * 2097665, tapping the like image 2097664, each with the user.
 */
public class ImageCardItem extends BaseCardItem {
    private final DiscoverBean.DataBean.ListBean mInfo;

    public ImageCardItem(Context context, DiscoverBean.DataBean.ListBean info) {
        super(context);
        mInfo = info;
    }

    public DiscoverBean.DataBean.ListBean getmInfo() {
        return mInfo;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A fresh view on every call; convertView is never reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_discover_card, parent, false);
        bind(view, mInfo);
        ViewHolder holder = new ViewHolder(view.findViewById(R.id.iv_del), view.findViewById(R.id.iv_love));
        // Alpha 0 with VISIBLE: the marks are drawn but unseen, so raising alpha during a drag
        // shows them, whatever visibility the layout gave them.
        holder.left.setAlpha(0);
        holder.right.setAlpha(0);
        holder.left.setVisibility(View.VISIBLE);
        holder.right.setVisibility(View.VISIBLE);
        // The tag lets code holding only the card view reach both marks without findViewById.
        view.setTag(holder);
        view.setOnClickListener(v -> EventBusUtils.sendMessageEvent(2097665, mInfo));
        view.findViewById(R.id.iv_like).setOnClickListener(v -> EventBusUtils.sendMessageEvent(2097664, mInfo));
        return view;
    }

    /** Fills an item_discover_card view with the user. */
    public static void bind(View card, DiscoverBean.DataBean.ListBean info) {
        Glide.with(card.getContext()).load(info.getHeadPhoto()).into((ImageView) card.findViewById(R.id.iv_avator));
        ((TextView) card.findViewById(R.id.tv_nickname)).setText(info.getNickName());
        TextView sexAge = card.findViewById(R.id.tv_sex_age);
        // "1".equals also handles a null gender, which gets the female icon like any value other
        // than "1".
        sexAge.setCompoundDrawablesWithIntrinsicBounds("1".equals(info.getGender()) ? R.mipmap.ic_sex_b_white : R.mipmap.ic_sex_g_white, 0, 0, 0);
        // A null age shows as empty text, and so does a missing distance on the next statement;
        // otherwise NumberUtils.tranDistance formats the distance into the show_distance string.
        sexAge.setText(info.getAge());
        ((TextView) card.findViewById(R.id.tv_distance)).setText(info.getDistance() == null ? ""
                : card.getContext().getString(R.string.show_distance, NumberUtils.tranDistance(info.getDistance())));
    }

    /**
     * left is the dislike mark (iv_del), right the like mark (iv_love).
     */
    public static class ViewHolder {
        public final View left;
        public final View right;

        ViewHolder(View left, View right) {
            this.left = left;
            this.right = right;
        }
    }
}
