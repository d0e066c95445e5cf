/*
 * Encrypts text with a fixed embedded public key. The key is decoded and parsed on every call, the
 * UTF-8 bytes are split into padded RSA blocks, and the joined ciphertext is Base64-encoded. Any
 * failure, including null text, is logged and reported as an empty string.
 */
package com.nd.union.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（签名及上报数据），RSA/ECB/PKCS1Padding分段加密，结果为Base64
 */
public class RSAHelper {

    /**
     * 服务端公钥（X.509，Base64）：占位密钥，同其他密钥一样由发布时替换
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFGNHIhT08x6P6vO2a/rSAJOvbZMvhwvOzey4OsjIbcrYT+kaAf6lGsNkMmDv8iYAYeUOMT7HqHhovdlBjMlMcA67SdwxkNpASYXSHX9NbRzvx7A7gMWfN0TmHb0eFlDqcAvarO6iocl5C+hEcVOH+JrWNivAvBzaimxIogZWEWwIDAQAB";

    /**
     * 1024位密钥每段最多加密117字节
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * @param text 明文
     * @return 密文Base64；加密失败时为空串
     */
    public static String encipher(String text) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For 300 bytes the chunks are 117, 117 and 66 bytes; with a 1024-bit key each one
            // yields a 128-byte block, 384 bytes in all. Empty text skips the loop, so it also
            // returns an empty string.
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("RSA加密失败：" + e.getMessage());
            return "";
        }
    }
}
