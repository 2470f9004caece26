/*
 * init reads the URL list, fills a ViewPager with one image page per URL and opens it at the
 * requested index; any tap on a page or on the root closes the screen through onClose.
 */
package com.selvatro.sample.ui.common.ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos (extList, URLs; may be null) opened at extIndex. Swipe between them; a tap
 * or back closes.
 */
public class PhotoActivity extends BaseActivity {
    @BindView(R.id.vp_photo)
    ViewPager vpPhoto;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_photo;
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
        QMUIStatusBarHelper.translucent(this, Color.BLACK);
        // Binding needs the inflated layout, which BaseActivity set before calling init.
        ButterKnife.bind(this);
        // A drag from the left edge pages back here instead of closing the screen.
        setSwipeBackEnable(false);
        List<String> list = getIntent().getExtras().getStringArrayList("extList");
        // A missing list becomes empty, so the pager shows no pages.
        final List<String> photos = list == null ? new ArrayList<String>() : list;
        vpPhoto.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its ImageView, because instantiateItem returns the view
                // itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView for every page; destroyItem takes it out of the container when
                // the pager drops that page.
                ImageView image = new ImageView(mContext);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClose();
                    }
                });
                // Glide loads the image asynchronously, tied to this activity's lifecycle.
                Glide.with(mContext).load(photos.get(position)).into(image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter, since the pager ignores a current item while it has none; a
        // missing extIndex gives 0, and an index past the end is clamped to the last page.
        vpPhoto.setCurrentItem(getIntent().getExtras().getInt("extIndex"));
    }

    @OnClick(R.id.fl_root)
    public void onClose() {
        finishActivity();
    }
}
