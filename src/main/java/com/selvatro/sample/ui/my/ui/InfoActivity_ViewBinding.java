package com.selvatro.sample.ui.my.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.selvatro.sample.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Binds views found under source into the target's fields and sends clicks on thirteen of them to
 * target.onViewClicked. That method gets the clicked view as its argument, so it has to tell the
 * thirteen senders apart itself.
 */
public class InfoActivity_ViewBinding<T extends InfoActivity> implements Unbinder {
  protected T target;

  /**
   * These View fields are kept only so unbind can detach the click listeners. Views bound without
   * a listener get no such field.
   */
  private View itemNicknameView;

  private View itemBirthdayView;

  private View tvInfoValue0View;

  private View tvInfoValue1View;

  private View tvInfoValue2View;

  private View tvInfoValue3View;

  private View tvInfoValue4View;

  private View tvInfoValue5View;

  private View tvInfoValue6View;

  private View tvInfoValue7View;

  private View tvInfoValue8View;

  private View tvInfoValue9View;

  private View ivBigImgView;

  /**
   * Call on the UI thread. Every id must exist in the source hierarchy with the stated type. If a
   * lookup fails, the constructor throws part way through, and fields assigned before that point
   * keep their views.
   */
  @UiThread
  public InfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this field and method if the id is absent. The
    // description string only feeds that message.
    view = Utils.findRequiredView(source, R.id.item_nickname, "field 'itemNickname' and method 'onViewClicked'");
    // Throws if the view found is not a SuperTextView. A layout change that swaps the widget type
    // breaks here, not at first use.
    target.itemNickname = Utils.castView(view, R.id.item_nickname, "field 'itemNickname'", SuperTextView.class);
    itemNicknameView = view;
    // The debouncing listener drops a click that follows another before the click handling is
    // re-enabled, so rapid double taps reach onViewClicked once. Each anonymous listener captures
    // target, so the view holds the activity until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_birthday, "field 'itemBirthday' and method 'onViewClicked'");
    target.itemBirthday = Utils.castView(view, R.id.item_birthday, "field 'itemBirthday'", SuperTextView.class);
    itemBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a click listener, so unbind only nulls this field.
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.tvInfoKey0 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_0, "field 'tvInfoKey0'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_0, "field 'tvInfoValue0' and method 'onViewClicked'");
    target.tvInfoValue0 = Utils.castView(view, R.id.tv_info_value_0, "field 'tvInfoValue0'", TextView.class);
    tvInfoValue0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey1 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_1, "field 'tvInfoKey1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_1, "field 'tvInfoValue1' and method 'onViewClicked'");
    target.tvInfoValue1 = Utils.castView(view, R.id.tv_info_value_1, "field 'tvInfoValue1'", TextView.class);
    tvInfoValue1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey2 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_2, "field 'tvInfoKey2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_2, "field 'tvInfoValue2' and method 'onViewClicked'");
    target.tvInfoValue2 = Utils.castView(view, R.id.tv_info_value_2, "field 'tvInfoValue2'", TextView.class);
    tvInfoValue2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey3 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_3, "field 'tvInfoKey3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_3, "field 'tvInfoValue3' and method 'onViewClicked'");
    target.tvInfoValue3 = Utils.castView(view, R.id.tv_info_value_3, "field 'tvInfoValue3'", TextView.class);
    tvInfoValue3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey4 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_4, "field 'tvInfoKey4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_4, "field 'tvInfoValue4' and method 'onViewClicked'");
    target.tvInfoValue4 = Utils.castView(view, R.id.tv_info_value_4, "field 'tvInfoValue4'", TextView.class);
    tvInfoValue4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey5 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_5, "field 'tvInfoKey5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_5, "field 'tvInfoValue5' and method 'onViewClicked'");
    target.tvInfoValue5 = Utils.castView(view, R.id.tv_info_value_5, "field 'tvInfoValue5'", TextView.class);
    tvInfoValue5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey6 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_6, "field 'tvInfoKey6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_6, "field 'tvInfoValue6' and method 'onViewClicked'");
    target.tvInfoValue6 = Utils.castView(view, R.id.tv_info_value_6, "field 'tvInfoValue6'", TextView.class);
    tvInfoValue6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey7 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_7, "field 'tvInfoKey7'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_7, "field 'tvInfoValue7' and method 'onViewClicked'");
    target.tvInfoValue7 = Utils.castView(view, R.id.tv_info_value_7, "field 'tvInfoValue7'", TextView.class);
    tvInfoValue7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey8 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_8, "field 'tvInfoKey8'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_8, "field 'tvInfoValue8' and method 'onViewClicked'");
    target.tvInfoValue8 = Utils.castView(view, R.id.tv_info_value_8, "field 'tvInfoValue8'", TextView.class);
    tvInfoValue8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInfoKey9 = Utils.findRequiredViewAsType(source, R.id.tv_info_key_9, "field 'tvInfoKey9'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_info_value_9, "field 'tvInfoValue9' and method 'onViewClicked'");
    target.tvInfoValue9 = Utils.castView(view, R.id.tv_info_value_9, "field 'tvInfoValue9'", TextView.class);
    tvInfoValue9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    view = Utils.findRequiredView(source, R.id.iv_big_img, "field 'ivBigImg' and method 'onViewClicked'");
    target.ivBigImg = Utils.castView(view, R.id.iv_big_img, "field 'ivBigImg'", ImageView.class);
    ivBigImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvListAvator = Utils.findRequiredViewAsType(source, R.id.rv_list_avator, "field 'rvListAvator'", RecyclerView.class);
  }

