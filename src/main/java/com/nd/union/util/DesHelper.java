/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, and carries the ciphertext
 * as uppercase hex. Key strings are UTF-8 encoded. DESKeySpec takes their first 8 bytes as the
 * key, and the same bytes also serve as the IV, so encrypt and decrypt need the same key string.
 */
package com.nd.union.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesHelper
{
	private static final String DES = "DES";
	private static final String PKCS_5_PADDING = "DES/CBC/PKCS5Padding";

	public static final String des_key1 = "DES_KEY1_PLACEHOLDER";
	public static final String des_key2 = "DES_KEY2_PLACEHOLDER";
	public final static char[] des_key = new char[]{'K', 'E', 'Y', '_', 'H', 'E', 'R', 'E'};

	static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * 获取des加密秘钥
	 * 
	 * @param pAutoRevert
	 *            ：true使用des_key2，false使用des_key
	 */

	public static String getDesKey(boolean pAutoRevert)
	{
		// true returns des_key2; false returns a new String built from the des_key chars.
		if (pAutoRevert)
		{
			return des_key2;
		}
		return new String(des_key);
	}

	/**
	 * 解密hex字符串
	 * 
	 * @param hex
	 *            密文的hex字符串
	 * @param key
	 *            秘钥
	 */
	public static String decrypt(String hex, String key) throws Exception
	{
		String result = null;
		byte[] bytes = hexStringToBytes(hex);
		byte[] plainTextBuffer = decrypt(bytes, key.getBytes(CHARSET_UTF8));
		result = new String(plainTextBuffer, CHARSET_UTF8);
		return result;
	}

	private static byte[] decrypt(byte[] cipherText, byte[] key) throws Exception
	{
		// Throws InvalidKeyException when the key has fewer than 8 bytes; bytes after the eighth
		// are ignored.
		DESKeySpec dks = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
		SecretKey securekey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance(PKCS_5_PADDING);
		// The IV is the key itself, as in encrypt; a different IV would garble the first 8-byte
		// block of the plaintext.
		cipher.init(Cipher.DECRYPT_MODE, securekey, new IvParameterSpec(dks.getKey()));

		return cipher.doFinal(cipherText);
	}

	/**
	 * hex字符串转byte数组
	 * 
	 * @param hex
	 *            hex字符串
	 */
	public static byte[] hexStringToBytes(String hex)
	{
		if (hex == null || "".equals(hex.trim()))
		{
			return new byte[0];
		}

		// An odd-length input drops its last character, and a non-hex pair throws
		// NumberFormatException. Example: "0AFF" gives {0x0A, (byte) 0xFF}, and the second is
		// stored as -1.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length() / 2; i++)
		{
			String subStr = hex.substring(i * 2, i * 2 + 2);
			bytes[i] = (byte) Integer.parseInt(subStr, 16);
		}
		return bytes;
	}

	/**
	 * 加密明文
	 * 
	 * @param plainTextBuffer
	 *            明文
	 * @param key
	 *            秘钥
	 */

	public static String encrypt(String plainTextBuffer, String key) throws Exception
	{
		// PKCS5 always adds 1 to 8 padding bytes: 5 input bytes become 8 and 8 become 16, which is
		// 16 and 32 hex characters.
		byte[] temp = encrypt(plainTextBuffer.getBytes(CHARSET_UTF8), key.getBytes(CHARSET_UTF8));
		return byteToHexString(temp);
	}

	/**
	 * 加密明文
	 * 
	 * @param byteText
	 *            明文
	 * @param key
	 *            秘钥
	 */
	private static byte[] encrypt(byte[] byteText, byte[] key) throws Exception
	{
		DESKeySpec dks = new DESKeySpec(key);

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
		SecretKey securekey = keyFactory.generateSecret(dks);

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance(PKCS_5_PADDING);
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, securekey, new IvParameterSpec(dks.getKey()));
		// 正式执行加密操作
		return cipher.doFinal(byteText);

	}

	/**
	 * byte数组装hex字符串
	 * 
	 * @param desBytes
	 *            byte数组
	 */
	public static String byteToHexString(byte[] desBytes)
	{
		StringBuffer buffer = new StringBuffer(desBytes.length);
		for (int i = 0; i < desBytes.length; i++)
		{
			// Masking turns a negative byte into 0..255. For example, -1 becomes 255, prints "ff"
			// and is uppercased to "FF", while 10 prints "a" and is padded to "0A".
			String sTmp = Integer.toHexString(0xFF & desBytes[i]);
			if (sTmp.length() < 2)
				buffer.append(0);
			buffer.append(sTmp.toUpperCase());
		}
		return buffer.toString();
	}
}
