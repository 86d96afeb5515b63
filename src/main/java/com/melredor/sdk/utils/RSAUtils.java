/*
 * Encrypts a string with an RSA public key given as base64 text and returns base64 text, turning
 * every failure into null.
 */
package com.melredor.sdk.utils;

import android.util.Base64;

import com.melredor.sdk.log.LogUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * RSA/ECB/PKCS1Padding with the base64 X.509 public key; the cipher bytes in standard base64
     * without line breaks. null when the key or the text cannot be used.
     */
    public static String encrypt(String text, String publicKey, String charset) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key accepts at most 245 bytes of
            // encoded text; longer input fails and returns null.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("RSA encrypt failed:" + e);
            return null;
        }
    }
}
