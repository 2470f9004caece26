/* Stand-in for TUIKit's SessionAdapter: rows of icon, title, last message and unread count. */
package com.tencent.qcloud.uikit.business.session.view.wedgit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.uikit.api.session.ISessionProvider;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import java.util.List;

public class SessionAdapter extends BaseAdapter {
    private ISessionProvider provider;

    public void setDataProvider(ISessionProvider provider) {
        this.provider = provider;
        notifyDataSetChanged();
    }

    /** The provider's list, null before one is set. */
    public List<SessionInfo> getDataSource() {
        return provider == null ? null : provider.getDataSource();
    }

    @Override
    public int getCount() {
        return provider == null ? 0 : provider.getDataSource().size();
    }

    @Override
    public SessionInfo getItem(int position) {
        return provider.getDataSource().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context c = parent.getContext();
        int dp = (int) c.getResources().getDisplayMetrics().density;
        SessionInfo s = getItem(position);
        LinearLayout row = new LinearLayout(c);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        ImageView icon = new ImageView(c);
        row.addView(icon, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        Glide.with(c).load(s.getIconUrl()).into(icon);
        LinearLayout texts = new LinearLayout(c);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(12 * dp, 0, 12 * dp, 0);
        TextView title = new TextView(c);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(s.getTitle());
        TextView last = new TextView(c);
        last.setSingleLine();
        last.setText(s.getLastMessage() == null ? "" : s.getLastMessage().getExtra());
        texts.addView(title);
        texts.addView(last);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView unread = new TextView(c);
        unread.setTextColor(0xFFFF3B30);
        unread.setText(String.valueOf(s.getUnRead()));
        unread.setVisibility(s.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        row.addView(unread);
        return row;
    }
}
