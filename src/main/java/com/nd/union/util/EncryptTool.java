package com.nd.union.util;

import java.nio.charset.StandardCharsets;

/**
 * DES加解密，格式同DesHelper（DES/CBC/PKCS5，密文为hex文本）
 */
public class EncryptTool {

    /**
     * @param data hex密文的字节
     * @return 明文字节
     */
    public static byte[] desDecrypt(byte[] data, String key) throws Exception {
        return DesHelper.decrypt(new String(data, StandardCharsets.UTF_8).trim(), key).getBytes(StandardCharsets.UTF_8);
    }
}
