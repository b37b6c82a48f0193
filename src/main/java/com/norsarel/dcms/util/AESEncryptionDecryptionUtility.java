package com.norsarel.dcms.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of Base64-encoded values.
 */
public class AESEncryptionDecryptionUtility {

	/**
	 * Decrypt a Base64-encoded AES/ECB/PKCS5Padding value
	 * @param value
	 * @param key
	 * @param urlSafe true for the URL-safe Base64 alphabet, false for the standard one
	 * @return decryptedValue as UTF-8 text
	 * @throws Exception when the value is not Base64 or does not decrypt with the key
	 */
	public String getDecryption(String value, SecretKeySpec key, boolean urlSafe) throws Exception {
		// The URL-safe alphabet uses '-' and '_' where the standard one uses '+' and '/'.
		byte[] encrypted = (urlSafe ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(value);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// A wrong key usually shows up here as a padding failure.
		return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
	}
}
