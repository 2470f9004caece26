/*
 * Screen for adding or editing a skill listing: a price, a duration in hours or days, a remark and
 * up to three photos. init reads the intent extras, asks for the existing skill's details when an
 * ID is given, and asks for an upload credential; every presenter reply comes back through result,
 * keyed by action name. Tapping a photo slot opens a single-image cropping picker, and the picked
 * image is shown, compressed and uploaded to Qiniu. The uploaded image's URL is stored in that
 * slot's field. Submit checks the fields, turns days into hours, gathers the slot URLs and sends
 * them; on success it posts an update event and closes.
 */
package com.selvatro.sample.ui.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BaseResponse;
import com.selvatro.sample.ui.common.ui.PhotoActivity;
import com.selvatro.sample.ui.login.beans.UploadFileTokenBean;
import com.selvatro.sample.ui.my.beans.FunctionDetailBean;
import com.selvatro.sample.ui.my.presenter.IUserPresenter;
import com.selvatro.sample.ui.my.presenter.UserPresenterImpl;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LogUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.NumberUtils;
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
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.ObservableTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.view.eventbus.EventBusUtils;
import lib.view.imagepicker.ImagePicker;
import lib.view.imagepicker.bean.ImageItem;
import lib.view.imagepicker.ui.ImageGridActivity;
import lib.view.imagepicker.view.CropImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能添加
 */
