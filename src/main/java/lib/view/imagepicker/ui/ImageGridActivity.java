/*
 * Loads image paths on a worker thread from the media store and two public folders, merges them,
 * sorts them newest first, and fills a three-column grid on the UI thread. A tap goes to onPick,
 * which toggles a selection up to the limit, opens the crop view, or returns at once. The submit
 * button either saves the crop or returns the ticked list. The cropping flag decides what submit
 * and back do, and showCrop swaps the grid and the crop view.
 */
package lib.view.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvatro.sample.R;
import com.selvatro.sample.base.BaseActivity;
import com.selvatro.sample.base.BasePresenterImpl;
import com.selvatro.sample.base.IBasePresenter;
import com.selvatro.sample.utils.ToastUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lib.view.imagepicker.ImagePicker;
import lib.view.imagepicker.bean.ImageItem;
import lib.view.imagepicker.view.CropImageView;

/**
 * The device's images (MediaStore and the camera/picture folders), newest first, in a grid.
 * Single selection returns the tapped image, through the crop step when cropping is on; multi
 * selection returns the ticked ones on "done". Answers RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_crop)
    CropImageView ivCrop;
    @BindView(R.id.btn_submit)
    QMUIAlphaButton btnSubmit;

    private final ImagePicker picker = ImagePicker.getInstance();
    /**
     * Picked items in pick order; the whole list becomes the result extra.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private BaseQuickAdapter<ImageItem, BaseViewHolder> adapter;
    private TextView mTitle;
    /**
     * True while the crop view replaces the grid; submit and back both read it.
     */
    private boolean cropping;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_grid;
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
        QMUIStatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this);
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> onBackPressed());
        mTitle = mTopBar.setTitle(getString(R.string.show_ip_title));
        // Single selection has no done button; the crop step shows it again.
        btnSubmit.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        showCount();

        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new BaseQuickAdapter<ImageItem, BaseViewHolder>(R.layout.item_image_grid, null) {
            @Override
            protected void convert(BaseViewHolder helper, ImageItem item) {
                Glide.with(mContext).load(item.path).into((ImageView) helper.getView(R.id.iv_img));
                // The flag decides whether the tick shows. contains compares ImageItem by
                // identity, since equals is not overridden, so only the adapter's own instances
                // match.
                helper.setGone(R.id.iv_check, selected.contains(item));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> onPick(adapter.getItem(position)));
        rvList.setAdapter(adapter);

        // Scanning storage can be slow, so it runs off the UI thread; the results are posted back
        // because the adapter may only change there.
        new Thread(() -> {
            List<ImageItem> items = loadImages();
            runOnUiThread(() -> {
                // The empty view is set only after loading, so the empty text never shows while
                // the scan is still running.
                TextView empty = new TextView(mContext);
                empty.setText(R.string.show_ip_empty);
                empty.setPadding(0, 200, 0, 0);
                empty.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                adapter.setEmptyView(empty);
                adapter.setNewData(items);
            });
        }).start();
    }

    private List<ImageItem> loadImages() {
        // The LinkedHashSet drops a path found both in the media store and in a folder scan.
        Set<String> paths = new LinkedHashSet<>();
        // A null cursor is allowed: try-with-resources skips closing it, and the loop test stops
        // at once.
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } catch (RuntimeException ignored) {
            // no permission or no media provider: the folders below still count
        }
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            // Drops null entries and any path that is no longer a plain file, even if the media
            // store still lists it.
            if (path != null && new File(path).isFile()) files.add(new File(path));
        }
        // Newest first, because b is compared to a.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<ImageItem> items = new ArrayList<>();
        for (File file : files) {
            items.add(new ImageItem(file.getPath()));
        }
        return items;
    }

    private void scan(File dir, Set<String> paths) {
        // listFiles is null for a missing or unreadable folder, which ends that branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Names starting with a dot, files or folders, are skipped.
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                scan(file, paths);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)")) {
                paths.add(file.getPath());
            }
        }
    }

    private void onPick(ImageItem item) {
        if (picker.isMultiMode()) {
            // A tap on a ticked item unticks it, even when the limit is reached.
            if (selected.remove(item)) {
                adapter.notifyDataSetChanged();
            } else if (selected.size() >= picker.getSelectLimit()) {
                ToastUtils.showToastErrorStr(getString(R.string.toast_ip_limit, picker.getSelectLimit()));
            } else {
                selected.add(item);
                adapter.notifyDataSetChanged();
            }
            // The done button text is refreshed after every tap, even when nothing changed.
            showCount();
        } else if (picker.isCrop()) {
            // If the crop view cannot load the path, the grid stays shown.
            if (!ivCrop.setImagePath(item.path)) {
                ToastUtils.showToastError(R.string.toast_ip_crop_fail);
                return;
            }
            showCrop(true);
        } else {
            // Single selection without cropping returns the one tapped item.
            selected.add(item);
            finishWithResult();
        }
    }

    private void showCount() {
        // The format string takes the count and then the limit, for example 3 and 9.
        btnSubmit.setText(getString(R.string.show_ip_done_count, selected.size(), picker.getSelectLimit()));
    }

    private void showCrop(boolean crop) {
        cropping = crop;
        // The style is applied each time, so a changed setting takes effect on the next crop.
        ivCrop.setStyle(picker.getStyle());
        ivCrop.setVisibility(crop ? View.VISIBLE : View.GONE);
        rvList.setVisibility(crop ? View.GONE : View.VISIBLE);
        // Cropping only opens in single selection, where the grid has no done button, so leaving
        // it hides the button again.
        btnSubmit.setVisibility(crop ? View.VISIBLE : View.GONE);
        // Replaces the count text, which single selection never shows.
        btnSubmit.setText(R.string.show_ip_done);
        mTitle.setText(crop ? R.string.show_ip_crop : R.string.show_ip_title);
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit() {
        if (cropping) {
            // A timestamped name in the app cache, so each crop gets its own file.
            File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            if (!ivCrop.saveCrop(file)) {
                ToastUtils.showToastError(R.string.toast_ip_crop_fail);
                return;
            }
            // The cropped copy, not the source image, becomes the result.
            selected.add(new ImageItem(file.getPath()));
        }
        // In multi selection, submit with nothing ticked does nothing.
        if (!selected.isEmpty()) finishWithResult();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The ArrayList of Serializable ImageItem goes in as a Serializable extra.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        // Back from the crop view returns to the grid instead of closing the screen.
        if (cropping) {
            showCrop(false);
            return;
        }
        finishActivity();
        overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
    }
}
