/*
 * Stand-in part: the signing key that the backend stand-in shares with the other stand-ins that
 * check what it issues (the IM stand-in checks user signatures, the Qiniu stand-in checks upload
 * tokens), as the real services share a secret with the app's server.
 */
package backend;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Signer {
    /** The shared key; a setting, so that a machine can use its own. */
    private static final String KEY = System.getProperty("backend.signKey", "stand-in signing key");

    private Signer() {
    }

    /** Hex HMAC-SHA256 of data under the shared key. */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder out = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verify(String data, String signature) {
        return signature != null && sign(data).equals(signature);
    }
}
