package com.torbelor.gwtkey.uitl;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of values kept in preferences and SQLite. The cipher text is Base64 text, and
 * decrypting "" or text made with another key throws.
 */
public class DesUtil {
	private static final String CHARSET = "UTF-8";

	/**
	 * DES加密
	 * @param plain 明文
	 * @param key 密钥(前8个字节有效)
	 * @return Base64编码的密文
	 */
	public static String encryptDES(String plain, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] data = cipher.doFinal(plain.getBytes(CHARSET));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * DES解密
	 * @param cipherText Base64编码的密文
	 * @param key 密钥(前8个字节有效)
	 * @return 明文
	 */
	public static String decryptDES(String cipherText, String key) throws Exception {
		byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
		if (data.length == 0) {
			throw new IllegalArgumentException("empty cipher text");
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		byte[] plain = cipher.doFinal(data);
		// 用错误密钥解出的字节通常不是合法的UTF-8，此时抛出异常
		return Charset.forName(CHARSET).newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(plain)).toString();
	}

	private static SecretKey getKey(String key) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(CHARSET));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		return keyFactory.generateSecret(keySpec);
	}
}