  /**
   * Subclasses overriding unbind must call this. Otherwise their views stay referenced and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is set to null at the end.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are null, code in the target that reads these fields after unbind gets null.
    target.itemNickname = null;
    target.itemBirthday = null;
    target.etRemark = null;
    target.tvInfoKey0 = null;
    target.tvInfoValue0 = null;
    target.tvInfoKey1 = null;
    target.tvInfoValue1 = null;
    target.tvInfoKey2 = null;
    target.tvInfoValue2 = null;
    target.tvInfoKey3 = null;
    target.tvInfoValue3 = null;
    target.tvInfoKey4 = null;
    target.tvInfoValue4 = null;
    target.tvInfoKey5 = null;
    target.tvInfoValue5 = null;
    target.tvInfoKey6 = null;
    target.tvInfoValue6 = null;
    target.tvInfoKey7 = null;
    target.tvInfoValue7 = null;
    target.tvInfoKey8 = null;
    target.tvInfoValue8 = null;
    target.tvInfoKey9 = null;
    target.tvInfoValue9 = null;
    target.mTopBar = null;
    target.ivBigImg = null;
    target.rvListAvator = null;

    // Removing the listeners breaks the link from each view back to target through the captured
    // reference. Without it the views can keep the activity reachable after it is destroyed. These
    // calls assume the constructor finished; a failed bind leaves some of these fields null.
    itemNicknameView.setOnClickListener(null);
    itemNicknameView = null;
    itemBirthdayView.setOnClickListener(null);
    itemBirthdayView = null;
    tvInfoValue0View.setOnClickListener(null);
    tvInfoValue0View = null;
    tvInfoValue1View.setOnClickListener(null);
    tvInfoValue1View = null;
    tvInfoValue2View.setOnClickListener(null);
    tvInfoValue2View = null;
    tvInfoValue3View.setOnClickListener(null);
    tvInfoValue3View = null;
    tvInfoValue4View.setOnClickListener(null);
    tvInfoValue4View = null;
    tvInfoValue5View.setOnClickListener(null);
    tvInfoValue5View = null;
    tvInfoValue6View.setOnClickListener(null);
    tvInfoValue6View = null;
    tvInfoValue7View.setOnClickListener(null);
    tvInfoValue7View = null;
    tvInfoValue8View.setOnClickListener(null);
    tvInfoValue8View = null;
    tvInfoValue9View.setOnClickListener(null);
    tvInfoValue9View = null;
    ivBigImgView.setOnClickListener(null);
    ivBigImgView = null;

    // Must stay last, because the null check at the top depends on it to reject repeat calls.
    this.target = null;
  }
}