public class FunctionAddActivity extends BaseActivity<IUserPresenter.View, IUserPresenter.Presenter> implements IUserPresenter.View {

    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.et_number)
    EditText etNumber;
    @BindView(R.id.et_remark)
    EditText etRemark;
    /**
     * Shows the label of the unit picked in showSelectUnit, which sets timeType at the same time.
     */
    @BindView(R.id.tv_unit)
    TextView tvUnit;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.tv_function_name)
    TextView tvFunctionName;
    @BindView(R.id.iv_img_0)
    ImageView ivImg0;
    @BindView(R.id.iv_img_1)
    ImageView ivImg1;
    @BindView(R.id.iv_img_2)
    ImageView ivImg2;
    //图片
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Latest picker result; resetImage compresses and uploads every entry, though the picker is
     * limited to one image.
     */
    ArrayList<ImageItem> images = null;
    /**
     * Set by showSelectPhoto before the picker opens and read in onActivityResult, so the returned
     * image goes to the slot that was tapped.
     */
    private int imgIndex = 0; //0左边图片 1中间图片 2右边图片

    /**
     * 七牛配置
     */
    private String baseDomain;  //域名
    private String bucketName; //存储空间名称
    /**
     * Filled from the requestUploadFileAuth reply and passed to every Qiniu upload.
     */
    private String token;       //上传凭证

    /**
     * Sample photo URLs from the intent, opened in PhotoActivity when tv_image is tapped.
     */
    private List<String> skillExamplePhotos;
    /**
     * When non-empty, the existing skill is fetched and the form is prefilled from it.
     */
    private String extID; //请求参数
    private String extSkillID; //请求参数
    private String extSkillName;//请求参数
    /**
     * Remote URLs for the three slots, set either from the detail reply or from a finished upload;
     * submit sends only the non-empty ones.
     */
    private String skillPhoto0; //图片
    private String skillPhoto1; //图片
    private String skillPhoto2; //图片

    /**
     * Starts at 0, so etNumber counts as hours until the unit dialog changes it.
     */
    private int timeType = 0; //单位 0小时，1天


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_function_add;
    }

    @Override
    public IUserPresenter.Presenter createPresenter() {
        // The presenter is handed this view and answers through result.
        return new UserPresenterImpl(this);
    }

    @Override
    public IUserPresenter.View createView() {
        return this;
    }

    @Override
    public void init() {
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Binding must come before initTopBar and setText below, which use the bound views.
        ButterKnife.bind(this);
        // The caller must start this screen with extras; extSkillName falls back to an empty
        // string, and the other string extras are null when absent.
        extID = getIntent().getExtras().getString("extID");
        extSkillID = getIntent().getExtras().getString("extSkillID");
        extSkillName = getIntent().getExtras().getString("extSkillName", "");
        skillExamplePhotos = getIntent().getExtras().getStringArrayList("skillExamplePhotos");
        initTopBar();
        tvFunctionName.setText(extSkillName);

        if(!TextUtils.isEmpty(extID)){
            // User ID comes from shared preferences, defaulting to an empty string.
            getPresenter().requestGetSkillDetailByID(SPUtils.get(mContext, "SP_USER_ID", "").toString(), extSkillID, extID, AppUtils.getSystemLanguageStr());
        }

        // Requested on every start; uploads build their URL from baseDomain and sign with token,
        // both taken from this reply.
        getPresenter().requestUploadFileAuth(1);
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen with a slide-out-to-the-right animation.
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);

            }
        });
        mTopBar.setTitle(getString(R.string.show_title_function_add));
    }


    @OnClick({R.id.btn_submit, R.id.rl_unit, R.id.tv_image, R.id.iv_img_0, R.id.iv_img_1, R.id.iv_img_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Each missing required field shows the same toast and returns before any request
                // is made.
                String skillPrice = etPrice.getText().toString().trim();
                if (TextUtils.isEmpty(skillPrice)) {
                    ToastUtils.showToastError(R.string.toast_over_info);
                    return;
                }
                String skillPriceTime = etNumber.getText().toString().trim();
                if (TextUtils.isEmpty(skillPriceTime)) {
                    ToastUtils.showToastError(R.string.toast_over_info);
                    return;
                }else{ //有值，判断单位
                    if(1 == timeType){
                        // Days are sent as hours: "2" with timeType 1 becomes "48".
                        skillPriceTime = (Integer.valueOf(skillPriceTime) * 24) + "";
                    }
                }
                String skillExplian = etRemark.getText().toString().trim();



                // URLs are gathered in slot order, skipping empty slots; with only slots 1 and 2
                // set the list holds two entries, slot 1 first.
                List<String> mPhotoList = new ArrayList<>();
                if (!TextUtils.isEmpty(skillPhoto0)) {
                    mPhotoList.add(skillPhoto0);
                }
                if (!TextUtils.isEmpty(skillPhoto1)) {
                    mPhotoList.add(skillPhoto1);
                }
                if (!TextUtils.isEmpty(skillPhoto2)) {
                    mPhotoList.add(skillPhoto2);
                }
                // At least one photo is required; otherwise the built list is dropped and nothing
                // is sent.
                if (TextUtils.isEmpty(skillPhoto0) && TextUtils.isEmpty(skillPhoto1) && TextUtils.isEmpty(skillPhoto2)) {
                    ToastUtils.showToastError(R.string.toast_over_info);
                    return;
                }
                // Price is sent as typed; the fourth argument is always an empty string here.
                getPresenter().requestAddSkill(skillPrice, extSkillID, skillPriceTime, "", skillExplian, mPhotoList);
                break;
            case R.id.rl_unit:
                showSelectUnit();
                break;
            case R.id.tv_image:
                Bundle bundle = new Bundle();
                bundle.putInt("extIndex", 0);
                // The cast holds because getStringArrayList returns an ArrayList.
                bundle.putStringArrayList("extList", (ArrayList<String>) skillExamplePhotos);
                AppUtils.openActivity(mContext, PhotoActivity.class, bundle);
                break;
            case R.id.iv_img_0:
                showSelectPhoto(0);
                break;
            case R.id.iv_img_1:
                showSelectPhoto(1);
                break;
            case R.id.iv_img_2:
                showSelectPhoto(2);
                break;
            default:
                break;
        }
    }

    private void showSelectUnit() {
        new MaterialDialog.Builder(mContext).items(R.array.select_item_time_unit).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Item 0 of the unit array means days (timeType 1); every other item means hours
                // (timeType 0).
                if (position == 0) {
                    tvUnit.setText(text);
                    timeType = 1; //天数
                } else {
                    tvUnit.setText(text);
                    timeType = 0; //小时
                }
            }
        }).show();
    }

    /**
     * 选择图片
     */
    private void showSelectPhoto(int index) {
        this.imgIndex = index;
        // The picker is a shared instance, so these settings stay in force for its later uses: one
        // image, single mode, rectangular crop.
        ImagePicker.getInstance().setSelectLimit(1);
        ImagePicker.getInstance().setMultiMode(false);  //设置单选
        ImagePicker.getInstance().setCrop(true);  //打开裁剪模式
        ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);  //设置裁剪框形状为矩形
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own result code with data counts; a cancel leaves the slot and its URL
        // as they were.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && null != data) { // 返回结果时回调
            if (null != data && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS); //获取选择器返回的数据
                if (images != null && images.size() > 0) {
                    // The local file is shown at once, while the slot's URL field keeps its old
                    // value until the upload completes.
                    switch (imgIndex) {
                        case 0:
                            Glide.with(mContext).load(images.get(0).path).into(ivImg0);
                            resetImage();
                            break;
                        case 1:
                            Glide.with(mContext).load(images.get(0).path).into(ivImg1);
                            resetImage();
                            break;
                        case 2:
                            Glide.with(mContext).load(images.get(0).path).into(ivImg2);
                            resetImage();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 1. 重置图片，开始上传图片到七牛云*
     */
    private void resetImage() {
        // Compression target is at most 512 KB and 512 px.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(512 * 1024)
                .setMaxPixel(512)
                .create();
        CompressImageUtil ciu = new CompressImageUtil(mContext, config);
        // The slot is captured now because compression and upload finish asynchronously, after
        // imgIndex may have changed.
        final int slot = imgIndex;
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                ciu.compress(images.get(i).path, new CompressImageUtil.CompressListener() {
                    @Override
                    public void onCompressSuccess(String imgPath) {
                        uploadFile2Qiniu(new File(imgPath), slot);
                    }

                    @Override
                    public void onCompressFailed(String imgPath, String msg) {
                        // On failure the path given to the failure callback is uploaded instead,
                        // so a pick still leads to an upload.
                        uploadFile2Qiniu(new File(imgPath), slot);
                    }
                });
            }
        }
    }

    /**
     * 2. 上传图片到七牛云服务器*
     */
    private void uploadFile2Qiniu(File mFile, final int slot) {
        //自定义配置
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(12)          // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(FixedZone.zone0)        // 设置区域
                .build();

        // Settings: 512 KB chunks for files above 1 MB, HTTPS, zone0, a 12 second connect timeout
        // and a 60 second response timeout.
        UploadManager uploadManager = new UploadManager(config);
        // A null key lets the server name the file; the reply's hash is appended to baseDomain
        // with no separator added, so base "D/" and hash "H1" give "D/H1".
        uploadManager.put(mFile, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息
                if (info.isOK()) {
                    // A failed upload or a reply without "hash" keeps whatever URL the slot held
                    // before, and says so.
                    try {
                        // The slot is the one the picture was chosen for, even if another slot
                        // has been tapped since.
                        switch (slot) {
                            case 0:
                                skillPhoto0 = baseDomain + res.getString("hash");
                                LogUtils.e("--aaa--" + skillPhoto0);
                                break;
                            case 1:
                                skillPhoto1 = baseDomain + res.getString("hash");
                                break;
                            case 2:
                                skillPhoto2 = baseDomain + res.getString("hash");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastError(R.string.network_toast);
                    }
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
            }
        }, null);
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Ties the presenter's observables to this activity's lifecycle.
        return bindToLifecycle();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void result(String action, Object data) {
        // Action names match the presenter request methods that produced the reply.
        switch (action) {
            case "requestGetSkillDetailByID":
                FunctionDetailBean bean = (FunctionDetailBean) data;
                // "0000" means success, "2005" shows a session timeout and opens login, and
                // anything else, null included, shows the network toast.
                if (bean != null && "0000".equals(bean.getCode())) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.ic_function_add)
                            .fallback(R.mipmap.ic_function_add)
                            .error(R.mipmap.ic_function_add);
                    // Slot 0 uses the function-add placeholder; slots 1 and 2 use the image-add
                    // one.
                    RequestOptions options1 = new RequestOptions()
                            .placeholder(R.mipmap.ic_img_add)
                            .fallback(R.mipmap.ic_img_add)
                            .error(R.mipmap.ic_img_add);
                    // Only the first three returned photos fill the slots in order; with fewer,
                    // the later slots keep their current state.
                    if(bean.getData().getSkillPhotoes() != null){
                        if (bean.getData().getSkillPhotoes().size() > 0) {
                            skillPhoto0 =bean.getData().getSkillPhotoes().get(0).getPhotoUrl();
                            Glide.with(mContext).load(skillPhoto0).apply(options).into(ivImg0);
                        }
                        if (bean.getData().getSkillPhotoes().size() > 1) {
                            skillPhoto1  = bean.getData().getSkillPhotoes().get(1).getPhotoUrl();
                            Glide.with(mContext).load(skillPhoto1).apply(options1).into(ivImg1);
                        }
                        if (bean.getData().getSkillPhotoes().size() > 2) {
                            skillPhoto2 = bean.getData().getSkillPhotoes().get(2).getPhotoUrl();
                            Glide.with(mContext).load(skillPhoto2).apply(options1).into(ivImg2);
                        }
                    }

                    //更新界面显示
                    etPrice.setText(NumberUtils.tranDecimals2(bean.getData().getSkillPrice()));
                    // Each setSelection puts the cursor at the end of the filled text.
                    etPrice.setSelection(etPrice.getText().toString().length());
                    etNumber.setText(bean.getData().getSkillPriceTime());
                    etNumber.setSelection(etNumber.getText().toString().length());
                    etRemark.setText(bean.getData().getSkillExplian());
                    etRemark.setSelection(etRemark.getText().toString().length());

                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            case "requestUploadFileAuth": //获取七牛凭证
                UploadFileTokenBean bean2 = (UploadFileTokenBean) data;
                // On any other reply the credential fields keep their previous values, null at
                // first.
                if (bean2 != null && "0000".equals(bean2.getCode())) {
                    baseDomain = bean2.getData().getBaseDomain();
                    bucketName = bean2.getData().getBucketName();
                    token = bean2.getData().getToken();
                }
                break;
            case "requestAddSkill": //添加技能
                BaseResponse bean3 = (BaseResponse) data;
                if (bean3 != null && "0000".equals(bean3.getCode())) {
                    ToastUtils.showToastSuccess(R.string.toast_save_succeed);
                    //发更新消息
                    EventBusUtils.sendMessageEvent(3145728, "");
                    // The 800 ms delay lets the success toast show before the screen closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 800);
                } else if (bean3 != null && "2005".equals(bean3.getCode())) {
                    ToastUtils.showToastNormal(R.string.toast_login_out_time);
                    LoginUtils.openLoginActivity(mContext);
                } else if (bean3 != null && "2003".equals(bean3.getCode())) {
                    ToastUtils.showToastError(R.string.toast_login_2003);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
            default:
                break;
        }
    }


}
