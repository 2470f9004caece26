package com.selvatro.sample.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.MyAppliaction;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.ui.chats.SessionFragment;
import com.selvatro.sample.ui.common.ui.WebViewActivity;
import com.selvatro.sample.ui.discover.DiscoverNewFragment;
import com.selvatro.sample.ui.home.HomeFragment;
import com.selvatro.sample.ui.my.MyFragment;
import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.views.CustomViewPager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.EventBusUtils;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@BindEventBus
public class TabActivity extends BaseActivity {


    @BindView(R.id.radio_0)
    RadioButton radio0;
    @BindView(R.id.radio_1)
    RadioButton radio1;
    @BindView(R.id.radio_2)
    RadioButton radio2;
    @BindView(R.id.radio_3)
    RadioButton radio3;
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;

    public static final int TAB_page0 = 0;

    public static final int TAB_page1 = 1;

    public static final int TAB_page2 = 2;

    public static final int TAB_page3 = 3;

    private List<Fragment> mFragment;

    private int currPage = TAB_page0;

    @BindView(R.id.view_red)
    View viewRed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_bottom;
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
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext,R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        mFragment = new ArrayList<>();
        mFragment.add(new HomeFragment());
        mFragment.add(new DiscoverNewFragment());
        mFragment.add(new SessionFragment());
        mFragment.add(new MyFragment());
        initViewPager();



    }

    private void initViewPager() {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragment);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currPage);
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(mFragment.size() - 1);
        addListener();
    }



    @OnClick({R.id.radio_0, R.id.radio_1, R.id.radio_2, R.id.radio_3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radio_0:
                viewPager.setCurrentItem(TAB_page0);
                break;
            case R.id.radio_1:
                viewPager.setCurrentItem(TAB_page1);
                break;
            case R.id.radio_2:
                viewPager.setCurrentItem(TAB_page2);
                EventBusUtils.sendMessageEvent(4098,"");
                break;
            case R.id.radio_3:
                viewPager.setCurrentItem(TAB_page3);
                EventBusUtils.sendMessageEvent(4099,"");
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if (event == null) return;
        switch (event.getCode()) {
            case 4096:
                viewPager.setCurrentItem(TAB_page0);
                break;
            case 4097:
                viewPager.setCurrentItem(TAB_page1);
                break;
            case 4098:
                viewPager.setCurrentItem(TAB_page2);
                break;
            case 4099:
                viewPager.setCurrentItem(TAB_page3);
                break;
            case 28673:
                // unread message count: show the red dot when positive
                int num = Integer.valueOf(event.getData().toString());
                if (num > 0) {
                    viewRed.setVisibility(View.VISIBLE);
                } else {
                    viewRed.setVisibility(View.GONE);
                }
                break;
            case 20480:
                // custom IM message: open its URL in a web view
                TIMCustomElem elem = (TIMCustomElem) event.getData();
                String str = new String(elem.getExt());
                try {
                    JSONObject obj = new JSONObject(str);
                    String openUrl = obj.getString("openUrl");
                    if (!URLUtil.isNetworkUrl(openUrl)) {
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extTitle",elem.getDesc());
                    bundle.putString("extHtmlUrl",openUrl);
                    bundle.putInt("extType",0);
                    AppUtils.openActivity(MyAppliaction.getContext(), WebViewActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 39313:
                SessionManager.getInstance().addUnreadWatcher(new SessionManager.MessageUnreadWatcher() {
                    @Override
                    public void updateUnread(int count) {
                    }
                });
                break;
        }
    }

    /**
     * Fragment 适配器
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> mList;

        FragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == ((Fragment) obj).getView();
        }
    }

    private void addListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_page0:
                        QMUIStatusBarHelper.translucent(TabActivity.this, ContextCompat.getColor(mContext,R.color.bgColorWhite));
                        QMUIStatusBarHelper.setStatusBarLightMode(TabActivity.this);

                        radio0.setChecked(true);
                        break;
                    case TAB_page1:
                        radio1.setChecked(true);
                        break;
                    case TAB_page2:
                        radio2.setChecked(true);
                        break;
                    case TAB_page3:

                        QMUIStatusBarHelper.translucent(TabActivity.this, ContextCompat.getColor(mContext,R.color.transparent));
                        QMUIStatusBarHelper.setStatusBarLightMode(TabActivity.this);

                        radio3.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private boolean isExit = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isEventHandled;
        try {
            // 如果是返回键
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (!isExit) {
                        isExit = true;
                        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                        Timer tExit = new Timer();
                        tExit.schedule(new TimerTask() {
                            public void run() {
                                isExit = false;
                            }
                        }, 2000);
                    } else {
                        ActivitiesManager.getInstance().finishAllActivity();
                        finish();
                    }
                }
                isEventHandled = true;
            } else {
                isEventHandled = super.dispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEventHandled = super.dispatchKeyEvent(event);
        }

        return isEventHandled;
    }
}
