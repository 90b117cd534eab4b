package NdSecret.nd.secret.util;

import com.nd.commplatform.constant.Constant;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding under a public key given by its hex modulus; the exponent is
 * Constant.RSA_PUBKEY_HEX.
 */
public class RSA {
	/**
	 * Returns null on any failure.
	 */
	public static byte[] encrypt(String modulusHex, byte[] data) {
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(
					modulusHex, 16), new BigInteger(Constant.RSA_PUBKEY_HEX, 16));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
