/*
 * Stand-in for the Qiniu Android SDK's UploadManager. The cloud bucket is the backend stand-in's
 * file store: an upload token it issued is checked, the file is stored under its content hash
 * (so baseDomain + hash serves it), and the answer is {hash, key}. The work runs off the main
 * thread and the completion on it, as in the SDK.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

import backend.FileStore;

public class UploadManager {
    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /** options: none are used by the app (it passes null). */
    public void put(File file, String key, String token, UpCompletionHandler handler, Object options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject res = null;
            String k = key;
            if (!FileStore.checkUploadToken(token)) {
                info = new ResponseInfo(401, "bad token");
            } else if (file == null || !file.isFile()) {
                info = new ResponseInfo(ResponseInfo.InvalidFile, "file not found: " + file);
            } else {
                try {
                    byte[] data = Files.readAllBytes(file.toPath());
                    StringBuilder hash = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                        hash.append(String.format("%02x", b));
                    }
                    File dir = FileStore.dir();
                    dir.mkdirs();
                    Files.copy(file.toPath(), new File(dir, hash.toString()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    k = key == null ? hash.toString() : key;
                    res = new JSONObject().put("hash", hash.toString()).put("key", k);
                    info = new ResponseInfo(200, null);
                } catch (Exception e) {
                    info = new ResponseInfo(ResponseInfo.InvalidFile, e.toString());
                }
            }
            ResponseInfo i = info;
            JSONObject r = res;
            String done = k;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(done, i, r));
        }, "qiniu-upload").start();
    }
}
