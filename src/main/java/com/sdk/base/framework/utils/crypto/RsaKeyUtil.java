/*
 * Converts a Base64 string holding an X.509-encoded key into an RSA PublicKey. It returns null and
 * logs the exception text when decoding or key generation fails.
 */
package com.sdk.base.framework.utils.crypto;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.codec.Base64Decoder;
import com.sdk.base.framework.utils.log.LogUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyUtil {
    private static final String tag = "com.sdk.base.framework.utils.crypto.RsaKeyUtil";
    private static Boolean debug = SdkConfig.DEBUG;


    /**
     * Any exception from decoding or key generation is caught below, so callers must check the
     * result for null rather than catch.
     */
    public static PublicKey parsePublicKey(String keyStr) {
        try {
            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] buffer = base64Decoder.decode(keyStr);
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo form, so any other key
            // encoding makes generatePublic throw.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            LogUtil.error(tag, e.toString(), debug);
        }
        return null;
    }
}
