// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUITopBar: a 56dp title bar with a centred title and
// image buttons at either end. setLeftImageButton is not a QMUI method; the app calls it to swap the back icon.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class QMUITopBar extends RelativeLayout {
    private TextView mTitleView;
    private QMUIAlphaImageButton mLeftButton;

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(56), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TextView setTitle(String title) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            // This stub fixes the title at 17sp and dark grey, while QMUI reads the title size and
            // colour from the top bar's theme attributes.
            mTitleView.setTextSize(17);
            mTitleView.setTextColor(0xff333333);
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            lp.leftMargin = lp.rightMargin = dp(56);
            addView(mTitleView, lp);
        }
        mTitleView.setText(title);
        return mTitleView;
    }

    public QMUIAlphaImageButton addLeftBackImageButton() {
        mLeftButton = addImageButton(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material, View.NO_ID, ALIGN_PARENT_LEFT);
        return mLeftButton;
    }

    public void setLeftImageButton(int drawableRes) {
        mLeftButton.setImageResource(drawableRes);
    }

    public QMUIAlphaImageButton addRightImageButton(int drawableRes, int viewId) {
        return addImageButton(drawableRes, viewId, ALIGN_PARENT_RIGHT);
    }

    private QMUIAlphaImageButton addImageButton(int drawableRes, int viewId, int side) {
        QMUIAlphaImageButton button = new QMUIAlphaImageButton(getContext());
        button.setId(viewId);
        button.setImageResource(drawableRes);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(side);
        lp.addRule(CENTER_VERTICAL);
        lp.leftMargin = lp.rightMargin = dp(4);
        addView(button, lp);
        return button;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }
}
