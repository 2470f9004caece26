/*
 * Stand-in part (the app's server): where uploaded files live. The Qiniu stand-in stores uploads
 * in dir() and the backend serves them at GET /files/<name>. Upload tokens are
 * "bucket:deadlineMillis:signature", signed with the key shared with the Qiniu stand-in.
 */
package backend;

import java.io.File;

public final class FileStore {
    /** How long an upload token stays good. */
    static final long TOKEN_LIFE_MILLIS = 60 * 60 * 1000L;

    private FileStore() {
    }

    /** The upload directory: system property "backend.files", else backend-files in the temp dir. */
    public static File dir() {
        File dir = new File(System.getProperty("backend.files",
                new File(System.getProperty("java.io.tmpdir"), "backend-files").getPath()));
        dir.mkdirs();
        return dir;
    }

    public static String uploadToken(String bucket) {
        String data = bucket + ":" + (System.currentTimeMillis() + TOKEN_LIFE_MILLIS);
        return data + ":" + Signer.sign(data);
    }

    /** True for a token uploadToken issued whose deadline has not passed. */
    public static boolean checkUploadToken(String token) {
        int sig = token == null ? -1 : token.lastIndexOf(':');
        int deadline = sig <= 0 ? -1 : token.lastIndexOf(':', sig - 1);
        if (deadline <= 0) return false;
        try {
            return Long.parseLong(token.substring(deadline + 1, sig)) > System.currentTimeMillis()
                    && Signer.verify(token.substring(0, sig), token.substring(sig + 1));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
