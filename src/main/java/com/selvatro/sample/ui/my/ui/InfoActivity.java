/*
 * Shows the signed-in user's profile and lets the user edit it: nickname, birthday, a big avatar,
 * a horizontal strip of extra photos, ten key/value rows and a remark. init sends the
 * profile-detail request first, then staggered requests for an upload token and two experience
 * lists, and starts a worker thread that parses a bundled province/city/area file; result handles
 * each presenter reply by action name. The top-bar button flips isEdit, and changeState switches
 * the views between read-only and editable, adding or removing a trailing "addImage" tile in the
 * strip. Picked photos are compressed and uploaded with the Qiniu SDK, and MessageEvents received
 * in onEventBusResult are routed into rows through updateInfoData.
 */
package com.selvatro.sample.ui.my.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.SuperTextView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.google.gson.Gson;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.home.bean.UserDetailBean;
import com.selvatro.sample.ui.login.beans.FavoriteBean;
import com.selvatro.sample.ui.login.beans.UploadFileTokenBean;
import com.selvatro.sample.ui.login.presenter.ILoginPresenter;
import com.selvatro.sample.ui.login.presenter.LoginPresenterImpl;
import com.selvatro.sample.ui.login.ui.dialog.FilterMoreDialog;
import com.selvatro.sample.ui.login.ui.dialog.FilterSexDialog;
import com.selvatro.sample.ui.login.ui.dialog.FilterSignDialog;
import com.selvatro.sample.ui.my.adapter.InfoAvatorAdapter;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import com.selvatro.sample.ui.my.beans.JsonBean;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.GetJsonDataUtil;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.compress.CompressImageUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.ObservableTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.view.eventbus.BindEventBus;
import lib.view.eventbus.MessageEvent;
import lib.view.imagepicker.ImagePicker;
import lib.view.imagepicker.bean.ImageItem;
import lib.view.imagepicker.ui.ImageGridActivity;
import lib.view.imagepicker.view.CropImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

