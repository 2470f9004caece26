/*
 * Reads a whole text asset as UTF-8 into one string.
 */
package com.selvatro.sample.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    /**
     * The whole text of an asset, "" if it cannot be read.
     */
    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
        } catch (IOException e) {
            // If the asset cannot be opened the result is ""; if reading fails partway, the text
            // read so far is returned.
            LogUtils.e("getJson " + fileName + ": " + e);
        }
        return sb.toString();
    }
}
