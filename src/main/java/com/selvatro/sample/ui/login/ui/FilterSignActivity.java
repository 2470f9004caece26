/*
 * Shows a single-choice list, picked by an int "key" extra, and reports the tapped entry over the
 * event bus before closing. init reads the key once and branches to one of three setup methods.
 * Each builds a vertical RecyclerView with a fresh Filter5Adapter, fills it from string resources
 * or from a "list" extra, and attaches a click handler. A tap records the row through setIndex,
 * posts the row text under an event code tied to that branch, and finishes the screen. The caller
 * gets the choice only through that event, not through an activity result.
 */
package com.selvatro.sample.ui.login.ui;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.ui.login.adapter.Filter5Adapter;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import lib.view.eventbus.EventBusUtils;

/**
 * 功能描述：多条件筛选
 */
public class FilterSignActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;


    /**
     * Set once in init from the intent; 5, 7 and 3 each pick a list, and any other value leaves
     * the list without an adapter and the title as the layout sets it.
     */
    private int key;
    /**
     * Only filled in the key 3 branch, where the caller supplies the rows.
     */
    private List<String> mList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_filter_sign;
    }

    @Override
    public BasePresenterImpl createPresenter() {
        return null;
    }

    @Override
    public IBasePresenter createView() {
        return null;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);

        // Expects the starting intent to carry an extras bundle; getInt returns 0 when "key" is
        // absent, and 0 matches none of the branches below.
        key = getIntent().getExtras().getInt("key");

        if (5 == key) {
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.lab_cyhj));
            initAdapter5();

        } else if (7 == key) {
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.key_userinfo_3));
            initAdapter7();

        } else if (3 == key) {
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.key_userinfo_2));
            // The caller passes the rows as a string ArrayList under "list".
            mList = getIntent().getExtras().getStringArrayList("list");
            initAdapter3(mList);
        }

    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {

    }


    /**
     * Builds the four-option list for key 5 from string resources; the posted event carries the
     * row's localized text, not its position.
     */
    private void initAdapter5() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);
        final Filter5Adapter adapter5 = new Filter5Adapter();
        rvList.setAdapter(adapter5);
        adapter5.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is stored in the adapter before the event is posted and the
                // screen closes.
                adapter5.setIndex(position);
                // Receivers must listen for code 393237 to get this list's choice.
                EventBusUtils.sendMessageEvent(393237, adapter5.getItem(position).toString());
                finishActivity();
            }
        });

        List<String> data = new ArrayList<>();
        data.add(getString(R.string.show_cyhj0));
        data.add(getString(R.string.show_cyhj1));
        data.add(getString(R.string.show_cyhj2));
        data.add(getString(R.string.show_cyhj3));
        adapter5.setNewData(data);
    }


    /**
     * Same setup as the key 5 list but with three resource options and event code 393239, so a
     * listener can tell which list a choice came from.
     */
    private void initAdapter7() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);
        final Filter5Adapter adapter7 = new Filter5Adapter();
        rvList.setAdapter(adapter7);
        adapter7.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter7.setIndex(position);
                EventBusUtils.sendMessageEvent(393239, adapter7.getItem(position).toString());
                finishActivity();
            }
        });

        List<String> data = new ArrayList<>();
        data.add(getString(R.string.show_mao));
        data.add(getString(R.string.show_gou));
        data.add(getString(R.string.show_other));
        adapter7.setNewData(data);
    }


    /**
     * Used for key 3; unlike the other two lists the rows come from the caller, and the choice is
     * posted under event code 393235.
     */
    private void initAdapter3(List<String> mData) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);
        final Filter5Adapter adapter3 = new Filter5Adapter();
        rvList.setAdapter(adapter3);
        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapter3.setIndex(position);
                EventBusUtils.sendMessageEvent(393235, adapter3.getItem(position).toString());
                finishActivity();
            }
        });

        // The caller's list goes to the adapter as given, so its order is the display order and a
        // tapped position is its index in that list.
        adapter3.setNewData(mData);
    }


}
