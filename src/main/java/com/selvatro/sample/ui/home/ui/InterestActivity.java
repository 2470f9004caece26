/*
 * Lets the user choose goals from a three-column grid and save them. init() binds the views, sets
 * up the adapter with a loading placeholder and then requests the goal list, which result() loads
 * into the adapter. Each tap toggles an item's select flag through the adapter, and submit sends
 * the ids of the selected items through requestUpdateUserInfoSample. The close button, the back
 * key and a successful save all post the same event bus message before the screen finishes.
 */
package com.selvatro.sample.ui.home.ui;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.home.adapter.InteresAdapter;
import com.selvatro.sample.ui.home.bean.GoalInfoBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;

import lib.view.eventbus.EventBusUtils;

/**
 * 兴趣选择
 */
public class InterestActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    /**
     * Holds the goal list and each item's select flag; submit reads the flags back from its data.
     */
    private InteresAdapter adapterGoal;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_interes;
    }

    @Override
    public IHomePresenter.Presenter createPresenter() {
        return new HomePresenterImpl(mContext);
    }

    @Override
    public IHomePresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this,ContextCompat.getColor(mContext,R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        initTopBar();
        initAdapter();
        // Sent after initAdapter so that the reply always has an adapter to load into.
        getPresenter().requestGetGoalInfos(AppUtils.getSystemLanguageStr());
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle("");
    }


    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(gridLayoutManager);
        adapterGoal = new InteresAdapter();
        rvList.setAdapter(adapterGoal);
        // The loading layout serves as the empty view, so it stays on screen until setNewData
        // supplies items and stays there if the list comes back empty.
        adapterGoal.setEmptyView(getLayoutInflater().inflate(R.layout.adapter_loading_data_view, rvList, false));
        adapterGoal.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击了第position条数据
                GoalInfoBean.DataBean item = (GoalInfoBean.DataBean) adapter.getItem(position);
                // Passes the inverse of the item's current flag, so a second tap on the same item
                // clears it again.
                adapterGoal.setIndex(position, !item.isSelect());
            }
        });
    }

    //点击物理返回键时调用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key posts the same event as the close button and finishes the screen here
        // rather than passing the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBusUtils.sendMessageEvent(1048578, "");
            finishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.iv_close, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close://关闭
                EventBusUtils.sendMessageEvent(1048578, "");
                finishActivity();
                break;
            case R.id.btn_submit://保存
                // Collects the ids in adapter order; if nothing is selected, an empty list is
                // still sent to the presenter.
                List<GoalInfoBean.DataBean> goals = adapterGoal.getData();
                List<Integer> goalIds = new ArrayList<>();
                for (int i = 0; i < goals.size(); i++) {
                    if (goals.get(i).isSelect()) {
                        goalIds.add(goals.get(i).getId());
                    }
                }
                getPresenter().requestUpdateUserInfoSample(goalIds);
                break;
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return this.bindToLifecycle();
    }


    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestGetGoalInfos":
                GoalInfoBean bean = (GoalInfoBean) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                    adapterGoal.setNewData(bean.getData());
                } else if (bean != null && "2005".equals(bean.getCode())) {//登录失效
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestUpdateUserInfoSample":
                BaseResponse response = (BaseResponse) data;
                // On success the event is posted right away, while finishing waits 800 ms after
                // the success toast is shown.
                if (response != null && "0000".equals(response.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_save_succeed);
                    EventBusUtils.sendMessageEvent(1048578, "");
                    //Handler的postDelayed方法 延时800毫秒 关闭activity
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            finishActivity();
                        }

                    }, 800);
                } else if (response != null && "2005".equals(response.getCode())) {//登录失效
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (response != null && "2003".equals(response.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }
}
