/*
 * One shared settings object, set by callers before the picker opens and read by the grid screen.
 * Values stay in the singleton until they are changed, so a later pick inherits them.
 */
package lib.view.imagepicker;

import lib.view.imagepicker.view.CropImageView;

/**
 * The picker's settings, read by ImageGridActivity. It answers RESULT_CODE_ITEMS with an
 * ArrayList of ImageItem under EXTRA_RESULT_ITEMS.
 */
public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /**
     * Created when the class loads; every getInstance call returns this same object.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * Defaults: up to nine images, multi selection, cropping on and a rectangular crop shape.
     */
    private int selectLimit = 9;
    private boolean multiMode = true;
    private boolean crop = true;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /**
     * Cropping applies to single selection only.
     */
    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }
}
