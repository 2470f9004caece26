/*
 * Converts dp to px with the display density and reads the full physical screen size in px.
 */
package com.selvatro.sample.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        // Same result as dip2px.
        return dip2px(context, dp);
    }

    /**
     * The whole screen in px.
     */
    public static Area getScreenArea(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the whole display, including the areas of the system bars.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return new Area(dm.widthPixels, dm.heightPixels);
    }

    /**
     * An immutable width and height pair in px.
     */
    public static class Area {
        private final int mWidth;
        private final int mHeight;

        Area(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
