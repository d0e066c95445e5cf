/*
 * Wraps DesHelper so callers work in bytes: encryption returns the hex text's UTF-8 bytes, and
 * decryption turns such bytes back into plaintext bytes.
 */
package com.nd.union.util;

import java.nio.charset.StandardCharsets;

/**
 * DES加解密，格式同DesHelper（DES/CBC/PKCS5，密文为hex文本）
 */
public class EncryptTool {

    /**
     * 以DesHelper的加密秘钥加密
     *
     * @return hex密文的字节
     */
    public static byte[] DesEncrypt(String data) throws Exception {
        return DesHelper.encrypt(data, DesHelper.getDesKey(false)).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @param data hex密文的字节
     * @return 明文字节
     */
    public static byte[] desDecrypt(byte[] data, String key) throws Exception {
        // Trimming drops surrounding whitespace, such as a trailing newline, before the hex text
        // reaches DesHelper.
        return DesHelper.decrypt(new String(data, StandardCharsets.UTF_8).trim(), key).getBytes(StandardCharsets.UTF_8);
    }
}