@BindEventBus
public class InfoActivity extends BaseActivity<ILoginPresenter.View, ILoginPresenter.Presenter> implements ILoginPresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    /**
     * Right top-bar button that toggles edit mode; its icon is swapped in the click handler so it
     * reflects the current mode.
     */
    private QMUIAlphaImageButton btnTitleRight;
    @BindView(R.id.rv_list_avator)
    RecyclerView rvListAvator;
    @BindView(R.id.item_nickname)
    SuperTextView itemNickname;
    @BindView(R.id.item_birthday)
    SuperTextView itemBirthday;
    /**
     * Rows 0 to 9 each pair a key label with a value; updateInfoData makes the key INVISIBLE,
     * which keeps its space unlike GONE, and clears the value whenever the stored text is empty or
     * null.
     */
    @BindView(R.id.tv_info_key_0)
    TextView tvInfoKey0;
    @BindView(R.id.tv_info_value_0)
    TextView tvInfoValue0;
    @BindView(R.id.tv_info_key_1)
    TextView tvInfoKey1;
    @BindView(R.id.tv_info_value_1)
    TextView tvInfoValue1;
    @BindView(R.id.tv_info_key_2)
    TextView tvInfoKey2;
    @BindView(R.id.tv_info_value_2)
    TextView tvInfoValue2;
    @BindView(R.id.tv_info_key_3)
    TextView tvInfoKey3;
    @BindView(R.id.tv_info_value_3)
    TextView tvInfoValue3;
    @BindView(R.id.tv_info_key_4)
    TextView tvInfoKey4;
    @BindView(R.id.tv_info_value_4)
    TextView tvInfoValue4;
    @BindView(R.id.tv_info_key_5)
    TextView tvInfoKey5;
    @BindView(R.id.tv_info_value_5)
    TextView tvInfoValue5;
    @BindView(R.id.tv_info_key_6)
    TextView tvInfoKey6;
    @BindView(R.id.tv_info_value_6)
    TextView tvInfoValue6;
    @BindView(R.id.tv_info_key_7)
    TextView tvInfoKey7;
    @BindView(R.id.tv_info_value_7)
    TextView tvInfoValue7;
    @BindView(R.id.tv_info_key_8)
    TextView tvInfoKey8;
    @BindView(R.id.tv_info_value_8)
    TextView tvInfoValue8;
    @BindView(R.id.tv_info_key_9)
    TextView tvInfoKey9;
    @BindView(R.id.tv_info_value_9)
    TextView tvInfoValue9;
    /**
     * Free-text description, enabled only in edit mode; its trimmed text is read when the save
     * request is built.
     */
    @BindView(R.id.et_remark)
    EditText etRemark;
    /**
     * Big avatar; in view mode a tap opens the photo viewer at index 0, and in edit mode it starts
     * picking a replacement with photoType 2.
     */
    @BindView(R.id.iv_big_img)
    ImageView ivBigImg;


    /**
     * Request code for the image grid; onActivityResult handles only results that carry it.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Filled by onActivityResult and read by resetImage; the picker is limited to one image, so a
     * pick normally yields one item.
     */
    ArrayList<ImageItem> images = null;  // 选中的图片的数据

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_info;
    }

    @Override
    public ILoginPresenter.Presenter createPresenter() {
        // The presenter gets this activity as its view; result below handles each reply by its
        // action name.
        return new LoginPresenterImpl(this);
    }

    @Override
    public ILoginPresenter.View createView() {
        return this;
    }

    /**
     * Null until the first successful detail reply reaches initAdapter; changeState and the edit
     * button both depend on it being set.
     */
    private InfoAvatorAdapter adapter;

    @Override
    public void init() {
        // Transparent status bar with light-mode (dark) status icons, so the layout draws beneath
        // it.
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Views must be bound before initTopBar and before any presenter reply touches the bound
        // fields.
        ButterKnife.bind(this);
        initTopBar();
        // 请求用户信息
        String userID = SPUtils.get(mContext, "SP_USER_ID", "").toString();
        String token = SPUtils.get(mContext, "SP_USER_TOKEN", "").toString();
        // The reply arrives as "requestUserDetailByID"; the photo strip, rows and edit mode all
        // wait on its success.
        getPresenter().requestUserDetailByID(userID, AppUtils.getSystemLanguageStr(), token);
        // 请求上传文件授权
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestUploadFileAuth(1);
            }
        }, 200);
        // 请求教育经历列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // result puts the "requestExperiences1" reply into eduListData and the
                // "requestExperiences2" reply into jobListData.
                getPresenter().requestExperiences("1", AppUtils.getSystemLanguageStr());
            }
        }, 300);
        // 请求工作经历列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestExperiences("2", AppUtils.getSystemLanguageStr());
            }
        }, 400);

        // 初始化城市数据
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private void initTopBar() {
        // button
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Back closes the screen with the slide-out-right animation while the next screen stays
        // still.
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                        overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
                    }
                });

        // title
        mTopBar.setTitle(getString(R.string.show_title_user_info));
        // The first tap enters edit mode and the second leaves it and tries to save.
        btnTitleRight = mTopBar.addRightImageButton(R.mipmap.ic_my_edit, R.id.qmui_topbar_item_right_img);
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a detail reply has loaded the profile there is no strip and nothing to edit.
                if (adapter == null) {
                    return;
                }
                if (!isEdit) {
                    isEdit = true;
                    btnTitleRight.setImageResource(R.mipmap.ic_su);
                    // Scrolls to the end of the strip so the "addImage" tile that changeState
                    // appends next is in view.
                    rvListAvator.scrollToPosition(adapter.getItemCount());
                    changeState();
                } else {
                    // Leaving edit mode restores the view state before the nickname check, so a
                    // save refused for an empty nickname still returns the screen to view mode.
                    isEdit = false;
                    btnTitleRight.setImageResource(R.mipmap.icon_edit);
                    changeState();
                    if (TextUtils.isEmpty(mInfoNickname)) {
                        ToastUtils.showToastError(R.string.hint_input_nickname);
                    } else {
                        // Favorites go out with fixed type numbers in the order 20, 40, 10, 30,
                        // 50, each paired with the field of the same number; on screen rows 3 to 7
                        // show info20, info40, info10, info30, info50 in that order.
                        List<FavoriteBean> mFavoriteBean = new ArrayList<FavoriteBean>();
                        mFavoriteBean.add(new FavoriteBean(20, info20));
                        mFavoriteBean.add(new FavoriteBean(40, info40));
                        mFavoriteBean.add(new FavoriteBean(10, info10));
                        mFavoriteBean.add(new FavoriteBean(30, info30));
                        mFavoriteBean.add(new FavoriteBean(50, info50));
                        // The save carries the row 9 and row 8 values, nickname, birthday, job and
                        // education ids, city, trimmed remark, big avatar URL, strip list and
                        // favorites; its reply arrives as "requestUpdateUserInfoSample".
                        getPresenter().requestUpdateUserInfoSample(friendsGender, isSmokerorDrinker, mInfoNickname, currDate, jobID, eduID, mInfoCity, etRemark.getText().toString().trim(), avator, currAvator, mFavoriteBean);
                    }
                }
            }
        });
    }

    // 两个状态来回切换
    private void changeState() {
        if (isEdit) {
            // The add tile is appended only while fewer than imgTotleSize (8) entries exist, so
            // with 8 photos no tile appears and nothing more can be added.
            if (currAvator.size() < imgTotleSize) {
                adapter.addData("addImage");
            }
            adapter.notifyDataSetChanged();
            rvListAvator.setVisibility(View.VISIBLE);
            itemNickname.setRightIcon(R.mipmap.ic_more_gray);
            itemNickname.setRightString(mInfoNickname);
            itemBirthday.setRightIcon(R.mipmap.ic_more_gray);
            itemBirthday.setRightString(currDate);
            etRemark.setEnabled(true);
        } else {
            // imgCurrSize counts real photos; when the adapter holds more items than that, the
            // last one is taken to be the add tile and removed. For example 3 photos plus the tile
            // give 4 items, so item 3 is dropped.
            if (imgCurrSize != adapter.getItemCount()) {
                adapter.remove(adapter.getItemCount() - 1);
            }
            adapter.notifyDataSetChanged();
            // An empty strip is hidden in view mode, while edit mode always shows it so the add
            // tile can be reached.
            if (currAvator != null && currAvator.size() > 0) {
                rvListAvator.setVisibility(View.VISIBLE);
            } else {
                rvListAvator.setVisibility(View.GONE);
            }
            itemNickname.setRightIcon(R.mipmap.ic_more_white);
            itemNickname.setRightString(mInfoNickname);
            itemBirthday.setRightIcon(R.mipmap.ic_more_white);
            itemBirthday.setRightString(currDate);
            etRemark.setEnabled(false);
        }
    }

    /**
     * Stores text in the field behind one row and refreshes that row: -11 is the nickname, 0 to 9
     * are the key/value rows, and any other index does nothing. Null text is treated as empty.
     */
    private void updateInfoData(int index, String text) {
        switch (index) {
            case -11:
                mInfoNickname = text;
                // An empty nickname stays empty, shows the hint in its place and is not written to
                // SP_USER_NICKNAME; a later save then stops at the nickname check.
                if (TextUtils.isEmpty(mInfoNickname)) {
                    itemNickname.setRightString(getString(R.string.hint_input_nickname));
                    ToastUtils.showToastError(R.string.hint_input_nickname);
                } else {
                    itemNickname.setRightString(mInfoNickname);
                    // A non-empty nickname is stored in SharedPreferences right away, before any
                    // save has been sent or confirmed.
                    SPUtils.put(mContext, "SP_USER_NICKNAME", mInfoNickname);
                }
                break;
            case 0:
                mInfoJobName = text;
                if (TextUtils.isEmpty(mInfoJobName)) {
                    tvInfoKey0.setVisibility(View.INVISIBLE);
                    tvInfoValue0.setText("");
                } else {
                    tvInfoKey0.setVisibility(View.VISIBLE);
                    tvInfoValue0.setText(mInfoJobName);
                }
                break;
            case 1:
                mInfoCity = text;
                if (TextUtils.isEmpty(mInfoCity)) {
                    tvInfoKey1.setVisibility(View.INVISIBLE);
                    tvInfoValue1.setText("");
                } else {
                    tvInfoKey1.setVisibility(View.VISIBLE);
                    tvInfoValue1.setText(mInfoCity);
                }
                break;
            case 2:
                mInfoEduName = text;
                if (TextUtils.isEmpty(mInfoEduName)) {
                    tvInfoKey2.setVisibility(View.INVISIBLE);
                    tvInfoValue2.setText("");
                } else {
                    tvInfoKey2.setVisibility(View.VISIBLE);
                    tvInfoValue2.setText(mInfoEduName);
                }
                break;
            case 3:
                info20 = text;
                if (TextUtils.isEmpty(info20)) {
                    tvInfoKey3.setVisibility(View.INVISIBLE);
                    tvInfoValue3.setText("");
                } else {
                    tvInfoKey3.setVisibility(View.VISIBLE);
                    tvInfoValue3.setText(info20);
                }
                break;
            case 4:
                info40 = text;
                if (TextUtils.isEmpty(info40)) {
                    tvInfoKey4.setVisibility(View.INVISIBLE);
                    tvInfoValue4.setText("");
                } else {
                    tvInfoKey4.setVisibility(View.VISIBLE);
                    tvInfoValue4.setText(info40);
                }
                break;
            case 5:
                info10 = text;
                if (TextUtils.isEmpty(info10)) {
                    tvInfoKey5.setVisibility(View.INVISIBLE);
                    tvInfoValue5.setText("");
                } else {
                    tvInfoKey5.setVisibility(View.VISIBLE);
                    tvInfoValue5.setText(info10);
                }
                break;
            case 6:
                info30 = text;
                if (TextUtils.isEmpty(info30)) {
                    tvInfoKey6.setVisibility(View.INVISIBLE);
                    tvInfoValue6.setText("");
                } else {
                    tvInfoKey6.setVisibility(View.VISIBLE);
                    tvInfoValue6.setText(info30);
                }
                break;
            case 7:
                info50 = text;
                if (TextUtils.isEmpty(info50)) {
                    tvInfoKey7.setVisibility(View.INVISIBLE);
                    tvInfoValue7.setText("");
                } else {
                    tvInfoKey7.setVisibility(View.VISIBLE);
                    tvInfoValue7.setText(info50);
                }
                break;
            case 8:
                isSmokerorDrinker = text;
                if (TextUtils.isEmpty(isSmokerorDrinker)) {
                    tvInfoKey8.setVisibility(View.INVISIBLE);
                    tvInfoValue8.setText("");
                } else {
                    tvInfoKey8.setVisibility(View.VISIBLE);
                    tvInfoValue8.setText(isSmokerorDrinker);
                }
                break;
            case 9:
                friendsGender = text;
                if (TextUtils.isEmpty(friendsGender)) {
                    tvInfoKey9.setVisibility(View.INVISIBLE);
                    tvInfoValue9.setText("");
                } else {
                    tvInfoKey9.setVisibility(View.VISIBLE);
                    tvInfoValue9.setText(friendsGender);
                }
                break;
        }
    }

    /**
     * 初始化列表
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvListAvator.setLayoutManager(layoutManager);
        adapter = new InfoAvatorAdapter();
        rvListAvator.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode the add tile starts a pick that appends (photoType 1), and any
                // other item opens the replace-or-delete menu.
                if (isEdit) {
                    String item = (String) adapter.getItem(position);
                    if ("addImage".equals(item)) {
                        photoType = 1;
                        // avatorIndex points at the tile, which is the last item.
                        avatorIndex = adapter.getItemCount() - 1;
                        showSelectPhoto();
                    } else {
                        showDel(position);
                    }
                } else {
                    // The viewer list puts the big avatar first, so strip item p opens at index p
                    // + 1; for example the third photo (position 2) opens at index 3.
                    List<String> mList = new ArrayList<String>();
                    mList.add(avator);
                    if (currAvator != null && currAvator.size() > 0) {
                        mList.addAll(currAvator);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("extIndex", position + 1);
                    bundle.putStringArrayList("extList", (ArrayList<String>) mList);
                    AppUtils.openActivity(mContext, PhotoActivity.class, bundle);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on any child view only shows a fixed toast string.
                ToastUtils.showToastSuccessStr("22");
            }
        });
        // 拖拽排序
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rvListAvator);
        adapter.enableDragItem(itemTouchHelper, R.id.ll_root, true);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });
    }

    /**
     * Edit-mode flag read by every click handler; only the top-bar button changes it.
     */
    private boolean isEdit = false;
    /**
     * Strip position that an upload replaces when photoType is 0.
     */
    private int avatorIndex = -1; // 头像列表更新Index
    /**
     * Tells the next finished upload what to do: 1 appends to the strip, 0 replaces the item at
     * avatorIndex, 2 replaces the big avatar.
     */
    private int photoType = 0;
    /**
     * URL of the most recent upload, built as baseDomain followed by the returned hash.
     */
    private String avatorIndexUrl = "";
    /**
     * Upper bound on strip entries; changeState adds the add tile only below it.
     */
    private int imgTotleSize = 8;
    /**
     * Count of real photos in the strip, excluding the add tile; it is set from the detail reply,
     * raised by appends and lowered by deletes.
     */
    private int imgCurrSize = 0;
    private List<String> currAvator = new ArrayList<String>();
    private String mInfoNickname = "";
    /**
     * Birthday as yyyy-MM-dd text; selectTime parses it to seed the picker, and it is sent on
     * save.
     */
    private String currDate = "";
    private String avator = "";
    /**
     * Job options from the "requestExperiences2" reply; the job event looks up ids here.
     */
    private List<ExperiencesBean.DataBean> jobListData = new ArrayList<ExperiencesBean.DataBean>();
    /**
     * Sent on save; it comes from SP_USER_JOB_ID or falls back to the profile's job value.
     */
    private String jobID = "";
    /**
     * Education options from the "requestExperiences1" reply; the row 2 dialog lists their names.
     */
    private List<ExperiencesBean.DataBean> eduListData = new ArrayList<ExperiencesBean.DataBean>();
    private String eduID = "";
    private String mInfoJobName;
    private String mInfoCity;
    private String mInfoEduName;
    /**
     * Favorite texts for rows 3 to 7, each sent with the type number in its name.
     */
    private String info20;
    private String info40;
    private String info10;
    private String info30;
    private String info50;
    /**
     * Values for rows 8 and 9, sent as the first two arguments of the save call.
     */
    private String isSmokerorDrinker = "";
    private String friendsGender = "";

    @OnClick({R.id.iv_big_img, R.id.item_nickname, R.id.item_birthday,
            R.id.tv_info_value_0, R.id.tv_info_value_1, R.id.tv_info_value_2,
            R.id.tv_info_value_3, R.id.tv_info_value_4, R.id.tv_info_value_5, R.id.tv_info_value_6,
            R.id.tv_info_value_7, R.id.tv_info_value_8, R.id.tv_info_value_9})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_big_img:
                if (isEdit) {
                    photoType = 2;
                    showSelectPhoto();
                } else {
                    List<String> mList = new ArrayList<String>();
                    mList.add(avator);
                    if (currAvator != null && currAvator.size() > 0) {
                        mList.addAll(currAvator);
                    }
                    Bundle bundle = new Bundle();
                    // Index 0 is the big avatar, the first entry in the list.
                    bundle.putInt("extIndex", 0);
                    bundle.putStringArrayList("extList", (ArrayList<String>) mList);
                    AppUtils.openActivity(mContext, PhotoActivity.class, bundle);
                }
                break;
            case R.id.item_nickname:
                if (isEdit) {
                    showEditTextDialog(-11, getString(R.string.hint_input_nickname), mInfoNickname);
                }
                break;
            case R.id.item_birthday:
                if (isEdit) {
                    selectTime();
                }
                break;
            case R.id.tv_info_value_0:
                if (isEdit) {
                    // The job dialog is given jobListData, which is still empty if its reply has
                    // not arrived yet.
                    FilterMoreDialog filterMoreDialog = new FilterMoreDialog(mContext, "4");
                    filterMoreDialog.setList(jobListData);
                    filterMoreDialog.show();
                }
                break;
            case R.id.tv_info_value_1:
                // The picker opens only once the worker has filled the city lists.
                if (isEdit && isLoaded) {
                    showPickerView();
                }
                break;
            case R.id.tv_info_value_2:
                if (isEdit) {
                    // The education dialog opens only once eduListData has entries and receives
                    // names only; onEventBusResult maps the chosen name back to its id.
                    if (eduListData.size() > 0) {
                        List<String> mList = new ArrayList<String>();
                        for (int i = 0; i < eduListData.size(); i++) {
                            mList.add(eduListData.get(i).getExperienceName());
                        }
                        FilterSignDialog filterSignDialog = new FilterSignDialog(mContext, "3");
                        filterSignDialog.setList(mList);
                        filterSignDialog.show();
                    }
                }
                break;
            case R.id.tv_info_value_3:
                if (isEdit) {
                    // The remaining rows open dialogs that receive only a type string and no list.
                    FilterSignDialog filterSignDialog = new FilterSignDialog(mContext, "7");
                    filterSignDialog.show();
                }
                break;
            case R.id.tv_info_value_4:
                if (isEdit) {
                    FilterMoreDialog filterMoreDialog = new FilterMoreDialog(mContext, "8");
                    filterMoreDialog.show();
                }
                break;
            case R.id.tv_info_value_6:
                if (isEdit) {
                    FilterMoreDialog filterMoreDialog = new FilterMoreDialog(mContext, "9");
                    filterMoreDialog.show();
                }
                break;
            case R.id.tv_info_value_7:
                if (isEdit) {
                    FilterMoreDialog filterMoreDialog = new FilterMoreDialog(mContext, "10");
                    filterMoreDialog.show();
                }
                break;
            case R.id.tv_info_value_8:
                if (isEdit) {
                    FilterSignDialog filterSignDialog = new FilterSignDialog(mContext, "5");
                    filterSignDialog.show();
                }
                break;
            case R.id.tv_info_value_9:
                if (isEdit) {
                    FilterSexDialog filterSexDialog = new FilterSexDialog(mContext, "1");
                    filterSexDialog.show();
                }
                break;
        }
    }

    /**
     * Opens a one-line text dialog; OK passes the typed text with indexKey to updateInfoData and
     * hides the keyboard, while cancel only dismisses it.
     */
    private void showEditTextDialog(final int indexKey, String hint, String value) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(mContext);
        builder.setTitle(hint)
                .setPlaceholder(hint)
                .setDefaultText(value)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction(getString(R.string.dialog_cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(getString(R.string.dialog_ok), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The text is read before the dialog is dismissed.
                        CharSequence text = builder.getEditText().getText();
                        dialog.dismiss();
                        updateInfoData(indexKey, text.toString());
                        AppUtils.showKeyboard(InfoActivity.this, false);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
        EditText et = builder.getEditText();
        // Input is enabled only in edit mode, which is also the only mode in which callers open
        // the dialog.
        et.setEnabled(isEdit);
    }

    /**
     * 选择出生日期
     */
    private void selectTime() {
        // A one-element array lets the listener update the pending date; it starts at currDate, so
        // OK without any change keeps the same date.
        final String[] picked = {currDate};
        MaterialDialog md = new MaterialDialog.Builder(this)
                .title(R.string.lab_select_birthday)
                .customView(R.layout.dialog_datepicker, false)
                .positiveText(R.string.btn_positive)
                .negativeText(R.string.btn_negative)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                // Only OK takes the date the picker shows; cancel keeps currDate.
                                currDate = picked[0];
                                itemBirthday.setRightString(currDate);
                                break;
                        }
                    }
                }).show();
        DatePicker tp = md.getCustomView().findViewById(R.id.datePicker);
        // currDate seeds the picker, and DatePicker months are zero-based, hence the minus 1:
        // "1990-07-15" gives 1990, 6 and 15.
        int year = Integer.valueOf(DateUtils.formatDate(currDate, "yyyy"));
        int month = Integer.valueOf(DateUtils.formatDate(currDate, "MM")) - 1;
        int day = Integer.valueOf(DateUtils.formatDate(currDate, "dd"));
        tp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // The listener receives a zero-based month, so it is turned back into 1 to 12
                // before formatting.
                month = month + 1;
                // Zero-pads month and day. For example, month index 2 and day 5 give "-03-05".
                picked[0] = year + "-" + (month >= 10 ? month : "0" + month) + "-" + (day >= 10 ? day : "0" + day);
            }
        });
    }

    /**
     * Menu for one strip item: choice 0 picks a replacement for pos with photoType 0, and any
     * other choice deletes it.
     */
    private void showDel(final int pos) {
        new MaterialDialog.Builder(mContext)
                .items(R.array.select_item_userinfo)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == 0) {
                            photoType = 0;
                            avatorIndex = pos;
                            showSelectPhoto();
                        } else {
                            // imgCurrSize is kept from going below 0.
                            if (imgCurrSize > 0) {
                                imgCurrSize = imgCurrSize - 1;
                            }
                            // pos is the adapter position, used directly as the index into
                            // currAvator.
                            currAvator.remove(pos);
                            adapter.setNewData(currAvator);
                        }
                    }
                })
                .show();
    }

    /**
     * 选择图片
     */
    private void showSelectPhoto() {
        //选中数量限制
        ImagePicker.getInstance().setSelectLimit(1);

        //是否多选
        ImagePicker.getInstance().setMultiMode(false);

        ImagePicker.getInstance().setCrop(true);//允许裁剪（单选才有效）
        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状

        // The result returns to onActivityResult with REQUEST_CODE_SELECT; photoType and
        // avatorIndex must already be set here, because the upload callback reads them much later.
        Intent intent1 = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent1, REQUEST_CODE_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's RESULT_CODE_ITEMS is handled; a cancel or any other result leaves
        // every field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                // The extra is cast to a list of ImageItem; resetImage reads each item's path.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // 调用七牛上传
                    resetImage();
                    LogUtils.e("--vv--" + images.get(0).path);
                }

            }
        }
    }

    /**
     * Compresses each picked image and collects the outputs in mListUpload; once the number of
     * callbacks equals the number of images, it starts the upload.
     */
    private void resetImage() {
        // The counter and list are reset first, so files from an earlier pick are neither counted
        // nor uploaded.
        compressedCount = 0;
        mListUpload.clear();
        // 压缩
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(512 * 1024)
                .setMaxPixel(512)
                .create();

        CompressImageUtil ciu = new CompressImageUtil(mContext, config);

        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                ciu.compress(images.get(i).path, new CompressImageUtil.CompressListener() {
                    @Override
                    public void onCompressSuccess(String imgPath) {
                        // img 压缩后的图片
                        mListUpload.add(new File(imgPath));
                        // Success and failure both count toward compressedCount, so the upload starts even
                        // if some compressions fail.
                        compressedCount++;
                        if (compressedCount == images.size()) {
                            // 上传
                            uploadFile2Qiniu();
                        }
                    }

                    @Override
                    public void onCompressFailed(String imgPath, String msg) {
                        // img 压缩后的图片,msg 压缩失败原因
                        mListUpload.add(new File(imgPath));
                        compressedCount++;
                        if (compressedCount == images.size()) {
                            // 上传
                            uploadFile2Qiniu();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared between the compress callbacks and uploadFile2Qiniu, which uploads only its first
     * file.
     */
    List<File> mListUpload = new ArrayList<File>();
    /**
     * Compress callbacks seen so far, compared with images.size() after each one.
     */
    int compressedCount = 0;

    /**
     * Uploads the first queued file with the token from the upload-auth reply, then uses the
     * returned hash according to photoType.
     */
    private void uploadFile2Qiniu() {
        // Files above 1 MB (1048576 bytes) are sent in 512 KB chunks; the connect timeout is 12 s
        // and the response timeout 60 s, over HTTPS with the fixed zone0 upload hosts.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)        // 启用分片上传阀值
                .connectTimeout(12)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build();
        UploadManager uploadManager = new UploadManager(config);

        // No key is passed; the URL is built from the hash in the response, so the stored key is
        // not read here.
        String key = null;
        // token and baseDomain stay null until the "requestUploadFileAuth" reply has arrived.
        uploadManager.put(mListUpload.get(0), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res 包含hash、key等信息，具体字段取决于上传策略的设置
                boolean ok = info.isOK();
                if (ok) { //info.error中包含了错误信息，可打印调试
                    try {
                        avatorIndexUrl = baseDomain + res.getString("hash");
                        if (1 == photoType) {
                            // Inserts just before the last entry of currAvator, which in edit mode
                            // is expected to be the trailing "addImage" tile, so the tile stays
                            // last. The added photo counts toward imgCurrSize.
                            currAvator.add(currAvator.size() - 1, avatorIndexUrl);
                            imgCurrSize = imgCurrSize + 1;
                        } else if (0 == photoType) {
                            // photoType 0 replaces the photo at the position chosen in showDel.
                            currAvator.set(avatorIndex, avatorIndexUrl);
                        } else if (2 == photoType) {
                            // photoType 2 replaces the big avatar, refreshes the header image and
                            // stores the URL under SP_USER_AVATOR.
                            avator = avatorIndexUrl;
                            Glide.with(mContext).load(avator).into(ivBigImg);
                            SPUtils.put(mContext, "SP_USER_AVATOR", avator);
                        }

                        // The strip is refreshed after every successful upload, type 2 included.
                        adapter.setNewData(currAvator);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed upload shows the network toast and leaves the photo lists
                    // unchanged.
                    ToastUtils.showToastError(R.string.network_toast);
                }
            }
        }, null);
    }

    /**
     * Filled from the upload-auth reply; only baseDomain and token are read elsewhere in this
     * class.
     */
    private String bucketName;
    private String baseDomain;
    private String token;

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Hands the presenter the binding from bindToLifecycle so its streams can be tied to this
        // activity's lifecycle.
        return this.bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Each branch uses data only when its code is "0000"; for any other code only the save
        // branch reacts, with a toast.
        switch (action) {
            case "requestUploadFileAuth":
                UploadFileTokenBean bean = (UploadFileTokenBean) data;
                // The domain, bucket and token are replaced together, so the next upload uses the
                // newest token.
                if (bean != null && "0000".equals(bean.getCode())) {
                    baseDomain = bean.getData().getBaseDomain();
                    bucketName = bean.getData().getBucketName();
                    token = bean.getData().getToken();
                }
                break;
            case "requestUpdateUserInfoSample":
                BaseResponse bean2 = (BaseResponse) data;
                if (bean2 != null && "0000".equals(bean2.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_info_update_succeed);
                    // After a successful save the success toast shows and the screen closes 800 ms
                    // later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 800);
                } else if (bean2 != null && "2005".equals(bean2.getCode())) {
                    // token失效
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean2 != null && "2003".equals(bean2.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestExperiences1":
                ExperiencesBean bean3 = (ExperiencesBean) data;
                if (bean3 != null && "0000".equals(bean3.getCode())) {
                    // Education options for the row 2 dialog and for the name lookup in
                    // onEventBusResult.
                    eduListData = bean3.getData();
                }
                break;
            case "requestExperiences2":
                ExperiencesBean bean4 = (ExperiencesBean) data;
                if (bean4 != null && "0000".equals(bean4.getCode())) {
                    jobListData = bean4.getData();
                }
                break;
            case "requestUserDetailByID":
                UserDetailBean bean5 = (UserDetailBean) data;
                if (bean5 != null && "0000".equals(bean5.getCode())) {
                    // 昵称
                    mInfoNickname = bean5.getData().getNickName();
                    // 生日
                    currDate = bean5.getData().getBirthday();
                    // 头像
                    avator = bean5.getData().getHeadPhoto();
                    Glide.with(mContext).load(avator).into(ivBigImg);

                    // The adapter is created only here, after a successful detail reply.
                    // changeState relies on this having run first; the edit button waits for it.
                    initAdapter();
                    // 头像集合
                    currAvator = bean5.getData().getUserDetailPhotoes();
                    // A missing photo list is replaced by an empty one, so later add and remove
                    // calls have a list to work on.
                    if (currAvator != null) {
                        imgCurrSize = currAvator.size();
                        adapter.setNewData(currAvator);
                    } else {
                        currAvator = new ArrayList<String>();
                        imgCurrSize = 0;
                        adapter.setNewData(currAvator);
                    }
                    // 个人描述
                    etRemark.setText(bean5.getData().getRemark());

                    // Job and education ids come from SharedPreferences (the job and education
                    // events write them); until one is picked on this device, the stored names,
                    // which the server keeps as they are, so a save doesn't blank them.
                    jobID = SPUtils.get(mContext, "SP_USER_JOB_ID", bean5.getData().getUserJob() == null ? "" : bean5.getData().getUserJob()).toString();
                    eduID = SPUtils.get(mContext, "SP_USER_EDU_ID", bean5.getData().getEducation() == null ? "" : bean5.getData().getEducation()).toString();
                    // 收藏项列表
                    List<UserDetailBean.DataBean.UserBaseDatasBean> info = bean5.getData().getUserBaseDatas();
                    // Row 0 shows the job text from the profile and row 2 the education text,
                    // while the ids sent on save come from jobID and eduID.
                    updateInfoData(0, bean5.getData().getUserJob());
                    // 城市
                    updateInfoData(1, bean5.getData().getCity());
                    // 教育程度
                    updateInfoData(2, bean5.getData().getEducation());
                    // Favorite entries 0 to 4 fill rows 3 to 7, so a non-empty list is expected to
                    // hold at least five entries.
                    if (info != null && info.size() > 0) {
                        updateInfoData(3, info.get(0).getFavoriteContent());
                        updateInfoData(4, info.get(1).getFavoriteContent());
                        updateInfoData(5, info.get(2).getFavoriteContent());
                        updateInfoData(6, info.get(3).getFavoriteContent());
                        updateInfoData(7, info.get(4).getFavoriteContent());
                    } else {
                        updateInfoData(3, "");
                        updateInfoData(4, "");
                        updateInfoData(5, "");
                        updateInfoData(6, "");
                        updateInfoData(7, "");
                    }
                    // 包容他人的习惯
                    if (TextUtils.isEmpty(bean5.getData().getIsSmokerorDrinker())) {
                        updateInfoData(8, "");
                    } else {
                        updateInfoData(8, bean5.getData().getIsSmokerorDrinker());
                    }
                    // 推荐我结识性别
                    if (TextUtils.isEmpty(bean5.getData().getFriendsGender())) {
                        updateInfoData(9, "");
                    } else {
                        updateInfoData(9, bean5.getData().getFriendsGender());
                    }
                    // Applies the current isEdit to the newly built adapter, which on the first
                    // reply means view mode.
                    changeState();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case 24576:
                // Data 11 and 10 pick the two gender labels for row 9; any other value leaves the
                // row as it is.
                if ((int) event.getData() == 11) {
                    // 男生
                    updateInfoData(9, getString(R.string.lab_nanshen));
                } else if ((int) event.getData() == 10) {
                    // 女生
                    updateInfoData(9, getString(R.string.lab_nvwang));
                }
                break;
            case 393235:
                // 教育经历
                int index1 = -1;
                if (eduListData.size() > 0) {
                    for (int i = 0; i < eduListData.size(); i++) {
                        if (event.getData().toString().equals(eduListData.get(i).getExperienceName())) {
                            index1 = i;
                            break;
                        }
                    }
                }
                if (index1 != -1) {
                    eduID = "" + eduListData.get(index1).getId();
                    SPUtils.put(mContext, "SP_USER_EDU_ID", eduID);
                    updateInfoData(2, event.getData().toString());
                }
                break;
            case 393252:
                // 职业
                int index = -1;
                if (jobListData.size() > 0) {
                    for (int i = 0; i < jobListData.size(); i++) {
                        if (Integer.parseInt(event.getData().toString()) == jobListData.get(i).getId()) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index != -1) {
                    jobID = "" + jobListData.get(index).getId();
                    SPUtils.put(mContext, "SP_USER_JOB_ID", jobID);
                    updateInfoData(0, jobListData.get(index).getExperienceName());
                }
                break;
            case 393239:
                // The remaining codes pass the event text straight into rows 3, 4, 6, 7 and 8
                // without any lookup.
                updateInfoData(3, event.getData().toString());
                break;
            case 393256:
                updateInfoData(4, event.getData().toString());
                break;
            case 393257:
                updateInfoData(6, event.getData().toString());
                break;
            case 393264:
                updateInfoData(7, event.getData().toString());
                break;
            case 393237:
                // 包容他人的习惯
                updateInfoData(8, event.getData().toString());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending mHandler messages, so a MSG_LOAD_SUCCESS sent by the worker is not
            // handled after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Three picker levels: provinces, then each province's city names, then each city's area
     * names; index i in every list refers to the same province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Reads entry 0 of each level, so it needs isLoaded and non-empty lists; the click handler
     * checks isLoaded before calling it.
     */
    private void showPickerView() {// 弹出选择器

        String tx = options1Items.get(0).getPickerViewText() +
                options2Items.get(0).get(0) +
                options3Items.get(0).get(0).get(0);
        // Row 1 is set to the first province, city and area before the picker appears, so closing
        // the picker without a choice keeps that value.
        mInfoCity = tx;
        updateInfoData(1, mInfoCity);

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText() +
                        options2Items.get(options1).get(options2) +
                        options3Items.get(options1).get(options2).get(options3);
                mInfoCity = tx;
                updateInfoData(1, mInfoCity);
            }
        })

                .setTitleText(getString(R.string.lab_select_loc))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Runs on the worker thread: it parses province.json from assets, fills options2Items and
     * options3Items in province order, and then sends MSG_LOAD_SUCCESS to mHandler.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    // A city with no areas gets one empty string, so every city has a third-level
                    // entry at index 0.
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }

        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Set on the main thread when MSG_LOAD_SUCCESS arrives; it gates the city picker.
     */
    private boolean isLoaded = false;
    /**
     * Worker that runs initJsonData; the null check in mHandler means it is created at most once.
     */
    private Thread thread;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {// 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

    /**
     * Parses a JSON array and maps each object to JsonBean with Gson. On any exception it prints
     * the trace, sends MSG_LOAD_FAILED and returns the items parsed so far, possibly none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            JsonBean entity;
            for (int i = 0; i < data.length(); i++) {
                entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);

        }
        return detail;
    }
}
