/*
 * Encrypts a UTF-8 string with an RSA public key given in Base64 X.509 form. The key is parsed
 * again on every call.
 */
package com.torbelor.gwtkey.data;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of request parameters with the server's public key.
 */
public class RSACoder {
	/**
	 * 服务器公钥(Base64编码的X.509格式)
	 */
	public static String Public_Key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCXzGQWwAPrtageVLeOZhZptDZVSxenTzT3lYqq8fIBzgJkZIBTWWv7OSEk7YkUXf1ogfmKeMJrGWwAUGasoqB4BKo1EyoAjCCTWPaqx1jhLzl/L/vj2t/0THk46XMR2//7MTZROrzz9IAgPeYEHxVjEOKWwLKeIp3GRYeZ+taMwIDAQAB";

	/**
	 * 用公钥加密
	 * @param key Base64编码的公钥
	 * @param data 明文(UTF-8)
	 * @return 密文
	 */
	public static byte[] encryptByPublicKey(String key, String data) throws Exception {
		byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		// With PKCS#1 v1.5 padding, a single call encrypts one block; plaintext longer than the
		// key size minus 11 bytes makes doFinal throw.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// The ciphertext is as long as the key's modulus, whatever the length of the input.
		return cipher.doFinal(data.getBytes("UTF-8"));
	}
}
