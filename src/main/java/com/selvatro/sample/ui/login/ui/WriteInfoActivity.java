/*
 * An Android screen that collects a new user's profile (nickname, avatar, gender, birthday,
 * education, job and remark) and submits it through the login presenter. init asks for an upload
 * token and, shortly after, for the education and job lists. Every presenter reply comes back
 * through result under an action string, which fills the shared fields that the dialogs and the
 * submit check read. The avatar takes a fixed path: picker, then onActivityResult, then resetImage
 * (compress), then uploadFile2Qiniu, then an OCR check that sets isCheckImage. Submitting is
 * refused until the nickname, an uploaded and approved avatar, education, job and remark are all
 * present.
 */
package com.selvatro.sample.ui.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.TabActivity;
import com.selvatro.sample.ui.login.beans.OcrBean;
import com.selvatro.sample.ui.login.beans.UploadFileTokenBean;
import com.selvatro.sample.ui.login.presenter.ILoginPresenter;
import com.selvatro.sample.ui.login.presenter.LoginPresenterImpl;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.DateUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.RegExpUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.selvatro.sample.views.imageview.CircleImageView;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.compress.CompressImageUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.ObservableTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.view.imagepicker.ImagePicker;
import lib.view.imagepicker.bean.ImageItem;
import lib.view.imagepicker.ui.ImageGridActivity;
import lib.view.imagepicker.view.CropImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own presenter view: createView returns this, and LoginPresenterImpl receives this
 * activity, so replies to every request made here arrive in result.
 */
