/*
 * Shows a two-column grid of nearby users and drives the startup sequence around it. init restores
 * six saved filter values, sets up swipe refresh and the adapter, then posts three delayed
 * presenter requests. Every presenter reply comes back through result, keyed by the action name. A
 * good profile reply caches user data, asks for permissions and logs into chat; chat success
 * starts location, and the saved-location reply triggers the first page load. Filter changes
 * arrive as event-bus messages, are stored under the keys init reads, and reload from page one,
 * while load-more advances currPage until pageTotle.
 */
package com.selvatro.sample.ui.home;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvatro.sample.MyAppliaction;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseFragment;
import com.selvatro.sample.ui.chats.tim.ILoginView;
import com.selvatro.sample.ui.chats.tim.PojoLoginPresenter;
import com.selvatro.sample.ui.home.adapter.HomeAdapter;
import com.selvatro.sample.ui.home.bean.HomeUsersBean;
import com.selvatro.sample.ui.home.bean.UpdataAppBean;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.ui.home.ui.FilterActivity;
import com.selvatro.sample.ui.home.ui.UserDetailActivity;
import com.selvatro.sample.ui.home.ui.dialog.UpdataDialog;
import com.selvatro.sample.ui.login.ui.LoginActivity;
import com.selvatro.sample.ui.login.ui.SplashActivity;
import com.selvatro.sample.ui.my.ui.InfoActivity;
import com.selvatro.sample.utils.ActivitiesManager;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DensityUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.MyAMapHelper;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.SystemUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.tendcloud.tenddata.TDAccount;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.EventBusUtils;
import lib.view.eventbus.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event-bus messages reach this fragment through onEventBusResult, which runs on the main thread.
 */
