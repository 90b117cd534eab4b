package nd.analytics.internal.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a byte array, given as 32 lower-case hex characters (the request's verify code).
 */
public class NdMd5 {
	private byte[] mDigest;

	public NdMd5(byte[] data) {
		try {
			mDigest = MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toHex() {
		StringBuilder sb = new StringBuilder(mDigest.length * 2);
		for (byte b : mDigest) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
