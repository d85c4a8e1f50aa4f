// Stand-in: part of a small working replacement for the outside licensing library
// (com.android.vending.licensing), written for this project from the callers in its tree.
package com.android.vending.licensing;

import com.android.vending.licensing.util.Base64;
import com.android.vending.licensing.util.Base64DecoderException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates with AES/CBC/PKCS5Padding under a key derived (PBKDF2WithHmacSHA1) from the salt,
 * the application id and the device id. Each value is stored as Base64 of a random IV followed
 * by the cipher text of the preference key and the value, so a value read back under another
 * key, or written under another salt, application or device, is refused.
 */
public class AESObfuscator implements Obfuscator {
	private static final int IV_LENGTH = 16;
	private static final char SEPARATOR = '\n';

	private final SecretKeySpec secretKey;
	private final SecureRandom random = new SecureRandom();

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 256);
			secretKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String obfuscate(String original, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
			byte[] body = cipher.doFinal((key + SEPARATOR + original).getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return Base64.encode(out);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	public String unobfuscate(String obfuscated, String key) throws GeneralSecurityException {
		byte[] in;
		try {
			in = Base64.decode(obfuscated);
		} catch (Base64DecoderException e) {
			throw new GeneralSecurityException(e);
		}
		if (in.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Too short");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, IV_LENGTH));
		String plain = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		String header = key + SEPARATOR;
		if (!plain.startsWith(header)) {
			throw new GeneralSecurityException("Written under another key");
		}
		return plain.substring(header.length());
	}
}
