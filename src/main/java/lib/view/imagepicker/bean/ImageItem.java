package lib.view.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked image: the path of its file (the cropped copy when the picker crops).
 */
public class ImageItem implements Serializable {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