public class WriteInfoActivity extends BaseActivity<ILoginPresenter.View, ILoginPresenter.Presenter> implements ILoginPresenter.View {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.iv_avator)
    CircleImageView ivAvator;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_sex_boy)
    TextView tvSexBoy;
    @BindView(R.id.tv_sex_girl)
    TextView tvSexGirl;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_edu)
    TextView tvEdu;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.et_remark)
    EditText etRemark;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Items returned by the image picker for the latest pick. The picker is limited to one, but
     * resetImage loops over every entry and uses the list size as its completion count.
     */
    ArrayList<ImageItem> images = null;

    /**
     * Compressed files for the current pick. It is cleared in resetImage, and only element 0 is
     * uploaded.
     */
    List<File> mListUpload = new ArrayList<>();

    /**
     * 获取七牛上传图片地址前缀
     */
    private String baseDomain;

    /**
     * 获取七牛上传图片所在的空间
     */
    private String bucketName;

    /**
     * 获取七牛上传文件token
     */
    private String token;

    /**
     * 头像筛查后的地址
     */
    private String headimg;

    /**
     * 上传到服务器的头像 地址
     */
    private String headPhoto;

    /**
     * 昵称
     */
    private String strNickname = "";
    /**
     * Birthday as yyyy-MM-dd. It is sent on submit and is also the date the picker opens on. The
     * default is used when the user never confirms a date.
     */
    private String currDate = "1995-01-01";
    /**
     * Derived from currDate by DateUtils.getAgeFromBirthTime. It is recomputed in init and after
     * each confirmed date, so it always matches the birthday that is sent.
     */
    private int age = 0;
    /**
     * Sent as a string on submit. selectSex(0) stores 2 and any other type stores 1, so the
     * default equals the state after selectSex(0).
     */
    private int gender = 2;
    /**
     * True only after the OCR check of the current headPhoto reports status 1. A new upload resets
     * it to false before the check is sent.
     */
    private boolean isCheckImage = false;

    /**
     * Filled from the "requestExperiences2" reply. Its entries line up by index with the names
     * shown in the job menu.
     */
    private List<ExperiencesBean.DataBean> jobListData=new ArrayList<>();
    /**
     * Id of the chosen job as a string. An empty value means nothing is chosen, and showSexDialog
     * then refuses to submit.
     */
    private String jobID="";
    private List<ExperiencesBean.DataBean> eduListData=new ArrayList<>();
    private String eduID="";

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_writeinfo;
    }

    @Override
    public ILoginPresenter.Presenter createPresenter() {
        // The presenter is built with this activity, which is how its replies reach result.
        return new LoginPresenterImpl(this);
    }

    @Override
    public ILoginPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        // Views must be bound before initTopBar and the listener below touch them.
        ButterKnife.bind(this);
        initTopBar();
        // etTextWatcher is a field initializer, so it already exists when init runs.
        etNickname.addTextChangedListener(etTextWatcher);//检测昵称的名称规则
        // Gives age a value for the default birthday, in case the user never opens the date
        // picker.
        age = DateUtils.getAgeFromBirthTime(currDate);
        // Fetches the upload token, domain and bucket. result stores them and uploadFile2Qiniu
        // needs them.
        getPresenter().requestUploadFileAuth(1);
        // The two list requests are posted 100 ms and 200 ms after init. Each reply replaces its
        // list in result, and the menus stay closed until that happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestExperiences("1",AppUtils.getSystemLanguageStr());
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().requestExperiences("2",AppUtils.getSystemLanguageStr());
            }
        }, 200);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen plays the slide-out-right exit animation.
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });

        mTopBar.setTitle("");
    }

    @OnClick({R.id.btn_submit, R.id.tv_sex_girl, R.id.tv_sex_boy, R.id.iv_avator, R.id.tv_birthday, R.id.tv_edu, R.id.tv_job})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The submit button does not send anything directly. It runs the field checks and the
            // confirmation dialog in showSexDialog.
            case R.id.btn_submit:
                showSexDialog();
                break;
            // The girl option passes 0 and the boy option passes 1. selectSex turns these into
            // gender values 2 and 1.
            case R.id.tv_sex_girl:
                selectSex(0);
                break;
            case R.id.tv_sex_boy:
                selectSex(1);
                break;
            case R.id.iv_avator:
                showSelectPhoto();
                break;
            case R.id.tv_birthday:
                selectTime();
                break;
            case R.id.tv_edu:
                showMenuEduDialog();
                break;
            case R.id.tv_job:
                showMenuWorkDialog();
                break;
        }
    }

    /**
     * 选择职业
     */
    private void showMenuWorkDialog() {
        // With no list loaded yet, because the request is still pending or was answered with
        // another code, tapping does nothing.
        if (jobListData.size()>0) {
            // mData holds the names in the same order as jobListData, so the tapped index `which`
            // selects both the label and the id.
            final String[] mData = new String[jobListData.size()];
            for (int i = 0; i < jobListData.size(); i++) {
                mData[i] = jobListData.get(i).getExperienceName();
            }
            new QMUIDialog.MenuDialogBuilder(mContext)
                    .setTitle(getString(R.string.show_info_0))
                    .addItems(mData, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The numeric id is turned into a string by concatenation, so an empty
                            // jobID can only mean that nothing is selected.
                            jobID=""+jobListData.get(which).getId();
                            tvJob.setText(mData[which]);
                            dialog.dismiss();
                        }
                    })
                    .addAction(getString(R.string.dialog_cancel), new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(getString(R.string.dialog_clear), new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // The label and jobID are both emptied, so no job is sent.
                            jobID = "";
                            tvJob.setText("");
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        }
    }

    /**
     * 选择学历
     */
    private void showMenuEduDialog() {
        // Same flow as the job menu, over eduListData and eduID. The menu opens only once the
        // "requestExperiences1" reply has filled the list.
        if (eduListData.size()>0) {
            final String[] mData = new String[eduListData.size()];
            for (int i = 0; i < eduListData.size(); i++) {
                mData[i] = eduListData.get(i).getExperienceName();
            }
            new QMUIDialog.MenuDialogBuilder(mContext)
                    .setTitle(getString(R.string.show_info_2))
                    .addItems(mData, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            eduID=""+eduListData.get(which).getId();
                            tvEdu.setText(mData[which]);
                            dialog.dismiss();
                        }
                    })
                    .addAction(getString(R.string.dialog_cancel), new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(getString(R.string.dialog_clear), new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            // The label and eduID are both emptied, so no education is sent.
                            eduID = "";
                            tvEdu.setText("");
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result for REQUEST_CODE_SELECT with items is handled. Cancelled or other
        // results leave the current avatar and headPhoto as they are.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // The first picked image is shown at once from its local path, before
                    // compression or upload.
                    Glide.with(mContext).load(images.get(0).path).into(ivAvator);
                    resetImage();
                    LogUtils.e("--vv--" + images.get(0).path);
                }
            }
        }
    }

    /**
     * Number of compressions that have finished, counting both successes and failures, for the
     * current pick.
     */
    int index = 0;

    private void resetImage() {
        // The counter and the file list are reset first, so a repeated pick starts from zero and
        // does not upload a file left from an earlier pick.
        index = 0;
        mListUpload.clear();
        // 压缩配置
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(512 * 1024)// 压缩最大体积
                .setMaxPixel(512)    // 长或宽不超过的最大像素
                .create();
        final CompressImageUtil ciu = new CompressImageUtil(mContext, config);
        if (images != null && images.size() > 0) {
            //压缩图片并上传
            for (int i = 0; i < images.size(); i++) {
                // Each image is compressed to at most 512 KB and 512 px on its longest side. When
                // the last callback raises index to images.size() the upload starts. For example,
                // with one picked image the first callback takes index from 0 to 1, which equals
                // the size, and triggers the upload.
                ciu.compress(images.get(i).path, new CompressImageUtil.CompressListener() {
                    @Override
                    public void onCompressSuccess(String imgPath) {
                        mListUpload.add(new File(imgPath));
                        index++;
                        if (index == images.size()) {
                            //压缩完成启动后台七牛上传任务
                            uploadFile2Qiniu();
                        }
                    }

                    @Override
                    public void onCompressFailed(String imgPath, String msg) {
                        // A failed compression still adds the path it reports and counts toward
                        // index, so a failure does not stop the upload from starting.
                        mListUpload.add(new File(imgPath));
                        index++;
                        if (index == images.size()) {
                            //压缩完成启动后台七牛上传任务
                            uploadFile2Qiniu();
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadFile2Qiniu() {
        // Files over 1 MB would be sent in 512 KB chunks. Output compressed to 512 KB stays under
        // that threshold and goes in a single put. The connection times out after 12 s and the
        // response after 60 s.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(12)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(FixedZone.zone0)        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        final UploadManager uploadManager = new UploadManager(config);
        // Only the first file is sent, with a null key, using the token stored by the
        // requestUploadFileAuth reply.
        uploadManager.put(mListUpload.get(0), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    try {
                        // The stored address is baseDomain followed directly by the returned hash,
                        // with no separator added here. If the JSON has no hash, the stack trace
                        // is printed and no check is requested.
                        headPhoto = baseDomain + res.getString("hash");
                        LogUtils.e("地址：" + headPhoto);
                        // The flag is cleared before the new address is checked, so the approval
                        // of an earlier avatar cannot carry over.
                        isCheckImage = false;
                        getPresenter().requestOcrCheck(headPhoto);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Nothing is stored (e.g. no upload token yet): the user is told and a new
                    // token is asked for, so that picking the avatar again can upload it.
                    ToastUtils.showToastError(R.string.network_toast);
                    getPresenter().requestUploadFileAuth(1);
                }
            }
        }, null);
    }

    /**
     * 选择头像
     */

    private void showSelectPhoto() {
        // The picker is set to a single image with rectangular cropping. Its result returns to
        // onActivityResult with REQUEST_CODE_SELECT.
        ImagePicker.getInstance().setSelectLimit(1);    //选中数量限制
        ImagePicker.getInstance().setMultiMode(false);    //多选或者单选
        ImagePicker.getInstance().setCrop(true);        //允许裁剪（单选才有效）
        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        Intent intent1 = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent1, REQUEST_CODE_SELECT);
    }

    /**
     * 选择性别 全局变量:gender
     */
    private void selectSex(int type) {
        // The selected option gets fontMain text and its "_s" icon, and the other option gets
        // font222 and its "_n" icon.
        if (type == 0) { //选择女孩子
            gender = 2;
            tvSexGirl.setTextColor(ContextCompat.getColor(this, R.color.fontMain));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_s);
            // Bounds are set because setCompoundDrawables draws a drawable using its own bounds,
            // and without them it would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexGirl.setCompoundDrawables(drawable, null, null, null);
            tvSexBoy.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_sex_b_n);
            drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexBoy.setCompoundDrawables(drawable2, null, null, null);
        } else {//选择男孩子
            gender = 1;
            tvSexGirl.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexGirl.setCompoundDrawables(drawable, null, null, null);
            tvSexBoy.setTextColor(ContextCompat.getColor(this, R.color.fontMain));
            Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_sex_b_s);
            drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexBoy.setCompoundDrawables(drawable2, null, null, null);
        }
    }

    /**
     * 选择时间
     */
    private void selectTime() {
        // picked[0] changes on every picker move, before either button is pressed. Only the
        // positive button copies it into currDate and the label and recomputes age.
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
                            case POSITIVE://设置人的生日信息
                                currDate = picked[0];
                                tvBirthday.setText(currDate);
                                age = DateUtils.getAgeFromBirthTime(currDate);
                                break;
                        }
                    }
                })
                .show();
        DatePicker tp = md.getCustomView().findViewById(R.id.datePicker);
        // The picker opens on currDate. DatePicker months are zero-based, so for "1995-01-01" it
        // is set to 1995, 0, 1.
        int year = Integer.valueOf(DateUtils.formatDate(currDate, "yyyy"));
        int month = Integer.valueOf(DateUtils.formatDate(currDate, "MM")) - 1;
        int day = Integer.valueOf(DateUtils.formatDate(currDate, "dd"));
        tp.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                // The picker's zero-based month is shifted back and both month and day are
                // zero-padded. For example, year 2000, month 2, day 5 becomes "2000-03-05".
                int monthUpdate = month + 1;
                picked[0] = year + "-" + (monthUpdate < 10 ? "0" + monthUpdate : monthUpdate) + "-" + (day < 10 ? "0" + day : day);
            }
        });
    }

    /**
     * Returns the transformer from bindToLifecycle, so the presenter can tie its Observables to
     * this activity's lifecycle.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return this.bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        // Dispatches on the action name of each presenter reply. Any name not listed here is
        // ignored.
        switch (action) {
            case "requestUploadFileAuth":
                UploadFileTokenBean bean = (UploadFileTokenBean) data;
                // The token, domain and bucket are stored only on code "0000". Otherwise they keep
                // their earlier values, null at first, and an upload made with them reaches the
                // failure branch in uploadFile2Qiniu.
                if (bean != null && "0000".equals(bean.getCode())) {
                    baseDomain = bean.getData().getBaseDomain();
                    bucketName = bean.getData().getBucketName();
                    token = bean.getData().getToken();
                }
                break;
            case "requestUpdateUserInfoSample":
                BaseResponse bean2 = (BaseResponse) data;
                if (bean2 != null && "0000".equals(bean2.getCode())) {
                    // A successful profile update opens TabActivity.
                    AppUtils.openActivity(mContext, TabActivity.class);
                } else if (bean2 != null && "2005".equals(bean2.getCode())) {
                    // For code "2005" the user gets a toast and the login screen is opened. Code
                    // "2003" and any other failure show error toasts only.
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean2 != null && "2003".equals(bean2.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestOcrCheck":
                OcrBean bean3 = (OcrBean) data;
                if (bean3 != null && "0000".equals(bean3.getCode())) {
                    // Only status 1 approves the avatar. On a code other than "0000", isCheckImage
                    // keeps the false set before the request, so the user must pick the avatar
                    // again.
                    if (1 == bean3.getData().getStatus()) {//审核通过
                        isCheckImage = true;
                    } else {
                        isCheckImage = false;
                    }
                } else if (bean3 != null && "2005".equals(bean3.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean3 != null && "2003".equals(bean3.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestExperiences1"://学历
                ExperiencesBean bean1 = (ExperiencesBean) data;
                if (bean1 != null && "0000".equals(bean1.getCode())) {
                    // On success the whole list is replaced. Any other code keeps the previous
                    // list, which starts out empty.
                    eduListData=bean1.getData();
                }
                break;
            case "requestExperiences2"://职业
                ExperiencesBean bean4 = (ExperiencesBean) data;
                if (bean4 != null && "0000".equals(bean4.getCode())) {
                    jobListData=bean4.getData();
                }
                break;
        }
    }

    /**
     * 是否确认性别的提示框
     */
    private void showSexDialog() {
        // The checks run in a fixed order and stop at the first failure, so only one toast is
        // shown per tap. Nickname comes first, then avatar upload, avatar approval, education, job
        // and remark.
        if (TextUtils.isEmpty(strNickname)) {
            ToastUtils.showToastError(R.string.hint_input_nickname);
            return;
        }
        if (TextUtils.isEmpty(headPhoto)) {
            ToastUtils.showToastError(R.string.toast_select_avator);
            return;
        }
        if (!isCheckImage) {
            ToastUtils.showToastError(R.string.toast_upload_avator);
            return;
        }
        if (TextUtils.isEmpty(eduID)) {
            ToastUtils.showToastError(R.string.toast_select_edu);
            return;
        }
        if (TextUtils.isEmpty(jobID)) {
            ToastUtils.showToastError(R.string.toast_select_job);
            return;
        }
        // The remark is trimmed, so a remark made only of whitespace counts as empty. The trimmed
        // text is what gets sent.
        final String remark = etRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.showToastError(R.string.toast_input_remark);
            return;
        }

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
                        // Sends the current field values, including age derived from currDate. The
                        // reply is handled under "requestUpdateUserInfoSample" in result.
                        getPresenter().requestUpdateUserInfoSample(strNickname, currDate, gender + "", headPhoto, age, jobID, eduID, remark);
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * 昵称长度检测
     * 如果是中文的就是10个字符，数字和字母的话就是40个字符串
     */
    TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Copies the full text into strNickname on every change, which is the value showSexDialog
        // checks and sends.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            strNickname = etNickname.getText().toString();
            if (RegExpUtils.isContainChinese(strNickname)) { //中文
                // Text containing any Chinese character is limited to 10 characters, and other
                // text to 40. For example, 11 Chinese characters trigger the toast, while 11 Latin
                // letters do not. Going over the limit only shows a toast, and the text is kept.
                if (strNickname.length() > 10)
                    ToastUtils.showToastError(R.string.t_nickname_length);
            } else {
                if (strNickname.length() > 40)
                    ToastUtils.showToastError(R.string.t_nickname_length);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
