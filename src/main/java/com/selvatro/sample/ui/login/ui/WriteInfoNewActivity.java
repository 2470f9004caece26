/*
 * Runs the profile form a new user fills in before entering the app: three photo slots, a
 * nickname, a remark and eleven list rows, all sent together in one presenter request. Each photo
 * goes through the picker, onActivityResult, resetImage for compression, uploadFile2Qiniu, and
 * then requestOcrCheck. The presenter's result callback turns the check into slot visibility and
 * the isCheckImage flags. Rows are filled through dialogs that answer with EventBus MessageEvents,
 * or through the date and region pickers. Each handled choice marks its row in itemIsClick and
 * opens the next unmarked row. init must run first, since it binds the views and builds the data
 * and itemIsClick lists that every handler indexes into.
 */
package com.selvatro.sample.ui.login.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.login.adapter.InfoAdapter;
import com.selvatro.sample.ui.login.beans.FavoriteBean;
import com.selvatro.sample.ui.login.beans.InfoKeyValueBean;
import com.selvatro.sample.ui.login.beans.OcrBean;
import com.selvatro.sample.ui.login.beans.UploadFileTokenBean;
import com.selvatro.sample.ui.login.presenter.ILoginPresenter;
import com.selvatro.sample.ui.login.presenter.LoginPresenterImpl;
import com.selvatro.sample.ui.login.ui.dialog.FilterMoreDialog;
import com.selvatro.sample.ui.login.ui.dialog.FilterSexDialog;
import com.selvatro.sample.ui.login.ui.dialog.FilterSignDialog;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import com.selvatro.sample.ui.my.beans.JsonBean;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.GetJsonDataUtil;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.RegExpUtils;
import com.selvatro.sample.utils.SPUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.compress.CompressImageUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.qcloud.uikit.common.widget.gatherimage.SynthesizedImageView;
import com.tendcloud.tenddata.TCAgent;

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
 * 新用户完善信息
 */
@BindEventBus
public class WriteInfoNewActivity extends BaseActivity<ILoginPresenter.View, ILoginPresenter.Presenter> implements ILoginPresenter.View {
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request code passed by showSelectPhoto and checked in onActivityResult. A picker result
     * under any other request code is ignored.
     */
    public static final int REQUEST_CODE_SELECT = 100;//选择
    public static final int REQUEST_CODE_PREVIEW = 101;//预览

    @BindView(R.id.writeInfo_nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * Placeholder for the empty photo area. A tap opens the picker for slot 0, and the first
     * successful check in any slot hides it.
     */
    @BindView(R.id.ll_photo_no)
    LinearLayout llPhotoNo;
    /**
     * Add box of slot 0. It shows while the slot is empty, gives way to rlSelectImg0 after a
     * successful check, and comes back when the x button clears the slot.
     */
    @BindView(R.id.rl_select_0)
    RelativeLayout rlSelect0;
    @BindView(R.id.iv_select_0)
    SynthesizedImageView ivSelect0;
    /**
     * Remove button of slot 0. It clears headimg0 and isCheckImage0 locally and asks the server
     * for nothing.
     */
    @BindView(R.id.iv_select_0_x)
    ImageView ivSelect0X;
    /**
     * Result mark of slot 0. A check with status 1 sets it to the pass icon; any other status sets
     * the fail icon.
     */
    @BindView(R.id.iv_select_0_y)
    ImageView ivSelect0Y;
    /**
     * Retry text of slot 0. It shows only after a failed check, and a tap reopens the picker for
     * slot 0.
     */
    @BindView(R.id.tv_select_0_rep)
    TextView tvSelect0Rep;
    @BindView(R.id.rl_select_img_0)
    RelativeLayout rlSelectImg0;
    /**
     * Grid holding the three slots. The first successful check in any slot makes it visible.
     */
    @BindView(R.id.ll_photo_more)
    LinearLayout llPhotoMore;
    /**
     * Slot 1 views have the same roles as the slot 0 views above, and the slot 2 views below do
     * too.
     */
    @BindView(R.id.rl_select_1)
    RelativeLayout rlSelect1;
    @BindView(R.id.iv_select_1)
    SynthesizedImageView ivSelect1;
    @BindView(R.id.iv_select_1_x)
    ImageView ivSelect1X;
    @BindView(R.id.iv_select_1_y)
    ImageView ivSelect1Y;
    @BindView(R.id.tv_select_1_rep)
    TextView tvSelect1Rep;
    @BindView(R.id.rl_select_img_1)
    RelativeLayout rlSelectImg1;
    @BindView(R.id.rl_select_2)
    RelativeLayout rlSelect2;
    @BindView(R.id.iv_select_2)
    SynthesizedImageView ivSelect2;
    @BindView(R.id.iv_select_2_x)
    ImageView ivSelect2X;
    @BindView(R.id.iv_select_2_y)
    ImageView ivSelect2Y;
    @BindView(R.id.tv_select_2_rep)
    TextView tvSelect2Rep;
    @BindView(R.id.rl_select_img_2)
    RelativeLayout rlSelectImg2;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.rv_list)
    RecyclerView rvList;

