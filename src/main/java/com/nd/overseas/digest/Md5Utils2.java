/*
 * Computes the MD5 digest of a byte array, either as the raw 16 bytes or as Base64 text through
 * Base64Codec. Both methods return null if the platform has no MD5 implementation.
 */
package com.nd.overseas.digest;

import com.nd.overseas.util.codec.Base64Codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils2 {

    public static byte[] md5Digest(byte[] bytes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // bytes must not be null, since its length is read here.
            md5.update(bytes, 0, bytes.length);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The digest as Base64 text; null when md5Digest yields null.
     */
    public static String md5Base64(byte[] bytes) {
        byte[] digested = md5Digest(bytes);     

        if (digested != null) {
            return Base64Codec.encode(digested);
        }

        return null;
    }
}
