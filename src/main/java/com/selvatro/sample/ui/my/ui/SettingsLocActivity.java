/*
 * Lets the user set their location, either from a device fix through the AMap helper or by picking
 * province, city and district from a bundled JSON list. init restores the toggle and labels from
 * SharedPreferences and posts MSG_LOAD_DATA. The handler then starts one worker thread that parses
 * province.json into three aligned option lists and reports back with MSG_LOAD_SUCCESS. Only after
 * that does showPickerView open the picker. Both the device fix and a picker selection store a
 * name and "lat,lng" locally and send them through the presenter, whose replies return via result.
 */
package com.selvatro.sample.ui.my.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.ui.my.beans.JsonBean;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.GetJsonDataUtil;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.MPermissionUtils;
import com.selvatro.sample.utils.MyAMapHelper;
import com.selvatro.sample.utils.SPUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.suke.widget.ToggleButton;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 地址设置
 */
public class SettingsLocActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tb_start)
    ToggleButton tbStart;
    @BindView(R.id.item_0)
    SuperTextView item0;
    @BindView(R.id.item_2)
    SuperTextView item2;

    /**
     * These three lists line up by index: options2Items.get(i) holds the city names of province i,
     * and options3Items.get(i).get(c) holds the areas of city c in that province. initJsonData
     * fills them on the worker thread.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Set true only when the handler processes MSG_LOAD_SUCCESS; showPickerView returns early
     * while it is false.
     */
    private boolean isLoaded = false;

    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    /**
     * Kept so that repeated MSG_LOAD_DATA messages start at most one parsing thread.
     */
    private Thread thread;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_settings_loc;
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
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        initTopBar();
        // The stored value is cast straight to boolean, with false as the default when nothing is
        // stored; both branches show the saved location name in item2.
        if ((boolean) SPUtils.get(mContext, "SP_LOC_IS_OPEN", false)) {
            tbStart.toggleOn();
            item2.setRightString(SPUtils.get(mContext, "SP_LOC_NAME", "").toString());
        } else {
            tbStart.setToggleOff();
            item2.setRightString(SPUtils.get(mContext, "SP_LOC_NAME", "").toString());
        }
        item0.setRightString(SPUtils.get(mContext, "SP_LOC_NAME", "").toString());
        // Turning the toggle on is allowed only for VIP users, who get the picker. Other users are
        // sent to VIPDialogActivity, and the flag and toggle are reset to off. Turning it off
        // clears the flag and switches to locating by device.
        tbStart.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    if (AppUtils.isVip(mContext)) {
                        SPUtils.put(mContext, "SP_LOC_IS_OPEN", true);
                        showPickerView();
                    } else {
                        Bundle bundle = new Bundle();
                        AppUtils.openActivity(mContext, VIPDialogActivity.class, bundle);
                        SPUtils.put(mContext, "SP_LOC_IS_OPEN", false);
                        tbStart.setToggleOff();
                    }
                } else {
                    SPUtils.put(mContext, "SP_LOC_IS_OPEN", false);
                    setLocation();
                }
            }
        });
        // Starts loading the picker data as soon as the screen is set up, so the picker becomes
        // usable once parsing finishes.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen with a slide-out-to-the-right transition.
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle(getString(R.string.show_title_settings));
    }

    @OnClick({R.id.item_0, R.id.item_2})
    public void onViewClicked(View view) {
        // Only item_2 has a case, so it is the only item whose click opens the picker.
        switch (view.getId()) {
            case R.id.item_2:
                showPickerView();
                break;
        }
    }

    /**
     * 定位
     */
    private void setLocation() {
        // Asks for fine location permission with request code 1. If granted, it runs one AMap
        // location request; if denied, it shows the permission tips dialog.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                MyAMapHelper helper = new MyAMapHelper(mContext);
                helper.startLocation(new MyAMapHelper.OnAMapLocationListener() {
                    @Override
                    public void result(AMapLocation location) {
                        if (location != null) {
                            // The parts are joined with no separator, so province "A", city "B"
                            // and district "C" give "ABC". The coordinates are stored as
                            // "lat,lng", for example "30.27,120.15".
                            String info = location.getProvince() + location.getCity() + location.getDistrict();
                            SPUtils.put(mContext, "SP_LOC_LATLNG", location.getLatitude() + "," + location.getLongitude());
                            SPUtils.put(mContext, "SP_LOC_NAME", info);
                            item0.setRightString(info);
                            // The device path sends the city code in both of the first two fields
                            // and passes "0","0" as the last two arguments, while the picker path
                            // passes "1","1".
                            getPresenter().requestSaveUserLocateInfo(location.getCityCode(), location.getCityCode(), location.getAdCode(), location.getLatitude() + "", location.getLongitude() + "", location.getStreet(), AppUtils.getUserID(mContext), "0", "0");
                        } else {
                            // With no fix, the previously saved name is kept and shown, and empty
                            // strings are sent for every location field.
                            String info = SPUtils.get(mContext, "SP_LOC_NAME", "").toString();
                            SPUtils.put(mContext, "SP_LOC_NAME", info);
                            item0.setRightString(info);
                            getPresenter().requestSaveUserLocateInfo("", "", "", "", "", "", AppUtils.getUserID(mContext), "0", "0");
                        }
                    }
                });
            }

            @Override
            public void onPermissionDenied() {
                MPermissionUtils.showTipsDialog(mContext);
            }
        });
    }

    /**
     * 选择地址
     */
    private void showPickerView() {// 弹出选择器
        // 数据尚未加载完成时不弹出
        if (!isLoaded || options1Items.isEmpty()) {
            return;
        }
        // Before the picker opens, the label is preset to the first province, city and area.
        String tx = options1Items.get(0).getPickerViewText() + options2Items.get(0).get(0) + options3Items.get(0).get(0).get(0);
        item2.setRightString(tx);
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Picker indices select from the aligned lists. For example, options1=2,
                // options2=0 and options3=1 give province 2, then city 0 of that province, then
                // area 1 of that city.
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                item2.setRightString(tx);
                // The name is saved at once, but the coordinates are saved only when the geocode
                // callback arrives.
                SPUtils.put(mContext, "SP_LOC_NAME", tx);
                LogUtils.e("--aaa--" + tx);
                MyAMapHelper helper = new MyAMapHelper(mContext);
                // The selected city and area names are geocoded. The resulting point is saved as
                // "lat,lng" and sent to the presenter together with the adcode and district.
                helper.geocodeSearch(options2Items.get(options1).get(options2), options3Items.get(options1).get(options2).get(options3), new MyAMapHelper.OnRegeocodeResult() {
                    @Override
                    public void result(GeocodeAddress poiItem) {
                        LogUtils.e("--" + poiItem.toString());
                        SPUtils.put(mContext, "SP_LOC_LATLNG", poiItem.getLatLonPoint().getLatitude() + "," + poiItem.getLatLonPoint().getLongitude());
                        getPresenter().requestSaveUserLocateInfo("", "", poiItem.getAdcode(), poiItem.getLatLonPoint().getLatitude() + "", poiItem.getLatLonPoint().getLongitude() + "", poiItem.getDistrict(), AppUtils.getUserID(mContext), "1", "1");

                    }
                });
            }
        }).setTitleText(getString(R.string.lab_select_loc)).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        // All three levels must stay index-aligned for the picker's cascading columns to match.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    private void initJsonData() {//解析数据
        // Runs on the worker thread started by the handler and reads province.json from assets.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // For each province, this builds the list of city names and a parallel list that holds
        // each city's area list.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with a null or empty area list gets a single "" entry, so the third level
                // always has an item at index 0 and the picker text simply gains an empty suffix.
                if (jsonBean.get(i).getCityList().get(c).getArea() != null && jsonBean.get(i).getCityList().get(c).getArea().size() != 0) {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                } else {
                    City_AreaList.add("");
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(CityList);
            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        // Hands control back to the main-thread handler, which marks the data as loaded.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses the JSON text as an array and converts each element into a JsonBean with Gson. If any
     * exception occurs, it returns whatever was parsed before it and posts MSG_LOAD_FAILED. If
     * nothing parses, options1Items stays empty, and the isEmpty check in showPickerView keeps the
     * picker closed.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object; calling
                // toString on it then throws, and the catch handles it.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The check keeps a second MSG_LOAD_DATA from starting another parse over
                    // lists that are already being filled.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending messages so none are handled after destroy; a worker thread that is
        // already running keeps going.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Delegates to the base class's lifecycle binding so the presenter's streams follow this
        // activity's lifecycle.
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Presenter callbacks arrive keyed by action name; for the save-location action the
        // payload is cast to BaseResponse.
        switch (action) {
            case "requestSaveUserLocateInfo":
                BaseResponse bean = (BaseResponse) data;
                if (bean != null && "0000".equals(bean.getCode())) {
                }
                break;
        }
    }
}
