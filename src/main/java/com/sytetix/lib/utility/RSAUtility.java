/*
 * Encrypts a string with an RSA public key given as Base64 text and returns the cipher text as
 * Base64.
 */
package com.sytetix.lib.utility;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

	/**
	 * RSA encryption of the payment parameters with the gateway's public key.
	 */
	public class RSAUtility {

 /**
  * Encrypts the text with RSA/ECB/PKCS1Padding.
  *
  * @param plainText the text, encrypted as UTF-8 bytes
  * @param key the public key, Base64 of its X.509 (SubjectPublicKeyInfo) encoding
  * @return the cipher text as Base64, on one line
  * @throws GeneralSecurityException when the key or the encryption fails
  */
 public static String encrypt(String plainText, String key) throws GeneralSecurityException {
	 // Base64.DEFAULT also accepts key text that contains line breaks.
	 byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
	 PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
	 Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	 cipher.init(Cipher.ENCRYPT_MODE, publicKey);
	 // The text must fit in one RSA block. With PKCS#1 v1.5 padding a 2048-bit key takes at most
	 // 245 bytes, and longer input makes doFinal throw.
	 byte[] encrypted = cipher.doFinal(plainText.getBytes(java.nio.charset.Charset.forName("UTF-8")));
	 return Base64.encodeToString(encrypted, Base64.NO_WRAP);
 }

}
