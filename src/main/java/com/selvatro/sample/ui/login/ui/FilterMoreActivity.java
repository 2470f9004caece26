/*
 * Shows a tag picker whose content and behaviour depend on the int extra "key". For key 4 it lists
 * experience beans passed in the "list" extra, and a tap immediately posts the chosen id and
 * closes the screen. For keys 8, 9 and 10 it builds a fixed option list from string resources,
 * toggles the options on tap and keeps a joined string of the selected values. The submit button
 * then posts that string under an event code specific to the key. Results go back to the caller
 * only through EventBusUtils messages, and mList and mListSelect carry the state from the tag
 * clicks to the submit handler.
 */
package com.selvatro.sample.ui.login.ui;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.ui.login.beans.MoreSelectBean;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lib.view.eventbus.EventBusUtils;

/**
 * Description:标签选择页面，key 为 4 时单选，为 8、9、10 时多选
 */
public class FilterMoreActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Second title line, made visible only for the multi-select keys.
     */
    @BindView(R.id.tv_title_2)
    TextView tvTitle2;
    @BindView(R.id.tag_list)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;

    /**
     * Read once in init and consulted again on submit to choose the event code.
     */
    private int key;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_filter_more;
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
        // Assumes the starting Intent carries extras with "key"; a value other than 4, 8, 9 or 10
        // sets no adapter and makes submit do nothing.
        key = getIntent().getExtras().getInt("key");
        if (4 == key) {
            // Submit is hidden for key 4 because a tag tap already returns the result and
            // finishes.
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.key_userinfo_0));
            // Unchecked cast of the Serializable extra, so the caller must put a List of
            // ExperiencesBean.DataBean under "list".
            initInteres4((List<ExperiencesBean.DataBean>) getIntent().getExtras().getSerializable("list"));
        } else if (8 == key) {
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.key_userinfo_4));
            tvTitle2.setVisibility(View.VISIBLE);
            // The order of the adds fixes each tag's position, and the click listener later
            // indexes mList by that position; key 8 gets 14 options.
            mList = new ArrayList<>();
            mList.add(new MoreSelectBean(getString(R.string.more_8_0)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_1)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_2)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_3)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_4)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_5)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_6)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_7)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_8)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_9)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_10)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_11)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_12)));
            mList.add(new MoreSelectBean(getString(R.string.more_8_13)));
            initInteres9(mList);

        } else if (9 == key) {
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.key_userinfo_6));
            tvTitle2.setVisibility(View.VISIBLE);
            // Key 9 builds 20 options, from more_9_0 through more_9_19.
            mList = new ArrayList<>();
            mList.add(new MoreSelectBean(getString(R.string.more_9_0)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_1)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_2)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_3)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_4)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_5)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_6)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_7)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_8)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_9)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_10)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_11)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_12)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_13)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_14)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_15)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_16)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_17)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_18)));
            mList.add(new MoreSelectBean(getString(R.string.more_9_19)));
            initInteres9(mList);
        } else if (10 == key) {
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.key_userinfo_7));
            tvTitle2.setVisibility(View.VISIBLE);
            // Key 10 builds 13 options, from more_10_0 through more_10_12.
            mList = new ArrayList<>();
            mList.add(new MoreSelectBean(getString(R.string.more_10_0)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_1)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_2)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_3)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_4)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_5)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_6)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_7)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_8)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_9)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_10)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_11)));
            mList.add(new MoreSelectBean(getString(R.string.more_10_12)));
            initInteres9(mList);
        }
    }

    /**
     * 经历的选择，点击即返回
     */
    private void initInteres4(final List<ExperiencesBean.DataBean> dataBeans) {
        //设置Tag
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        mFlowLayout.setAdapter(new TagAdapter<ExperiencesBean.DataBean>(dataBeans) {
            @Override
            public View getView(FlowLayout parent, int position, ExperiencesBean.DataBean info) {
                // Inflated without attaching to the parent, so the flow layout adds the view
                // itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_filter_more, mFlowLayout, false);
                tv.setText(info.getExperienceName());
                return tv;
            }

            @Override
            public boolean setSelected(int position, ExperiencesBean.DataBean s) {
                // Initial checked state of each tag comes from the bean's own flag.
                return s.isSelect();
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Posts the tapped experience's id under event code 393252, then closes; returning
                // true reports the tap as handled.
                EventBusUtils.sendMessageEvent(393252, dataBeans.get(position).getId());
                finishActivity();
                return true;
            }
        });

        //选择监听槽回掉
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            // Selection changes are not used here, because the tap listener already returns the
            // result.
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    //多选
    List<MoreSelectBean> mList;
    /**
     * Empty until a selection is made and rebuilt on every tag tap; submitting with nothing
     * selected sends an empty string.
     */
    private String mListSelect = "";

    /**
     * 多选列表，选中项以“、”拼接
     */
    private void initInteres9(final List<MoreSelectBean> dataBeans) {
        //设置Tag
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The adapter is given mList itself, so the positions passed to the tap listener index the
        // same list that is toggled.
        mFlowLayout.setAdapter(new TagAdapter<MoreSelectBean>(dataBeans) {
            @Override
            public View getView(FlowLayout parent, int position, MoreSelectBean info) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_filter_more, mFlowLayout, false);
                tv.setText(info.getValue());
                return tv;
            }

            @Override
            public boolean setSelected(int position, MoreSelectBean s) {
                return s.isSelect();
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Flips the tapped option's selected flag in the shared list.
                mList.get(position).setSelect(!mList.get(position).isSelect());
                //更新数据
                mListSelect = "";
                // Rebuilt from the whole list in list order, not tap order: selecting options 2
                // then 0 gives "opt0、opt2".
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        mListSelect = mListSelect + mList.get(i).getValue() + "、";
                    }
                }
                // Removes the trailing "、" separator, turning "A、B、" into "A、B"; the check skips
                // this for an empty string so the substring length never goes negative.
                if (!TextUtils.isEmpty(mListSelect)) {
                    mListSelect = mListSelect.substring(0, mListSelect.length() - 1);
                }
                // Returns the tapped option's new selected state.
                return mList.get(position).isSelect();
            }
        });

        //选择监听槽回掉
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        // Each multi-select key posts the joined string under its own code (393256, 393257 or
        // 393264) and closes; for any other key the tap does nothing and the screen stays open.
        if (8 == key) {
            EventBusUtils.sendMessageEvent(393256, mListSelect);
            finishActivity();
        } else if (9 == key) {
            EventBusUtils.sendMessageEvent(393257, mListSelect);
            finishActivity();
        } else if (10 == key) {
            EventBusUtils.sendMessageEvent(393264, mListSelect);
            finishActivity();
        }
    }
}
