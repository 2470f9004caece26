/*
 * Shows a dialog of tappable tags whose content and behaviour are chosen by the key passed to the
 * constructor, and reports the user's choice through EventBusUtils before dismissing itself. For
 * key "4", the tags come from the experience beans handed to setList, which must be called before
 * the dialog is first shown because onCreate reads them. A single tap there sends that bean's id
 * at once. For keys "8", "9" and "10", the tags are fixed lists of string resources that toggle on
 * each tap, and the submit button posts the joined selected labels under a per-key event code. The
 * selection is kept in the beans' select flags and in mListSelect: the click listener rebuilds
 * mListSelect and the submit handler reads it.
 */
package com.selvatro.sample.ui.login.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatro.sample.R;
import com.selvatro.sample.ui.login.beans.MoreSelectBean;
import com.selvatro.sample.ui.my.beans.ExperiencesBean;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lib.view.eventbus.EventBusUtils;

public class FilterMoreDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_title_2)
    TextView tvTitle2;
    @BindView(R.id.tag_list)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;

    /**
     * Experience beans shown for key "4". setList replaces the list's contents but keeps the list
     * itself, so the adapter always receives this same object.
     */
    List<ExperiencesBean.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Option beans for keys "8", "9" and "10", created in initWithKey. The multi-select click
     * listener reads this field directly, so it must be the same list that was passed to
     * initInteres9.
     */
    List<MoreSelectBean> mList;
    /**
     * Picks the dialog's mode in initWithKey and the event code in onViewClicked. It is compared
     * with equals, so it has to be set through the two-argument constructor before the dialog is
     * shown.
     */
    private String key;
    /**
     * Selected option labels joined with 、 in list order. An empty value means nothing is
     * selected, and then the submit button does nothing.
     */
    private String mListSelect = "";

    public FilterMoreDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
    }

    public FilterMoreDialog(@NonNull Context context, String key) {
        super(context, R.style.alert_dialog);
        this.key = key;
    }

    /**
     * Copies the entries into dataBeanList. Call this before the first show, because onCreate
     * builds the key "4" tags from whatever the list holds at that moment.
     */
    public void setList(List<ExperiencesBean.DataBean> list) {
        dataBeanList.clear();
        dataBeanList.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_filter_more);

        // The back key can close the dialog, but a touch outside it cannot.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        // Binding must follow setContentView so the annotated views exist, and must come before
        // initWithKey, which uses them.
        ButterKnife.bind(this);

        initWithKey();
    }


    /**
     * Sets the title, the submit button and the tag content from key. A key other than "4", "8",
     * "9" or "10" leaves the flow layout without an adapter and the views as the layout declares
     * them.
     */
    private void initWithKey() {
        if (key.equals("4")) {
            // Single-choice mode: a tap sends the result itself, so the submit button is hidden.
            btnSubmit.setVisibility(View.GONE);
            tvTitle.setText(getContext().getString(R.string.key_userinfo_0));
            initInteres4(dataBeanList);
        } else if (key.equals("8")) {
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText(getContext().getString(R.string.key_userinfo_4));
            tvTitle2.setVisibility(View.VISIBLE);

            // Fourteen options, one per string resource. The order here is both the display order
            // and the order of the labels in mListSelect.
            mList = new ArrayList<>();
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_0)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_1)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_2)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_3)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_4)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_5)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_6)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_7)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_8)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_9)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_10)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_11)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_12)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_8_13)));

            initInteres9(mList);
        } else if (key.equals("9")) {
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText(getContext().getString(R.string.key_userinfo_6));
            tvTitle2.setVisibility(View.VISIBLE);

            // Twenty options for key "9", built the same way.
            mList = new ArrayList<>();
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_0)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_1)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_2)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_3)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_4)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_5)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_6)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_7)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_8)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_9)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_10)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_11)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_12)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_13)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_14)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_15)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_16)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_17)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_18)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_9_19)));

            initInteres9(mList);
        } else if (key.equals("10")) {
            btnSubmit.setVisibility(View.VISIBLE);
            tvTitle.setText(getContext().getString(R.string.key_userinfo_7));
            tvTitle2.setVisibility(View.VISIBLE);

            // Thirteen options for key "10", built the same way.
            mList = new ArrayList<>();
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_0)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_1)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_2)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_3)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_4)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_5)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_6)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_7)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_8)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_9)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_10)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_11)));
            mList.add(new MoreSelectBean(getContext().getString(R.string.more_10_12)));

            initInteres9(mList);

        }
    }

    /**
     * Binds the experience beans as tags. Tapping one posts event 393252 with that bean's id and
     * closes the dialog straight away, so no selection state is kept in this mode.
     */
    private void initInteres4(List<ExperiencesBean.DataBean> dataBeans) {

        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        //设置适配器
        mFlowLayout.setAdapter(new TagAdapter<ExperiencesBean.DataBean>(dataBeans) {

            @Override
            public View getView(FlowLayout parent, int position, ExperiencesBean.DataBean info) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_filter_more,
                        mFlowLayout, false);
                tv.setText(info.getExperienceName());
                return tv;
            }

            // Tells the adapter to draw a tag as selected when its bean's select flag is set.
            @Override
            public boolean setSelected(int position, ExperiencesBean.DataBean s) {
                return s.isSelect();
            }
        });

        //点击事件
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                EventBusUtils.sendMessageEvent(393252, dataBeans.get(position).getId());
                FilterMoreDialog.super.dismiss();
                return true;
            }
        });

        //选择事件
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    /**
     * Binds the option beans as toggleable tags. The click listener keeps each bean's select flag
     * and mListSelect in step, so onViewClicked only has to read mListSelect.
     */
    private void initInteres9(List<MoreSelectBean> dataBeans) {

        final LayoutInflater mInflater = LayoutInflater.from(getContext());
        //设置适配器
        mFlowLayout.setAdapter(new TagAdapter<MoreSelectBean>(dataBeans) {

            @Override
            public View getView(FlowLayout parent, int position, MoreSelectBean info) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_filter_more,
                        mFlowLayout, false);
                tv.setText(info.getValue());
                return tv;
            }

            @Override
            public boolean setSelected(int position, MoreSelectBean s) {
                return s.isSelect();
            }
        });

        //点击事件
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Flips the tapped option, then rebuilds the whole summary from every flag instead
                // of appending to it. This way, deselecting an option removes its label as well.
                mList.get(position).setSelect(!mList.get(position).isSelect());
                mListSelect = "";
                // Example: with options A, B and C, tapping C and then A sets both flags, and the
                // loop yields "A、C、". The labels follow list order, not tap order.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        mListSelect += (mList.get(i).getValue() + "、");
                    }
                }
                // Drops the trailing separator, which is one character long, turning "A、C、" into
                // "A、C". This is skipped when nothing is selected, since substring(0, -1) on an
                // empty string would throw.
                if (!TextUtils.isEmpty(mListSelect)) {
                    mListSelect = mListSelect.substring(0, mListSelect.length() - 1);
                }
                // Returns the tapped option's new selected state to the flow layout.
                return mList.get(position).isSelect();
            }
        });

        //选择事件
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }




    /**
     * Submit handler for keys "8", "9" and "10". With at least one label selected, it posts the
     * joined labels under that key's event code (393256, 393257 or 393264) and closes. With none
     * selected, nothing is sent and the dialog stays open.
     */
    @OnClick(R.id.btn_submit)
    public void onViewClicked() {
        if (mListSelect.length() > 0) {
            if (key.equals("8")) {
                EventBusUtils.sendMessageEvent(393256, mListSelect);
                FilterMoreDialog.super.dismiss();
            } else if (key.equals("9")) {
                EventBusUtils.sendMessageEvent(393257, mListSelect);
                FilterMoreDialog.super.dismiss();
            } else if (key.equals("10")) {
                EventBusUtils.sendMessageEvent(393264, mListSelect);
                FilterMoreDialog.super.dismiss();
            }
        }
    }
}