    /**
     * Items from the last accepted picker result. resetImage compresses each one, and the
     * compression callbacks compare index against this list's size.
     */
    ArrayList<ImageItem> images = null;
    //七牛云存储
    private String token;        //token
    /**
     * Prefix joined with the hash returned by an upload to form the stored photo URL.
     */
    private String baseDomain;
    private String bucketName;
    /**
     * Compressed files for the current pick. resetImage clears it at the start, and only entry 0
     * is uploaded.
     */
    List<File> mListUpload = new ArrayList<>();

    /**
     * Photo URL per slot: null before any upload and empty after removal. Slot 0 is sent as the
     * avatar; slots 1 and 2 are sent as the extra photo list when not empty.
     */
    private String headimg0;
    private String headimg1;
    private String headimg2;
    /**
     * -1 until a slot is chosen. Slot 0 is the avatar; 1 and 2 are extra photos. A picked photo
     * is uploaded for the slot this held when it was picked.
     */
    private int headimgIndex = -1;
    /**
     * The slot of the photo whose OCR check was sent last; its result is shown there.
     */
    private int checkIndex = -1;

    /**
     * True only while the slot's latest check returned status 1. A new upload or a removal sets it
     * back to false. Submitting needs slot 0 true and at least one of slots 1 and 2 true.
     */
    private boolean isCheckImage0 = false;
    private boolean isCheckImage1 = false;
    private boolean isCheckImage2 = false;

    /**
     * Copy of the nickname field, refreshed on every text change by etTextWatcher and checked only
     * for emptiness on submit.
     */
    private String strNickname = "";
    /**
     * Birthday as yyyy-MM-dd. It starts at this preset value so that row 2 and age have content
     * before the user picks a date.
     */
    private String currDate = "1995-01-01";
    /**
     * Derived from currDate by DateUtils.getAgeFromBirthTime, recomputed when a date is confirmed,
     * and sent as text on submit.
     */
    private int age = 0;

    /**
     * Set only by the 24576 event: data 0 gives "2" and data 1 gives "1".
     */
    private String gender = ""; //性别 1:男神、2：女王
    /**
     * Holds the label text shown in row 1, not a numeric code like gender.
     */
    private String friendsGender = "";
    /**
     * Text from the 393237 event, shown in row 5.
     */
    private String isSmokerorDrinker = "";
    /**
     * Region text from the picker, shown in row 6. It is sent as its own argument and again as the
     * favorite with key 10.
     */
    private String info10 = "";
    /**
     * info20, info40, info30 and info50 take the event text for rows 7, 8, 9 and 10 in that order,
     * and each is sent as the favorite with the matching key.
     */
    private String info20 = "";
    private String info30 = "";
    private String info40 = "";
    private String info50 = "";

    /**
     * Replaced whole by the requestExperiences2 result. The 393252 event finds an entry here by
     * id.
     */
    private List<ExperiencesBean.DataBean> jobListData = new ArrayList<>();
    /**
     * Id of the matched job as text; it stays empty until an event matches an entry.
     */
    private String jobID = "";
    /**
     * Replaced whole by the requestExperiences1 result. Row 3 builds its dialog names from it, and
     * the 393235 event finds an entry here by name.
     */
    private List<ExperiencesBean.DataBean> eduListData = new ArrayList<>();
    /**
     * Id of the matched education entry as text; it stays empty until an event name matches.
     */
    private String eduID = "";

    /**
     * 适配器
     **/
    private InfoAdapter adapter;
    /**
     * Eleven rows with fixed indexes: 0 gender, 1 friendsGender, 2 birthday, 3 education, 4 job, 5
     * isSmokerorDrinker, 6 region, and 7 to 10 for info20, info40, info30 and info50. Handlers
     * write by these indexes, so reordering rows means changing every handler.
     */
    private List<InfoKeyValueBean> data;

