/*
 * Encrypts and decrypts strings with AES under a key built from the id returned by
 * AppUtils.getUserId and fixed key parts, so data decrypts only under the same user id. Both
 * methods return null instead of throwing when the cipher fails.
 */
package com.ralsavia.paperlitcore.social;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.util.AppUtils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    public static byte[] encrypt(Context context, String input) {
        byte[] output = null;
        SecretKey key = buildKey(context);
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, key);
            output = c.doFinal(input.getBytes());
        } catch (Exception e) {
            Log.e("Encript", "AES encryption error");
        }

        return output;
    }

    public static String decrypt(Context context, byte[] input) {
        SecretKey key = buildKey(context);
        byte[] output = null;
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.DECRYPT_MODE, key);
            output = c.doFinal(input);
        } catch (Exception e) {
            Log.e("Encript", "AES decryption error");
        }

        // getBytes and new String both use the platform default charset, so a round trip on one
        // device gives back the input.
        return output != null ? new String(output) : null;
    }

    private static SecretKey buildKey(Context context) {
        String userId = AppUtils.getUserId(context);
        String secret = AppUtils.hash(userId + Arrays.toString(AppUtils.getKeyParts()));
        // The bytes of the hashed string are the key, so their length must be one AES accepts, or
        // init throws and the caller gets null.
        return new SecretKeySpec(secret.getBytes(), "AES");
    }

}