@BindEventBus
public class HomeFragment extends BaseFragment<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {


    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.srw_layout)
    SwipeRefreshLayout swrLayout;
    /**
     * Page being shown or requested, counted from 1; loadData(true) resets it to 1, and load-more
     * raises it one page at a time.
     */
    private int currPage = 1;

    /**
     * Total pages from the last good list reply; at 0, before any reply, the first load-more
     * request ends paging at once because 1 <= 0 is false.
     */
    private int pageTotle = 0;
    private int pageSize = 20;
    private String longitude = "";
    private String latitude = "";

    /**
     * These defaults must match the fallback values init passes to SPUtils.get, so a first launch
     * and a restored launch send the same filter.
     */
    private String startDistance = "0";
    private String distance = "100";
    private String expectGender = "-1";
    private String expectAgeStart = "18";
    private String expectAgeEnd = "50";
    private String expectHobby = "";
    private HomeAdapter adapter;
    private DownloadManager downloadManager;
    /**
     * All delayed startup requests go through this one handler so onDestroyView can cancel them
     * together.
     */
    private Handler handler = new Handler();
    private final MyAMapHelper locationHelper = new MyAMapHelper(MyAppliaction.getContext());

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public IHomePresenter.Presenter createPresenter() {
        return new HomePresenterImpl(mContext);
    }

    @Override
    public IHomePresenter.View createView() {
        return this;
    }


    /**
     * Order matters: ButterKnife.bind must run before initSwrLayout and initAdapter touch the
     * bound views, and the filters are restored before any request can use them.
     */
    @Override
    public void init() {
        AppUtils.openActivity(mContext, SplashActivity.class);
        ButterKnife.bind(this, viewRoot);
        // Keys FILTER_HOME_0 to FILTER_HOME_5 map by index to startDistance, distance, gender, age
        // start, age end and hobby; the 1048577 event handler writes them in the same order.
        startDistance = SPUtils.get(mContext, "FILTER_HOME_0", "0").toString();
        distance = SPUtils.get(mContext, "FILTER_HOME_1", "100").toString();
        expectGender = SPUtils.get(mContext, "FILTER_HOME_2", "-1").toString();
        expectAgeStart = SPUtils.get(mContext, "FILTER_HOME_3", "18").toString();
        expectAgeEnd = SPUtils.get(mContext, "FILTER_HOME_4", "50").toString();
        expectHobby = SPUtils.get(mContext, "FILTER_HOME_5", "").toString();

        initSwrLayout();
        initAdapter();

        // The three requests are staggered at 1500, 3000 and 4000 ms after init. Only this profile
        // request leads on to location and then to the first list load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String token = SPUtils.get(mContext, "SP_USER_TOKEN", "").toString();
                getPresenter().requestUserDetailByID(AppUtils.getUserID(mContext), AppUtils.getSystemLanguageStr(), token);
            }
        }, 1500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen size is sent as height*width, for example "1920*1080" for a
                // 1080-wide, 1920-tall screen.
                getPresenter().requestSaveUserMobileInfo(AppUtils.getSystemLanguageStr(), "10", AppUtils.getUserID(mContext),
                        SystemUtils.getSystemModel(), SystemUtils.getSystemVersion(), SystemUtils.getIMEI(mContext), DensityUtils.getScreenArea(getActivity()).getHeight() + "*" + DensityUtils.getScreenArea(getActivity()).getWidth());
            }
        }, 3000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestNeedUpdataApp();
            }
        }, 4000);
    }


    /**
     * Dropping the pending callbacks keeps the delayed requests from running after the view, and
     * the getActivity() they use, are gone.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        locationHelper.stopLocation();
        super.onDestroyView();
    }

    /**
     * Opens the filter screen with the current values. The extra keys here are the same keys the
     * 1048577 event map is read with, so the filter screen can send them back unchanged.
     */
    @OnClick(R.id.tv_filter)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("extFrom", "home");
        bundle.putString("extDistance", distance);
        bundle.putString("extStartDistance", startDistance);
        bundle.putString("extExpectGender", expectGender);
        bundle.putString("extExpectAgeStart", expectAgeStart);
        bundle.putString("extExpectAgeEnd", expectAgeEnd);
        bundle.putString("extExpectHobby", expectHobby);

        AppUtils.openActivity(mContext, FilterActivity.class, bundle);
    }

    /**
     * Called after chat login succeeds or on event 1048578. Both branches save a location, so the
     * requestSaveUserLocateInfo reply, and with it the first list load, comes even when no fix is
     * available.
     */
    private void initLocation() {
        locationHelper.startLocation(new MyAMapHelper.OnAMapLocationListener() {
            @Override
            public void result(AMapLocation location) {

                // Latitude and longitude are kept as strings because loadData sends them with
                // every list request; after a null fix they keep their previous values.
                if (location != null) {
                    latitude = location.getLatitude() + "";
                    longitude = location.getLongitude() + "";

                    getPresenter().requestSaveUserLocateInfo(location.getCityCode(), location.getCityCode(), location.getAdCode(),
                            latitude, longitude, location.getStreet(), AppUtils.getUserID(mContext), "0", "0");
                } else {
                    // With no fix, empty strings are saved in place of every location field.
                    getPresenter().requestSaveUserLocateInfo("", "", "",
                            "", "", "", AppUtils.getUserID(mContext), "0", "0");
                }
            }
        });


    }

    /**
     * Pull-to-refresh always restarts from page one.
     */
    private void initSwrLayout() {
        swrLayout.setColorSchemeResources(R.color.fontMain, R.color.fontMain2);
        swrLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
    }

    /**
     * The loading view is the empty view until the first setNewData fills the list.
     */
    private void initAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        adapter = new HomeAdapter();
        rvList.setAdapter(adapter);

        adapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.adapter_loading_data_view, rvList, false));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After the 200 ms delay the page is advanced only while another page exists. For
                // example, with pageTotle 3 and currPage 2, page 3 is requested; with currPage 3,
                // 4 > 3 so paging ends.
                rvList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currPage + 1 <= pageTotle) {
                            currPage += 1;
                            loadData(false);

                        } else {
                            // loadMoreEnd is posted rather than called directly, so it runs on a
                            // later pass of the main loop.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd();
                                }
                            });
                        }

                    }
                }, 200);

            }
        }, rvList);
        // Each tap opens the detail screen with the tapped user's ID and the row position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are cast to ListBean, the element type that result puts into the adapter.
                HomeUsersBean.DataBean.ListBean info = ((HomeUsersBean.DataBean.ListBean) adapter.getItem(position));

                Bundle bundle = new Bundle();
                bundle.putString("extUserID", info.getUserId() + "");
                bundle.putString("extFrom", "Home");
                bundle.putInt("position", position);
                AppUtils.openActivity(mContext, UserDetailActivity.class, bundle);
            }
        });

    }

    /**
     * Only a true argument resets to page 1. Load-more has already raised currPage before calling
     * with false, and result uses currPage == 1 to choose between replacing and appending rows.
     */
    private void loadData(boolean fromFirstPage) {
        if (fromFirstPage) {
            currPage = 1;
        }
        swrLayout.setRefreshing(true);
        getPresenter().requestHomeUsersByFilter("" + AppUtils.getUserID(mContext), longitude, latitude, startDistance, distance, expectGender, expectAgeStart, expectAgeEnd, expectHobby, "" + currPage);
    }

    /**
     * Events are told apart by integer code; a null event or an unknown code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case -101:
                AppUtils.openActivity(mContext, InfoActivity.class);
                break;
            // The data must be an Integer row index within the adapter's current range, or the
            // cast or remove will fail.
            case 2097156:
                int position = (int) event.getData();
                adapter.remove(position);
                break;
            case -100:
                AppUtils.openActivity(mContext, UserDetailActivity.class, (Bundle) event.getData());

                break;
            case 1048578:
                initLocation();
                break;

            // The map carries the filter screen's values under the keys built in onViewClicked; a
            // missing key yields null, which is then both stored and sent. The new values are
            // saved before reloading so the next init restores them.
            case 1048577:
                Map<String, String> mMapData = (Map<String, String>) event.getData();
                startDistance = mMapData.get("extStartDistance");
                distance = mMapData.get("extDistance");
                expectGender = mMapData.get("extExpectGender");
                expectAgeStart = mMapData.get("extExpectAgeStart");
                expectAgeEnd = mMapData.get("extExpectAgeEnd");
                expectHobby = mMapData.get("extExpectHobby");

                SPUtils.put(mContext, "FILTER_HOME_0", startDistance);
                SPUtils.put(mContext, "FILTER_HOME_1", distance);
                SPUtils.put(mContext, "FILTER_HOME_2", expectGender);
                SPUtils.put(mContext, "FILTER_HOME_3", expectAgeStart);
                SPUtils.put(mContext, "FILTER_HOME_4", expectAgeEnd);
                SPUtils.put(mContext, "FILTER_HOME_5", expectHobby);
                loadData(true);
                break;
        }
    }


    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    /**
     * The presenter reports each finished request here, naming it by action string; data is the
     * parsed reply, which may be null.
     */
    @Override
    public void result(String action, Object data) {
        switch (action) {
            // The location reply, whatever its content, sends event 2097169 and loads page one;
            // this is how the first list load is triggered.
            case "requestSaveUserLocateInfo":
                EventBusUtils.sendMessageEvent(2097169, "");
                loadData(true);
                break;

            case "requestUserDetailByID":
                UserDetailBean bean = (UserDetailBean) data;
                // Only code "0000" counts as success. Any other code, or a null reply, stops the
                // chain here, so no permission request, chat login, location or list load follows.
                if (bean != null && "0000".equals(bean.getCode())) {
                    TCAgent.onLogin(AppUtils.getUserID(mContext), TDAccount.AccountType.REGISTERED, AppUtils.getUserID(mContext));
                    SPUtils.put(mContext, "SP_USER_PHONE", bean.getData().getMobile());
                    SPUtils.put(mContext, "TIM_U_ID", bean.getData().getUserId() + "");
                    SPUtils.put(mContext, "TIM_U_USERSIG", bean.getData().getUserSig());
                    SPUtils.put(mContext, "SP_USER_AVATOR", bean.getData().getHeadPhoto());
                    SPUtils.put(mContext, "SP_USER_BIRTHDAY", bean.getData().getBirthday());
                    SPUtils.put(mContext, "SP_USER_NICKNAME", bean.getData().getNickName());
                    SPUtils.put(mContext, "SP_USER_LIKE_COUNT", bean.getData().getMatchFriendCount());
                    SPUtils.put(mContext, "SP_USER_COLLECT_COUNT", bean.getData().getCollectCount());
                    SPUtils.put(mContext, "SP_USER_VIP_TIME", bean.getData().getVipDays());
                    SPUtils.put(mContext, "SP_CITY", bean.getData().getCity());


                    // VIP is stored as a boolean, true only when the server value is exactly "1".
                    SPUtils.put(mContext, "SP_USER_VIP", "1".equals(bean.getData().getIsVip()));

                    // Permissions are requested before chat login, so location can later find the
                    // grant already answered.
                    checkPermission();


                    // On login failure the whole session is reset: every activity is finished, all
                    // stored preferences are cleared, and the login screen opens.
                    PojoLoginPresenter mPresenter = new PojoLoginPresenter(new ILoginView() {
                        @Override
                        public void onLoginSuccess(Object res) {
                            LogUtils.e("--登录成功");
                            EventBusUtils.sendMessageEvent(39313, "");
                            initLocation();
                        }

                        @Override
                        public void onLoginFail(String module, int errCode, String errMsg) {
                            LogUtils.e("--登录失败");
                            ToastUtils.showToastError(R.string.toast_login_out_time);
                            ActivitiesManager.getInstance().finishAllActivity();
                            SPUtils.clear(mContext);
                            AppUtils.openActivity(mContext, LoginActivity.class);
                        }
                    });
                    mPresenter.imLoginForDev(bean.getData().getUserId() + "", bean.getData().getUserSig(), false);

                }
                break;
            case "requestNeedUpdataApp":
                UpdataAppBean updataAppBean = (UpdataAppBean) data;
                if (updataAppBean != null && "0000".equals(updataAppBean.getCode())) {

                    // An update is offered only when the server version code is strictly higher. A
                    // forced update starts the download without asking; otherwise the dialog lets
                    // the user choose.
                    if (AppUtils.getVersionCode(mContext) < updataAppBean.getData().getVersionCode()) {
                        if (updataAppBean.getData().getForce()) {
                            downLoadApk(updataAppBean.getData().getUrl());
                        } else {
                            showUpdataDialog(updataAppBean.getData().getContent(), updataAppBean.getData().getUrl());
                        }
                    }
                }

                break;

            case "requestHomeUsersByFilter":
                HomeUsersBean bean1 = (HomeUsersBean) data;
                if (bean1 != null && "0000".equals(bean1.getCode())) {
                    pageTotle = bean1.getData().getTotalPage();
                    // Page 1 replaces the list, which also clears old rows after a refresh or
                    // filter change; later pages append.
                    if (currPage == 1) {
                        adapter.setNewData(bean1.getData().getList());
                    } else {
                        adapter.addData(bean1.getData().getList());
                    }
                    adapter.loadMoreComplete();
                } else if (bean1 != null && "2005".equals(bean1.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                    // On failure the page counter steps back, so the next load-more asks for the
                    // same page again. For example, a failed page 2 resets currPage to 1, and the
                    // retry raises it back to 2.
                    if (currPage > 1) currPage -= 1;
                    adapter.loadMoreFail();
                }
                // The refresh spinner stops on every branch, since loadData turned it on.
                swrLayout.setRefreshing(false);
                break;
        }
    }

    private static final int REQ_PERMISSION_CODE = 0x100;

    /**
     * Below API 23, or when all six are granted, returns true with no prompt. Otherwise every
     * missing permission is asked for in one batch, and the answer goes to the host activity under
     * REQ_PERMISSION_CODE.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissions.size() != 0) {
                String[] permissionsArray = permissions.toArray(new String[permissions.size()]);

                ActivityCompat.requestPermissions(getActivity(), permissionsArray, REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Queues the APK with the system DownloadManager, which runs the download outside this
     * fragment. The same fixed file name is used for every update.
     */
    private void downLoadApk(String url) {
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // Wi-Fi or mobile data is allowed, but roaming is not.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(getResources().getString(R.string.app_name));
        request.setDescription(getResources().getString(R.string.downloading));
        request.setAllowedOverRoaming(false);

        //设置文件存放目录
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "milu.apk");
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //将下载请求加入下载队列
        downloadManager.enqueue(request);
    }

    //显示更新提示对话框
    private void showUpdataDialog(String tips, String url) {
        // Both buttons dismiss the dialog only if it is still showing; the update button queues
        // the download before dismissing.
        UpdataDialog updataDialog = new UpdataDialog(mContext);
        updataDialog.setTips(tips);
        updataDialog.setUpdataDialogListener(new UpdataDialog.UpdataDialogListener() {
            @Override
            public void onUpdataClick() {
                downLoadApk(url);
                if (updataDialog != null && updataDialog.isShowing()) {
                    updataDialog.dismiss();
                }
            }

            @Override
            public void onIgnoreClick() {
                if (updataDialog != null && updataDialog.isShowing()) {
                    updataDialog.dismiss();
                }
            }
        });

        updataDialog.show();
    }
}
