/*
 * Shows a single-choice list dialog whose title and rows depend on typeKey, and posts the tapped
 * row's text through EventBusUtils before closing. Keys "5" and "7" fill the list from fixed
 * string resources. Key "3" shows the strings passed to setList, which must be called before the
 * dialog is first shown because onCreate reads them. All three init methods follow one pattern: a
 * vertical LinearLayoutManager, a Filter5Adapter, and a click listener that sends a per-mode event
 * code.
 */
package com.selvatro.sample.ui.login.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.R;
import com.selvatro.sample.ui.login.adapter.Filter5Adapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;

import java.util.ArrayList;
import java.util.List;

import lib.view.eventbus.EventBusUtils;

public class FilterSignDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;

    private String typeKey;
    /**
     * Rows for key "3". setList replaces the list's contents, so initAdapter3 hands this same list
     * object to the adapter.
     */
    private List<String> mList = new ArrayList<>();


    public FilterSignDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    public FilterSignDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public FilterSignDialog(@NonNull Context context, String typeKey) {
        super(context, R.style.alert_dialog);
        this.typeKey = typeKey;
    }

    public void setList(List<String> list) {
        mList.clear();
        mList.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_filter_sign);

        // The back key closes the dialog; touches outside it do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);

        // Every mode hides the submit button because a row tap delivers the result. Any other key
        // leaves the list without an adapter or layout manager.
        if (typeKey.equals("5")) {
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getContext().getString(R.string.lab_cyhj));
            initAdapter5();
        } else if (typeKey.equals("7")) {
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getContext().getString(R.string.key_userinfo_3));
            initAdapter7();
        } else if (typeKey.equals("3")) {
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getContext().getString(R.string.key_userinfo_2));
            initAdapter3(mList);
        }
    }


    private void initAdapter5() {
        //设置线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Nested scrolling is switched off so the list does not pass its scroll gestures to an
        // enclosing scrolling parent.
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);

        //数据
        List<String> data = new ArrayList<>();

        Filter5Adapter adapter5 = new Filter5Adapter();
        rvList.setAdapter(adapter5);
        // The listener is registered before the rows are set, which is fine because it only runs
        // on a tap. It posts the row's text, not its index, under 393237.
        adapter5.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter5.setIndex(position);
                EventBusUtils.sendMessageEvent(393237, adapter5.getItem(position).toString());
                FilterSignDialog.super.dismiss();
            }
        });

        data.add(getContext().getString(R.string.show_cyhj0));
        data.add(getContext().getString(R.string.show_cyhj1));
        data.add(getContext().getString(R.string.show_cyhj2));
        data.add(getContext().getString(R.string.show_cyhj3));

        // Hands the four built-in rows to the adapter, replacing its empty initial data.
        adapter5.setNewData(data);
    }


    private void initAdapter7() {
        //设置线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);

        //数据
        List<String> data = new ArrayList<>();

        Filter5Adapter adapter7 = new Filter5Adapter();
        rvList.setAdapter(adapter7);
        // Same flow as initAdapter5 with three rows, posting under 393239.
        adapter7.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter7.setIndex(position);
                EventBusUtils.sendMessageEvent(393239, adapter7.getItem(position).toString());
                FilterSignDialog.super.dismiss();
            }
        });

        data.add(getContext().getString(R.string.show_mao));
        data.add(getContext().getString(R.string.show_gou));
        data.add(getContext().getString(R.string.show_other));
        adapter7.setNewData(data);
    }

    /**
     * Shows the caller's list from setList. An empty list gives an empty dialog that can only be
     * closed with the back key, since the submit button is hidden and outside touches are ignored.
     */
    private void initAdapter3(List<String> mData) {
        //设置线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);

        Filter5Adapter adapter3 = new Filter5Adapter();
        rvList.setAdapter(adapter3);
        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter3.setIndex(position);
                // Posts the tapped row's text under 393235.
                EventBusUtils.sendMessageEvent(393235, adapter3.getItem(position).toString());
                FilterSignDialog.super.dismiss();
            }
        });

        adapter3.setNewData(mData);
    }
}
