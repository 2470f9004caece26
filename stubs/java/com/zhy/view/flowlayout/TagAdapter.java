// Stand-in for com.zhy.view.flowlayout.TagAdapter (hongyangAndroid/FlowLayout 1.1.x): supplies
// the tag views of a TagFlowLayout and which tags start selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** True when the tag at this position starts selected. */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