    /**
     * Row last opened from the list. Handlers mark this index in itemIsClick, not necessarily the
     * row they wrote.
     */
    private int currentClickPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_writeinfo_new;
    }

    @Override
    public ILoginPresenter.Presenter createPresenter() {
        // The presenter reports each finished request back through result(action, data) on this
        // view.
        return new LoginPresenterImpl(this);
    }

    @Override
    public ILoginPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));   //透明状态栏 ,隐藏该Activity的actionBar/toolBar
        // Binding must come before any use of the @BindView fields, including the watcher and the
        // adapter setup below.
        ButterKnife.bind(this);
        etNickname.addTextChangedListener(etTextWatcher);

        // Age for the preset date, so a submit without touching the birthday still sends a
        // matching age.
        age = DateUtils.getAgeFromBirthTime(currDate);

        // Builds data and itemIsClick, which the event, date and region handlers index into.
        initAdapter();

        // The token, domain and bucket are stored when this result arrives under
        // requestUploadFileAuth.
        getPresenter().requestUploadFileAuth(1);
        // The education list ("1") and the job list ("2") are requested 100 ms and 200 ms later.
        // Their results come back as requestExperiences1 and requestExperiences2.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getPresenter().requestExperiences("1", AppUtils.getSystemLanguageStr());
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getPresenter().requestExperiences("2", AppUtils.getSystemLanguageStr());
            }
        }, 200);

        // Starts the region data parse through mHandler. The worker thread is created on the first
        // MSG_LOAD_DATA only.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or any other result code, leaves the slot and its stored URL
        // untouched.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);  //单选图片，只有一张 ：images.get(0)
                if (images != null && images.size() > 0) {
                    // The preview goes into the slot chosen before the picker opened. If
                    // headimgIndex is still -1, no view is loaded, and the upload that follows
                    // stores under no slot.
                    switch (headimgIndex) {
                        case 0:
                            Glide.with(mContext).load(images.get(0).path).into(ivSelect0);
                            break;
                        case 1:
                            Glide.with(mContext).load(images.get(0).path).into(ivSelect1);
                            break;
                        case 2:
                            Glide.with(mContext).load(images.get(0).path).into(ivSelect2);
                            break;
                    }
                    // Compression and upload start right after the preview is loaded. The add and
                    // image boxes switch only when the check result comes back.
                    resetImage();
                    LogUtils.e("--vv--" + images.get(0).path);
                }
            }
        }
    }

    /**
     * 重置选择再次选择图片压缩之后的新的list
     */
    private void resetImage() {
        // index and mListUpload are reset so that a new pick counts its compressions from zero.
        index = 0;
        mListUpload.clear();
        // The slot is captured now so the upload stores under this pick's slot even if
        // headimgIndex changes before the callbacks run.
        final int slot = headimgIndex;
        CompressConfig config;
        // Size limit 512 * 1024 = 524288 bytes and pixel limit 512, passed to CompressImageUtil.
        config = new CompressConfig.Builder()
                .setMaxSize(512 * 1024)
                .setMaxPixel(512)
                .create();
        CompressImageUtil ciu = new CompressImageUtil(mContext, config);

        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                // Each callback, success or failure, adds one file and increments index. The
                // upload starts when index reaches images.size(), so with one image it starts
                // after the first callback.
                ciu.compress(images.get(i).path, new CompressImageUtil.CompressListener() {
                    @Override
                    public void onCompressSuccess(String imgPath) {
                        mListUpload.add(new File(imgPath));
                        index++;
                        if (index == images.size()) {
                            uploadFile2Qiniu(slot);
                        }
                    }

                    @Override
                    public void onCompressFailed(String imgPath, String errorMsg) {
                        // On failure, the path given to the callback is still queued, so the
                        // upload goes ahead instead of stalling the slot.
                        mListUpload.add(new File(imgPath));
                        index++;
                        if (index == images.size()) {
                            uploadFile2Qiniu(slot);
                        }
                    }
                });
            }
        }
    }

    /**
     * Number of compression callbacks finished for the current pick, compared with images.size()
     * to start the upload exactly once.
     */
    int index = 0;

    /**
     * 图片上传
     */
    private void uploadFile2Qiniu(final int slot) {
        // Chunked upload applies only above 1 MB (1024 * 1024 bytes), in 512 KB chunks, over HTTPS
        // through FixedZone.zone0.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每块的大小。 默认256K
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值。默认512K
                .connectTimeout(12)           // 链接超时。默认10秒
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时。默认60秒
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // A new UploadManager is built for each upload from this configuration.
        UploadManager uploadManager = new UploadManager(config);

        // Only the first entry of mListUpload is sent. The picker is limited to one image, so the
        // list holds a single file. The token, baseDomain and bucketName come from the
        // requestUploadFileAuth result, so until that response arrives the token here is still
        // null and the upload fails.
        uploadManager.put(mListUpload.get(0), null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            try {
                                // The slot is the one the photo was picked for, even if another
                                // slot was chosen while the upload ran.
                                checkIndex = slot;
                                switch (slot) {
                                    case 0:
                                        // The URL is baseDomain followed by the returned hash. The
                                        // flag drops to false, so the slot cannot count as checked
                                        // until this photo's check answers.
                                        headimg0 = baseDomain + res.getString("hash");
                                        LogUtils.e("地址：" + headimg0);
                                        isCheckImage0 = false;
                                        // The check result arrives in result() under
                                        // requestOcrCheck and is applied to checkIndex.
                                        getPresenter().requestOcrCheck(headimg0);
                                        break;
                                    case 1:
                                        headimg1 = baseDomain + res.getString("hash");
                                        LogUtils.e("地址：" + headimg1);
                                        isCheckImage1 = false;
                                        getPresenter().requestOcrCheck(headimg1);
                                        break;
                                    case 2:
                                        headimg2 = baseDomain + res.getString("hash");
                                        LogUtils.e("地址：" + headimg2);
                                        isCheckImage2 = false;
                                        getPresenter().requestOcrCheck(headimg2);
                                        break;
                                }
                            } catch (JSONException e) {
                                // A response without a hash field leaves this slot's URL and flag
                                // as they were; only checkIndex has already moved.
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.e("Upload Fail");
                            // Nothing is stored (e.g. no upload token yet): the user is told and a
                            // new token is asked for, so that picking the photo again can upload it.
                            ToastUtils.showToastError(R.string.network_toast);
                            getPresenter().requestUploadFileAuth(1);
                        }
                    }

                }, null);
    }


    /**
     * The picker settings live on the shared ImagePicker instance, so they are set again before
     * each launch: one image, single mode, rectangular crop.
     */
    private void showSelectPhoto() {
        ImagePicker.getInstance().setSelectLimit(1);
        ImagePicker.getInstance().setMultiMode(false);
        ImagePicker.getInstance().setCrop(true);
        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
        Intent intent1 = new Intent(mContext, ImageGridActivity.class);
        // The chosen image comes back in onActivityResult under REQUEST_CODE_SELECT.
        startActivityForResult(intent1, REQUEST_CODE_SELECT);
    }

    private void selectTime() {
        // picked is a one-element array so the anonymous date listener can change it. It starts at
        // currDate, so confirming without moving the wheels keeps the current date.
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
                                currDate = picked[0];
                                // Row 2 is the birthday row built in initAdapter.
                                InfoKeyValueBean info = data.get(2);
                                info.setValue(currDate);
                                data.set(2, info);
                                // The whole list is handed back to the adapter so it redraws the
                                // changed value.
                                adapter.setNewData(data);
                                age = DateUtils.getAgeFromBirthTime(currDate);
                                // Marks the row that opened this dialog as done, then opens the
                                // next unmarked row. Cancelling marks nothing.
                                itemIsClick.set(currentClickPosition, true);
                                autoOnclickNextItem();
                                break;
                            case NEGATIVE:
                                break;
                        }
                    }
                }).show();

        DatePicker tp = md.getCustomView().findViewById(R.id.datePicker);
        // The wheels start at currDate. The month is lowered by one because DatePicker months
        // start at zero; for example, "1995-01-01" gives 1995, 0 and 1.
        int year = Integer.valueOf(DateUtils.formatDate(currDate, "yyyy"));
        int month = Integer.valueOf(DateUtils.formatDate(currDate, "MM")) - 1;
        int day = Integer.valueOf(DateUtils.formatDate(currDate, "dd"));
        tp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                month = month + 1;
                // The date is zero-padded to yyyy-MM-dd; for example, year 1998, month index 2 and
                // day 7 give "1998-03-07". picked[0] changes on every wheel move; only the
                // positive button copies it into currDate and row 2, recomputes age and marks the
                // row done, so a cancelled date is dropped.
                picked[0] = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            }
        });
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestUploadFileAuth":
                UploadFileTokenBean bean = (UploadFileTokenBean) data;
                // Only a "0000" code updates the three values; otherwise the previous token stays,
                // which is null at first.
                if (bean != null && "0000".equals(bean.getCode())) {
                    baseDomain = bean.getData().getBaseDomain();
                    bucketName = bean.getData().getBucketName();
                    token = bean.getData().getToken();
                }
                break;
            case "requestUpdateUserInfoSampleNew":
                BaseResponse bean2 = (BaseResponse) data;
                if (bean2 != null && "0000".equals(bean2.getCode())) {
                    // On success the code records the TCAgent event "LoginSuccess", stores
                    // SP_IS_LOGIN as true, opens TabActivity and closes this screen.
                    TCAgent.onEvent(this, "LoginSuccess");
                    SPUtils.put(mContext, "SP_IS_LOGIN", true);
                    ToastUtils.showToastSuccess(R.string.toast_login_succeed);
                    AppUtils.openActivity(mContext, TabActivity.class);
                    finishActivity();
                } else if (bean2 != null && "2005".equals(bean2.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                    finishActivity();
                } else if (bean2 != null && "2003".equals(bean2.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }

                break;
            case "requestOcrCheck":
                OcrBean ocrBean = (OcrBean) data;
                if (ocrBean != null && "0000".equals(ocrBean.getCode())) {
                    // The slot is the one whose photo was last sent for the check. Any successful
                    // check shows the photo grid, hides the empty placeholder, and swaps this
                    // slot's add box for its image box.
                    switch (checkIndex) {
                        case 0:
                            llPhotoMore.setVisibility(View.VISIBLE);
                            llPhotoNo.setVisibility(View.GONE);
                            rlSelect0.setVisibility(View.GONE);
                            rlSelectImg0.setVisibility(View.VISIBLE);
                            ivSelect0Y.setVisibility(View.VISIBLE);
                            // Status 1 is the only pass. Any other status shows the fail icon and
                            // the retry text, whose tap reopens the picker for this slot.
                            if (1 == ocrBean.getData().getStatus()) {
                                isCheckImage0 = true;
                                ivSelect0Y.setImageResource(R.mipmap.ic_upload_y);
                                tvSelect0Rep.setVisibility(View.GONE);
                            } else {
                                isCheckImage0 = false;
                                ivSelect0Y.setImageResource(R.mipmap.ic_upload_x);
                                tvSelect0Rep.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            llPhotoMore.setVisibility(View.VISIBLE);
                            llPhotoNo.setVisibility(View.GONE);
                            rlSelect1.setVisibility(View.GONE);
                            rlSelectImg1.setVisibility(View.VISIBLE);
                            ivSelect1Y.setVisibility(View.VISIBLE);
                            if (1 == ocrBean.getData().getStatus()) {
                                isCheckImage1 = true;
                                ivSelect1Y.setImageResource(R.mipmap.ic_upload_y);
                                tvSelect1Rep.setVisibility(View.GONE);
                            } else {
                                isCheckImage1 = false;
                                ivSelect1Y.setImageResource(R.mipmap.ic_upload_x);
                                tvSelect1Rep.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            llPhotoMore.setVisibility(View.VISIBLE);
                            llPhotoNo.setVisibility(View.GONE);
                            rlSelect2.setVisibility(View.GONE);
                            rlSelectImg2.setVisibility(View.VISIBLE);
                            ivSelect2Y.setVisibility(View.VISIBLE);
                            if (1 == ocrBean.getData().getStatus()) {
                                isCheckImage2 = true;
                                ivSelect2Y.setImageResource(R.mipmap.ic_upload_y);
                                tvSelect2Rep.setVisibility(View.GONE);
                            } else {
                                isCheckImage2 = false;
                                ivSelect2Y.setImageResource(R.mipmap.ic_upload_x);
                                tvSelect2Rep.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else if (ocrBean != null && "2005".equals(ocrBean.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (ocrBean != null && "2003".equals(ocrBean.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }

                break;
            // The action name carries the type argument of requestExperiences: "1" fills the
            // education list and "2" fills the job list. Other codes leave the list as it was.
            case "requestExperiences1":
                ExperiencesBean bean1 = (ExperiencesBean) data;
                if (bean1 != null && "0000".equals(bean1.getCode())) {
                    // Until this list has entries, tapping row 3 opens nothing.
                    eduListData = bean1.getData();
                }
                break;
            case "requestExperiences2":
                ExperiencesBean bean3 = (ExperiencesBean) data;
                if (bean3 != null && "0000".equals(bean3.getCode())) {
                    jobListData = bean3.getData();
                }
                break;
        }
    }

    /**
     * Checks length only. When RegExpUtils.isContainChinese is true, more than 10 characters
     * warns; otherwise more than 40 does. For example, an 11-character name with Chinese
     * characters warns, while a 40-character name without any does not. The text is never cut, and
     * the warning does not block submit.
     */
    TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            strNickname = etNickname.getText().toString();
            if (RegExpUtils.isContainChinese(strNickname)) {
                // 输入的是 中文字符串
                if (strNickname.length() > 10) {
                    ToastUtils.showToastError(R.string.t_nickname_length);
                }
            } else {
                // 输入的是 特殊字符 + 英文字符串
                if (strNickname.length() > 40) {
                    ToastUtils.showToastError(R.string.t_nickname_length);
                }
            }
        }

    };

    /**
     * Validates in a fixed order and shows the toast of the first item that fails: slot 0 checked,
     * a checked photo in slot 1 or 2, nickname, remark, gender, friendsGender, birthday,
     * education, job, row 5, region, then info20, info40, info30 and info50. The confirm dialog
     * appears only when everything passes.
     */
    private void showSexDialog() {
        if (!isCheckImage0) {
            ToastUtils.showToastError(R.string.toast_upload_avator);
        } else if (!isCheckImage1 && !isCheckImage2) {
            ToastUtils.showToastError(R.string.toast_select_photo);
        } else if (TextUtils.isEmpty(strNickname)) {
            ToastUtils.showToastError(R.string.hint_input_nickname);
        } else {
            final String strRemark = etRemark.getText().toString().trim();
            if (TextUtils.isEmpty(strRemark)) {
                ToastUtils.showToastError(R.string.hint_input_remark);
            } else if (TextUtils.isEmpty(gender)) {
                ToastUtils.showToastError(R.string.hint_input_sex);
            } else if (TextUtils.isEmpty(friendsGender)) {
                ToastUtils.showToastError(R.string.hint_input_sex2);
            } else if (TextUtils.isEmpty(currDate)) {
                ToastUtils.showToastError(R.string.hint_input_birthday);
            } else if (TextUtils.isEmpty(eduID)) {
                ToastUtils.showToastError(R.string.toast_select_edu);
            } else if (TextUtils.isEmpty(jobID)) {
                ToastUtils.showToastError(R.string.toast_select_job);
            } else if (TextUtils.isEmpty(isSmokerorDrinker)) {
                ToastUtils.showToastError(R.string.toast_input_chouyan);
            } else if (TextUtils.isEmpty(info10)) {
                ToastUtils.showToastError(R.string.toast_input_city);
            } else if (TextUtils.isEmpty(info20)) {
                ToastUtils.showToastError(R.string.toast_input_20);
            } else if (TextUtils.isEmpty(info40)) {
                ToastUtils.showToastError(R.string.toast_input_40);
            } else if (TextUtils.isEmpty(info30)) {
                ToastUtils.showToastError(R.string.toast_input_30);
            } else if (TextUtils.isEmpty(info50)) {
                ToastUtils.showToastError(R.string.toast_input_50);
            } else {
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle(getString(R.string.show_title_tips))
                        .setMessage(getString(R.string.show_sex_tips))
                        .addAction(getString(R.string.dialog_cancel), new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, getString(R.string.dialog_ok), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // Extra photos are listed in slot order, and null or empty slots
                                // are skipped. With only slot 2 filled, the list has one entry.
                                List<String> currAvator = new ArrayList<>();
                                if (!TextUtils.isEmpty(headimg1)) {
                                    currAvator.add(headimg1);
                                }
                                if (!TextUtils.isEmpty(headimg2)) {
                                    currAvator.add(headimg2);
                                }
                                // Favorites are added with keys 20, 40, 10, 30 and 50 in that
                                // order, each carrying its row's text.
                                List<FavoriteBean> mFavoriteBean = new ArrayList<>();
                                mFavoriteBean.add(new FavoriteBean(20, info20));
                                mFavoriteBean.add(new FavoriteBean(40, info40));
                                mFavoriteBean.add(new FavoriteBean(10, info10));
                                mFavoriteBean.add(new FavoriteBean(30, info30));
                                mFavoriteBean.add(new FavoriteBean(50, info50));
                                // age is sent as text, for example "29". The result arrives under
                                // requestUpdateUserInfoSampleNew.
                                getPresenter().requestUpdateUserInfoSampleNew(strNickname, strRemark, gender, friendsGender, currDate, "" + age, eduID, jobID, isSmokerorDrinker, info10, headimg0, currAvator, mFavoriteBean);
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        }
    }

    /**
     * Slot taps, retry taps and the placeholder choose a slot and open the picker. x taps clear a
     * slot locally. Taps on an image view or its image box reach default and do nothing.
     */
    @OnClick({R.id.iv_select_0, R.id.rl_select_img_0, R.id.rl_select_0, R.id.iv_select_1, R.id.rl_select_img_1, R.id.rl_select_1, R.id.iv_select_2, R.id.rl_select_img_2, R.id.rl_select_2, R.id.ll_photo_no, R.id.btn_submit, R.id.iv_select_0_x, R.id.iv_select_1_x, R.id.iv_select_2_x, R.id.tv_select_0_rep, R.id.tv_select_1_rep, R.id.tv_select_2_rep})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                //提交
                showSexDialog();
                break;

            // Retry and the add box both re-pick slot 0, and the next upload replaces headimg0.
            case R.id.tv_select_0_rep:
            case R.id.rl_select_0:
                headimgIndex = 0;
                showSelectPhoto();
                break;

            case R.id.iv_select_0_x:
                // Clearing swaps the boxes back but leaves the placeholder and the grid as they
                // are.
                headimg0 = "";
                isCheckImage0 = false;
                rlSelectImg0.setVisibility(View.GONE);
                rlSelect0.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_select_1_rep:
            case R.id.rl_select_1:
                headimgIndex = 1;
                showSelectPhoto();
                break;

            case R.id.iv_select_1_x:
                headimg1 = "";
                isCheckImage1 = false;
                rlSelectImg1.setVisibility(View.GONE);
                rlSelect1.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_select_2_rep:
            case R.id.rl_select_2:
                headimgIndex = 2;
                showSelectPhoto();
                break;

            case R.id.iv_select_2_x:
                headimg2 = "";
                isCheckImage2 = false;
                rlSelectImg2.setVisibility(View.GONE);
                rlSelect2.setVisibility(View.VISIBLE);
                break;

            // The placeholder always starts with slot 0, the avatar.
            case R.id.ll_photo_no:
                headimgIndex = 0;
                showSelectPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化信息列表，点击各条目弹出对应的选择框
     */
    private void initAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With nested scrolling off, the outer NestedScrollView scrolls the list together with the
        // rest of the page.
        rvList.setNestedScrollingEnabled(false);
        rvList.setLayoutManager(layoutManager);
        adapter = new InfoAdapter();
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row opens its own chooser, and the string given to each dialog is that
                // row's position. Choices come back through onEventBusResult. Row 2 uses
                // selectTime and row 6 uses showPickerView instead.
                switch (position) {
                    case 0:
                        currentClickPosition = position;
                        FilterSexDialog filterSexDialog = new FilterSexDialog(mContext, "0");
                        filterSexDialog.show();
                        break;
                    case 1:
                        currentClickPosition = position;
                        FilterSexDialog filterSexDialog2 = new FilterSexDialog(mContext, "1");
                        filterSexDialog2.show();
                        break;
                    case 2:
                        currentClickPosition = position;
                        selectTime();
                        break;
                    case 3:
                        currentClickPosition = position;
                        // With no education list yet, the tap opens nothing and the row stays
                        // unmarked.
                        if (eduListData.size() > 0) {
                            List<String> mList = new ArrayList<>();
                            for (int i1 = 0; i1 < eduListData.size(); i1++) {
                                mList.add(eduListData.get(i1).getExperienceName());
                            }
                            FilterSignDialog filterSignDialog = new FilterSignDialog(mContext, "3");
                            filterSignDialog.setList(mList);
                            filterSignDialog.show();
                        }
                        break;
                    case 4:
                        currentClickPosition = position;
                        FilterMoreDialog filterMoreDialog = new FilterMoreDialog(mContext, "4");
                        // The job dialog receives jobListData even when it is still empty.
                        filterMoreDialog.setList(jobListData);
                        filterMoreDialog.show();
                        break;
                    case 5:
                        currentClickPosition = position;
                        FilterSignDialog filterSignDialog2 = new FilterSignDialog(mContext, "5");
                        filterSignDialog2.show();
                        break;
                    case 6:
                        currentClickPosition = position;
                        showPickerView();
                        break;
                    case 7:
                        currentClickPosition = position;
                        FilterSignDialog filterSignDialog5 = new FilterSignDialog(mContext, "7");
                        filterSignDialog5.show();
                        break;
                    case 8:
                        currentClickPosition = position;
                        FilterMoreDialog filterMoreDialog5 = new FilterMoreDialog(mContext, "8");
                        filterMoreDialog5.show();
                        break;
                    case 9:
                        currentClickPosition = position;
                        FilterMoreDialog filterMoreDialog6 = new FilterMoreDialog(mContext, "9");
                        filterMoreDialog6.show();
                        break;
                    case 10:
                        currentClickPosition = position;
                        FilterMoreDialog filterMoreDialog7 = new FilterMoreDialog(mContext, "10");
                        filterMoreDialog7.show();
                        break;
                }
            }
        });
        // This order fixes every row index used in selectTime, onEventBusResult and
        // showPickerView.
        data = new ArrayList<>();
        data.add(new InfoKeyValueBean(getString(R.string.lab_sex), ""));
        data.add(new InfoKeyValueBean(getString(R.string.lab_xwyh), ""));
        // Row 2 shows the preset birthday from the start.
        data.add(new InfoKeyValueBean(getString(R.string.lab_birthday), currDate));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_2), ""));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_0), ""));
        data.add(new InfoKeyValueBean(getString(R.string.lab_cyhj), ""));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_1), ""));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_3), ""));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_4), ""));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_6), ""));
        data.add(new InfoKeyValueBean(getString(R.string.key_userinfo_7), ""));
        adapter.setNewData(data);

        // One false flag per row. A row turns true when its choice is handled, and
        // autoOnclickNextItem opens the first row still false.
        itemIsClick = new ArrayList<Boolean>();
        for (int i = 0; i < data.size(); i++) {
            itemIsClick.add(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusResult(MessageEvent event) {
        if (event == null) return;
        switch (event.getCode()) {
            case 24576: //性别
                // Data 0 or 1 sets gender and row 0, showing the lab_nvwang or lab_nanshen label.
                // Data 10 or 11 sets row 1 and friendsGender to the label text. The row is marked
                // even when the data is none of these.
                if (0 == (Integer) event.getData()) {
                    gender = "2";
                    InfoKeyValueBean info = data.get(0);
                    info.setValue(getString(R.string.lab_nvwang));
                    data.set(0, info);
                    adapter.setNewData(data);
                } else if (1 == (Integer) event.getData()) {
                    gender = "1";
                    InfoKeyValueBean info = data.get(0);
                    info.setValue(getString(R.string.lab_nanshen));
                    data.set(0, info);
                    adapter.setNewData(data);
                } else if (10 == (Integer) event.getData()) {
                    InfoKeyValueBean info = data.get(1);
                    info.setValue(getString(R.string.lab_nvwang));
                    friendsGender = getString(R.string.lab_nvwang);
                    data.set(1, info);
                    adapter.setNewData(data);
                } else if (11 == (Integer) event.getData()) {
                    InfoKeyValueBean info = data.get(1);
                    info.setValue(getString(R.string.lab_nanshen));
                    friendsGender = getString(R.string.lab_nanshen);
                    data.set(1, info);
                    adapter.setNewData(data);
                }
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;
            case 393235: //教育
                // Education arrives as the chosen name, and its id is found by exact name match.
                // An unmatched name leaves eduID and row 3 unchanged, but the row is still marked.
                int index = -1;
                if (eduListData.size() > 0) {
                    for (int i = 0; i < eduListData.size(); i++) {
                        if (event.getData().toString().equals(eduListData.get(i).getExperienceName())) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index != -1) {
                    eduID = "" + eduListData.get(index).getId();
                    InfoKeyValueBean info3 = data.get(3);
                    info3.setValue(event.getData().toString());
                    data.set(3, info3);
                    adapter.setNewData(data);
                }
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;

            case 393252: //工作
                // Job arrives as the id in text form and is matched by id. The row then shows the
                // matched entry's name, not the event text.
                int index2 = -1;
                if (jobListData.size() > 0) {
                    for (int i = 0; i < jobListData.size(); i++) {
                        if (Integer.valueOf(event.getData().toString()) == jobListData.get(i).getId()) {
                            index2 = i;
                            break;
                        }
                    }
                }
                if (index2 != -1) {
                    jobID = "" + jobListData.get(index2).getId();
                    InfoKeyValueBean info4 = data.get(4);
                    info4.setValue(jobListData.get(index2).getExperienceName());
                    data.set(4, info4);
                    adapter.setNewData(data);
                }
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;

            // Rows 5, 7, 8, 9 and 10 take the event text as both the row value and the field
            // value.
            case 393237: //抽烟喝酒
                InfoKeyValueBean info5 = data.get(5);
                info5.setValue(event.getData().toString());
                isSmokerorDrinker = event.getData().toString();
                data.set(5, info5);
                adapter.setNewData(data);
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;

            // Pairs are 393239 for row 7 and info20, 393256 for row 8 and info40, 393257 for row 9
            // and info30, and 393264 for row 10 and info50.
            case 393239:
                InfoKeyValueBean info7 = data.get(7);
                info7.setValue(event.getData().toString());
                info20 = event.getData().toString();
                data.set(7, info7);
                adapter.setNewData(data);
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;

            case 393256:
                InfoKeyValueBean info8 = data.get(8);
                info8.setValue(event.getData().toString());
                info40 = event.getData().toString();
                data.set(8, info8);
                adapter.setNewData(data);
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;

            case 393257:
                InfoKeyValueBean info9 = data.get(9);
                info9.setValue(event.getData().toString());
                info30 = event.getData().toString();
                data.set(9, info9);
                adapter.setNewData(data);
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;

            case 393264:
                // This local info10 is the row bean and shadows the info10 field. The region text
                // in the field stays, and only info50 changes here.
                InfoKeyValueBean info10 = data.get(10);
                info10.setValue(event.getData().toString());
                info50 = event.getData().toString();
                data.set(10, info10);
                adapter.setNewData(data);
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
                break;
        }
    }


    //——————————————————地址选择器——————————————————
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * These lists run parallel to options1Items: options2Items[p][c] is a city name, and
     * options3Items[p][c] is that city's area list.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Set on the main thread once parsing finishes; until then showPickerView returns without
     * showing anything.
     */
    private boolean isLoaded = false;

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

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
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
                // A failed parse changes nothing here.
                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };

    private void showPickerView() {// 弹出选择器
        // 数据尚未加载完成时不弹出
        if (!isLoaded || options1Items.isEmpty()) return;
        // Before the picker shows, row 6 and info10 get the first province, city and area. Opening
        // and dismissing the picker therefore still fills the city. The lists are read only once
        // initJsonData has finished (isLoaded), and index 0 must exist.
        String tx = options1Items.get(0).getPickerViewText() + options2Items.get(0).get(0) + options3Items.get(0).get(0).get(0);
        InfoKeyValueBean info6 = data.get(6);
        info6.setValue(tx);
        info10 = tx;
        data.set(6, info6);
        adapter.setNewData(data);

        // A confirmed choice joins the three chosen names with no separator; for example, province
        // "A", city "B" and area "C" give "ABC". An empty area adds nothing.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + (options3Items.get(options1).get(option2).get(options3));
                InfoKeyValueBean info6 = data.get(6);
                info6.setValue(tx);
                info10 = tx;
                data.set(6, info6);
                adapter.setNewData(data);
                itemIsClick.set(currentClickPosition, true);
                autoOnclickNextItem();
            }
        }).setTitleText(getString(R.string.lab_select_loc)) //标题
                .setDividerColor(Color.BLACK) //设置分割线的颜色
                .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                .setContentTextSize(20)
                .build();

        // The three lists must match per province and city, which initJsonData ensures by giving
        // each city at least one area entry.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Runs on the worker thread. It reads province.json from assets, parses it, then builds
     * options2Items and options3Items province by province while options1Items points at the
     * parsed list.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // options2Items and options3Items are appended to, not rebuilt, so this must run only once
        // per activity; the single worker thread ensures that.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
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
        // Success is posted even when parseData returned an empty list; showPickerView then stops
        // at its empty check.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Parses a JSON array one object at a time with Gson. On any exception it posts
     * MSG_LOAD_FAILED and returns the items parsed so far, possibly none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * 自动点击下一条item
     */
    private ArrayList<Boolean> itemIsClick;

    /**
     * Finds the first unmarked row and clicks the list child at that index. When every row is
     * marked, nothing happens.
     */
    private void autoOnclickNextItem() {
        for (int i = 0; i < itemIsClick.size(); i++) {
            if (itemIsClick.get(i) == false) {
                View view = rvList.getChildAt(i);
                view.performClick();

                // Posted so the scroll to the bottom of the page runs after the current click has
                // been handled.
                new Handler().post(new Runnable() {
                    public void run() {
                        nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any messages still queued on mHandler when the activity is destroyed.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

}
