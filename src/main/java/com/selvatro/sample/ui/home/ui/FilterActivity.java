/*
 * Runs a filter screen for distance, age, gender and hobbies, and sends the chosen values back
 * through EventBusUtils. `init` reads the current values from the intent extras into the `ext*`
 * string fields before `initSeekBar` runs, because the seek bars are positioned by parsing those
 * strings. The hobby tags arrive later: `init` asks the presenter for them, and `result` receives
 * the reply, marks the saved hobby ids as selected, and only then builds the tag adapter. Seek bar
 * moves, tag clicks and gender clicks only rewrite the fields. Submit copies the fields into a
 * map, posts it with an event code chosen by `extFrom`, and finishes.
 */
package com.selvatro.sample.ui.home.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.ui.home.bean.FilterInteresBean;
import com.selvatro.sample.ui.home.presenter.HomePresenterImpl;
import com.selvatro.sample.ui.home.presenter.IHomePresenter;
import com.selvatro.sample.utils.AppUtils;
import com.selvatro.sample.utils.LoginUtils;
import com.selvatro.sample.utils.ToastUtils;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.view.eventbus.EventBusUtils;

/**
 * 筛选面板
 */

public class FilterActivity extends BaseActivity<IHomePresenter.View, IHomePresenter.Presenter> implements IHomePresenter.View {
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.seek_distance)
    RangeSeekBar seekDistance;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.seek_age)
    RangeSeekBar seekAge;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_sex_all)
    TextView tvSexAll;
    @BindView(R.id.tv_sex_girl)
    TextView tvSexGirl;
    @BindView(R.id.tv_sex_boy)
    TextView tvSexBoy;
    @BindView(R.id.tag_interes)
    TagFlowLayout mFlowLayout;

    /**
     * Each filter value is kept as a string in exactly the form it is sent on submit. For gender,
     * the click handlers store "0" for all, "1" for boy and "2" for girl.
     */
    private String extStartDistance = "", extDistance = "", extExpectGender = "-1", extExpectAgeStart = "", extExpectAgeEnd = "", extExpectHobby = "", extFrom = "";
    /**
     * This is replaced by the server's list in `result`. The tag click handler indexes it by tap
     * position, so it must be the same list that was handed to the tag adapter.
     */
    private List<FilterInteresBean.DataBean> mInteresListData = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_filter;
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
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(mContext, R.color.bgColorWhite));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Binding happens before `initTopBar` and `initSeekBar` because both use the bound views.
        ButterKnife.bind(this);
        // `getExtras()` is dereferenced directly, so the launching intent must carry a bundle.
        // Missing keys fall back to an empty string.
        extFrom = getIntent().getExtras().getString("extFrom", "");
        extStartDistance = getIntent().getExtras().getString("extStartDistance", "");
        extDistance = getIntent().getExtras().getString("extDistance", "");
        extExpectGender = getIntent().getExtras().getString("extExpectGender", "");
        extExpectAgeStart = getIntent().getExtras().getString("extExpectAgeStart", "");
        extExpectAgeEnd = getIntent().getExtras().getString("extExpectAgeEnd", "");
        extExpectHobby = getIntent().getExtras().getString("extExpectHobby", "");
        initTopBar();
        initSeekBar();
        // An empty gender or "0" (saved after tapping "all") highlights "all". "1" and "2"
        // highlight boy and girl. Any other value, including the field's "-1" default, falls to
        // the default branch and highlights nothing.
        switch (extExpectGender) {
            case "":
            case "0":
                selectSex(0);
                break;
            case "1":
                selectSex(1);
                break;
            case "2":
                selectSex(2);
                break;
            default:
                selectSex(-1);
                break;
        }
        // The reply comes back through `result` with action "requestFilterInteres". The system
        // language string is passed along with the request.
        getPresenter().requestFilterInteres(AppUtils.getSystemLanguageStr());
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button finishes the screen and plays a slide-out-to-the-right exit
                // animation.
                finishActivity();
                overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
            }
        });
        mTopBar.setTitle("");
    }

    private void initSeekBar() {
        seekDistance.setTypeface(Typeface.DEFAULT_BOLD);
        seekDistance.setIndicatorTextDecimalFormat("0");
        // Both thumb values are rounded to whole numbers. The right value also gets a "+" in the
        // label once it reaches 100. For example, 100.4 rounds to 100, shows as "100+", and stores
        // extDistance as "100".
        seekDistance.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                String rightText;
                if (Math.round(rightValue) < 100) {
                    rightText = Math.round(rightValue) + "";
                } else {
                    rightText = Math.round(rightValue) + "+";
                }
                tvDistance.setText(String.format(mContext.getString(R.string.show_distance_filter), Math.round(leftValue) + "", rightText));
                extStartDistance = Math.round(leftValue) + "";
                extDistance = Math.round(rightValue) + "";
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // Both extras are parsed with `Integer.valueOf`, so they must be numeric strings. An empty
        // or non-numeric value throws NumberFormatException here.
        seekDistance.setValue(Integer.valueOf(extStartDistance), Integer.valueOf(extDistance));
        seekAge.setTypeface(Typeface.DEFAULT_BOLD);
        seekAge.setIndicatorTextDecimalFormat("0");
        // The age range is rounded the same way as distance, but with no "+" suffix. For example,
        // 18.6 and 30.2 show and store as "19" and "30".
        seekAge.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                tvAge.setText(String.format(mContext.getString(R.string.show_age_filter), Math.round(leftValue) + "", Math.round(rightValue) + ""));
                extExpectAgeStart = Math.round(leftValue) + "";
                extExpectAgeEnd = Math.round(rightValue) + "";
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        // The same precondition applies: both age extras must parse as integers.
        seekAge.setValue(Integer.valueOf(extExpectAgeStart), Integer.valueOf(extExpectAgeEnd));
    }

    private void initInteres(List<FilterInteresBean.DataBean> dataBeans) {
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Each tag shows the hobby name. `setSelected` returns the bean's own flag, so hobbies
        // that `result` pre-marked start out checked.
        mFlowLayout.setAdapter(new TagAdapter<FilterInteresBean.DataBean>(dataBeans) {
            @Override
            public View getView(FlowLayout parent, int position, FilterInteresBean.DataBean info) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_home_filter_interes,
                        mFlowLayout, false);

                tv.setText(info.getHobbyName());
                return tv;
            }

            @Override
            public boolean setSelected(int position, FilterInteresBean.DataBean s) {
                return s.isSelect();
            }
        });

        // A tap flips the bean's flag, then rebuilds extExpectHobby from scratch by walking the
        // whole list. Because of that, the ids always come out in list order, whatever order they
        // were tapped in.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                mInteresListData.get(position).setSelect(!mInteresListData.get(position).isSelect());
                extExpectHobby = "";
                for (int i = 0; i < mInteresListData.size(); i++) {
                    if (mInteresListData.get(i).isSelect()) {
                        // Each selected id is appended with a trailing comma. For example,
                        // selected ids 3 and 7 give "3,7,".
                        extExpectHobby += (mInteresListData.get(i).getHobbyId() + ",");
                    }
                }
                // The final comma is cut off, so "3,7," becomes "3,7". When nothing is selected
                // the string stays empty, and the check avoids calling substring on an empty
                // string.
                if (!TextUtils.isEmpty(extExpectHobby))
                    extExpectHobby = extExpectHobby.substring(0, extExpectHobby.length() - 1);
                // The return value is the bean's new state after the flip.
                return mInteresListData.get(position).isSelect();
            }
        });
        // Selection changes are already handled in the tag click handler, so this listener does
        // nothing.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
    }

    /**
     * Only the chosen label gets fontMain and a "_s" icon; the others get font222 and "_n" icons.
     * Type 0 highlights "all", 1 the boy label and 2 the girl label. Any other type resets all
     * three labels to the unselected look.
     */
    private void selectSex(int type) {
        if (type == 0) {
            tvSexAll.setTextColor(ContextCompat.getColor(this, R.color.fontMain));
            tvSexGirl.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_n);
            // `setCompoundDrawables` draws using the bounds already set on the drawable, so the
            // bounds are set to the icon's intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexGirl.setCompoundDrawables(drawable, null, null, null);
            tvSexBoy.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_sex_b_n);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            tvSexBoy.setCompoundDrawables(drawable2, null, null, null);
        } else if (1 == type) {
            tvSexAll.setTextColor(ContextCompat.getColor(this, R.color.font222));
            tvSexGirl.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexGirl.setCompoundDrawables(drawable, null, null, null);
            tvSexBoy.setTextColor(ContextCompat.getColor(this, R.color.fontMain));
            Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_sex_b_s);
            drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexBoy.setCompoundDrawables(drawable2, null, null, null);
        } else if (2 == type) {
            tvSexAll.setTextColor(ContextCompat.getColor(this, R.color.font222));
            tvSexGirl.setTextColor(ContextCompat.getColor(this, R.color.fontMain));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_s);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexGirl.setCompoundDrawables(drawable, null, null, null);
            tvSexBoy.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_sex_b_n);
            drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexBoy.setCompoundDrawables(drawable2, null, null, null);
        } else {
            tvSexAll.setTextColor(ContextCompat.getColor(this, R.color.font222));
            tvSexGirl.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_sex_g_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexGirl.setCompoundDrawables(drawable, null, null, null);
            tvSexBoy.setTextColor(ContextCompat.getColor(this, R.color.font222));
            Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_sex_b_n);
            drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSexBoy.setCompoundDrawables(drawable2, null, null, null);
        }
    }

    /**
     * `btn_submit` is bound only through this annotation, since no field holds it.
     */
    @OnClick({R.id.iv_close, R.id.btn_submit, R.id.tv_sex_all, R.id.tv_sex_boy, R.id.tv_sex_girl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The map keys match the extra keys read in `init`, and the values are sent
                // exactly as held in the fields.
                Map<String, String> mMapData = new HashMap<>();
                mMapData.put("extStartDistance", extStartDistance);
                mMapData.put("extDistance", extDistance);
                mMapData.put("extExpectAgeStart", extExpectAgeStart);
                mMapData.put("extExpectAgeEnd", extExpectAgeEnd);
                mMapData.put("extExpectGender", extExpectGender);
                mMapData.put("extExpectHobby", extExpectHobby);
                // The literal is on the left of `equals`, so a null extFrom takes the else branch
                // without throwing. "home" selects the first event code; anything else selects the
                // second.
                if ("home".equals(extFrom)) {
                    EventBusUtils.sendMessageEvent(1048577, mMapData);
                } else {
                    EventBusUtils.sendMessageEvent(2097153, mMapData);
                }
                finishActivity();
                break;
            // Closing finishes without posting anything, so edits made on this screen are dropped.
            case R.id.iv_close:
                finishActivity();
                break;
            case R.id.tv_sex_all:
                // Each gender label updates both the stored value and the highlight, keeping the
                // two in step.
                extExpectGender = "0";
                selectSex(0);
                break;
            case R.id.tv_sex_girl:
                extExpectGender = "2";
                selectSex(2);
                break;
            case R.id.tv_sex_boy:
                extExpectGender = "1";
                selectSex(1);
                break;
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // This delegates to the base class's `bindToLifecycle`, so the presenter can tie its
        // streams to this activity.
        return this.bindToLifecycle();
    }

    @Override
    public void result(String action, Object data) {
        switch (action) {
            case "requestFilterInteres":
                FilterInteresBean bean = (FilterInteresBean) data;
                // Code "0000" loads the list. Code "2005" shows a login-timeout toast and opens
                // the login screen. A null bean or any other code shows the network error toast.
                if (bean != null && "0000".equals(bean.getCode())) {
                    mInteresListData = bean.getData();
                    if (!TextUtils.isEmpty(extExpectHobby)) {
                        // This restores the saved choice from the extra. For example, "3,7" marks
                        // every bean whose hobby id is 3 or 7. A non-numeric piece would throw
                        // NumberFormatException in `Integer.valueOf`.
                        String[] ids = extExpectHobby.split(",");
                        if (ids.length > 0) {
                            for (int i = 0; i < mInteresListData.size(); i++) {
                                for (int j = 0; j < ids.length; j++) {
                                    if (mInteresListData.get(i).getHobbyId() == Integer.valueOf(ids[j]))
                                        mInteresListData.get(i).setSelect(true);
                                }
                            }
                        }
                    }
                    // The adapter is built only after the flags are set, so `setSelected` sees the
                    // restored selection when the tags first draw.
                    initInteres(mInteresListData);
                } else if (bean != null && "2005".equals(bean.getCode())) {
                    ToastUtils.showToastNormalStr(getString(R.string.toast_login_out_time));
                    LoginUtils.openLoginActivity(mContext);
                } else {
                    ToastUtils.showToastError(R.string.network_toast);
                }
                break;
        }
    }
}
