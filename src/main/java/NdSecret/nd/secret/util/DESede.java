/*
 * Wraps one Triple DES key and builds a new Cipher for every call. Each encrypt or decrypt picks
 * ECB or CBC, initialises the cipher with the stored key and finishes in a single doFinal. The
 * String methods only convert through UTF-8 before or after the byte methods. No cipher is kept
 * between calls, so the only state the calls share is the key spec.
 */
package NdSecret.nd.secret.util;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES with PKCS5 padding: ECB for the account SDK, CBC with an 8-byte IV for analytics.
 * The key is 24 bytes; a 24-byte key is used as is, any other length is repeated or cut to 24
 * (so 16 bytes K1K2 become K1K2K1).
 */
public class DESede {
	/**
	 * A fixed UTF-8 charset makes the same text give the same key and plaintext bytes whatever the
	 * platform's default charset is.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SecretKeySpec key;

	public DESede(byte[] key) {
		this.key = new SecretKeySpec(fit(key), "DESede");
	}

	public DESede(String key) {
		// A null String key is handed on to fit as a null array instead of being dereferenced
		// here.
		this(key == null ? null : key.getBytes(UTF8));
	}

	private static byte[] fit(byte[] key) {
		byte[] k = new byte[24];
		if (key != null && key.length > 0) {
			for (int i = 0; i < k.length; i++) {
				// The index wraps with i % key.length. A 10-byte key fills the 24 bytes as bytes
				// 0–9, 0–9, then 0–3, and a 30-byte key keeps only its first 24.
				k[i] = key[i % key.length];
			}
		}
		return k;
	}

	private Cipher ecb(int mode) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException {
		// Each call gets its own Cipher, so no padding or block state carries over from an earlier
		// operation.
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}

	private Cipher cbc(int mode, byte[] iv) throws InvalidKeyException,
			InvalidAlgorithmParameterException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, key, new IvParameterSpec(iv));
		return cipher;
	}

	public byte[] encrypt(byte[] data) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException {
		// PKCS5 always pads to the next multiple of 8, so 5 bytes become 8 and 8 bytes become 16.
		return ecb(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public byte[] encryptStr(String data) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException {
		return encrypt(data.getBytes(UTF8));
	}

	public byte[] decrypt(byte[] data) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException {
		// The input must be a whole number of 8-byte blocks, or doFinal throws
		// IllegalBlockSizeException. A failed padding check throws BadPaddingException.
		return ecb(Cipher.DECRYPT_MODE).doFinal(data);
	}

	public String decryptStr(byte[] data) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException {
		return new String(decrypt(data), UTF8);
	}

	public byte[] encrypt(byte[] iv, byte[] raw) throws InvalidKeyException,
			InvalidAlgorithmParameterException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		// The IV must be 8 bytes, the DESede block size, or init throws
		// InvalidAlgorithmParameterException. The same IV is needed to decrypt.
		return cbc(Cipher.ENCRYPT_MODE, iv).doFinal(raw);
	}

	public byte[] decrypt(byte[] iv, byte[] raw, int off, int len)
			throws InvalidKeyException, InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException {
		// Only len bytes starting at off are deciphered, so a caller can decrypt a slice of a
		// larger buffer without copying it.
		return cbc(Cipher.DECRYPT_MODE, iv).doFinal(raw, off, len);
	}
}
