/*
 * Keeps one Matrix from bitmap pixels to view coordinates that every step shares. reset gives it a
 * centred cover fit, gestures change it and then pass through fit, onDraw paints with it, and
 * saveCrop inverts it. reset does nothing until both a bitmap and a laid-out frame exist, so the
 * image can be loaded before or after layout.
 */
package lib.view.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an image under a square crop frame; drag moves it and pinch zooms it, always covering
 * the frame. saveCrop writes the part inside the frame to a file.
 */
public class CropImageView extends View {
    public enum Style {RECTANGLE, CIRCLE}

    private static final int MAX_SIDE = 2048;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF frame = new RectF();
    private final Path shade = new Path();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private Style style = Style.RECTANGLE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the fingers' focus point keeps the spot under them still; fit then
                // undoes any zoom-out that would uncover the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fit();
                return true;
            }
        });
    }

    public void setStyle(Style style) {
        this.style = style;
        invalidate();
    }

    /**
     * Loads the image file (scaled down to at most 2048 px, turned upright); false if it is no image.
     */
    public boolean setImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles until the longest side fits; e.g. for a 4000 x 3000 file, 4000 >
        // 2048 gives 2, then 4000 / 2 = 2000 fits, so the file decodes at 2000 x 1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) return false;
        try {
            int degrees;
            // Only the three pure rotations are undone; any other orientation, or a missing tag
            // (default 0), leaves the pixels as decoded, and an unreadable header keeps the
            // unrotated bitmap.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: degrees = 0;
            }
            if (degrees != 0) {
                Matrix rotate = new Matrix();
                rotate.postRotate(degrees);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
            }
        } catch (IOException ignored) {
        }
        bitmap = decoded;
        reset();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The frame is a centred square of 80% of the smaller side; e.g. 1080 x 1920 gives side
        // 864 at (108, 528)–(972, 1392).
        float side = Math.min(w, h) * 0.8f;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        reset();
    }

    /** The image fills the frame, centred. */
    private void reset() {
        // Whichever of the bitmap and the frame arrives second runs this again, so returning early
        // here loses nothing.
        if (bitmap == null || frame.isEmpty()) return;
        // The larger ratio makes the short side fill the frame while the other side overflows;
        // e.g. 2000 x 1500 into 864 gives max(0.432, 0.576) = 0.576, so the image is 1152 x 864
        // and sits at x = 540 - 576 = -36, y = 960 - 432 = 528.
        float s = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.setScale(s, s);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * s / 2, frame.centerY() - bitmap.getHeight() * s / 2);
        invalidate();
    }

    /** Scales up and moves the image back so that it covers the frame. */
    private void fit() {
        RectF r = imageRect();
        // s exceeds 1 only when the image has become smaller than the frame on some axis; scaling
        // about the frame centre brings it back to at least frame size.
        float s = Math.max(frame.width() / r.width(), frame.height() / r.height());
        if (s > 1) {
            matrix.postScale(s, s, frame.centerX(), frame.centerY());
            r = imageRect();
        }
        // Once the image is at least frame-sized, at most one edge per axis can sit inside the
        // frame, and the shift pulls that edge back; e.g. left at 150 with frame.left 108 gives dx
        // = -42.
        float dx = r.left > frame.left ? frame.left - r.left : r.right < frame.right ? frame.right - r.right : 0;
        float dy = r.top > frame.top ? frame.top - r.top : r.bottom < frame.bottom ? frame.bottom - r.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    private RectF imageRect() {
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(r);
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        // When the first finger lifts while another stays, index 1 is read so that lastX and lastY
        // follow the remaining finger, and the next move doesn't jump.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX(i) - lastX, event.getY(i) - lastY);
            fit();
        }
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, paint);
        shade.reset();
        // Under even-odd filling, the area inside both the view rectangle and the frame shape
        // stays unpainted, which leaves a hole where the frame is.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == Style.CIRCLE) {
            shade.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
        } else {
            shade.addRect(frame, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setColor(0xffffffff);
        if (style == Style.CIRCLE) {
            canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, paint);
        } else {
            canvas.drawRect(frame, paint);
        }
    }

    /**
     * Writes the part of the image inside the frame to the file as JPEG; false if that failed.
     */
    public boolean saveCrop(File file) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        Rect r = new Rect();
        src.round(r);
        // Clipping to the bitmap absorbs rounding that runs a pixel past its edge. With the
        // example above, the frame maps back to (250, 0)–(1750, 1500), a 1500-pixel square.
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return false;
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        try (FileOutputStream stream = new FileOutputStream(file)) {
            return out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return false;
        }
    }
}
