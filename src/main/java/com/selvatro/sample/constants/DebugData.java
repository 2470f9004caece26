package com.selvatro.sample.constants;

import java.util.Collections;
import java.util.List;

/**
 * Placeholder images for screens without data of their own.
 */
public class DebugData {
    public static final List<String> URL_IMG_LIST = Collections.singletonList("file:///android_asset/temp_icon.png");
}
