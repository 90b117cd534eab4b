/*
 * Parses a server reply: reads a 4-byte response code and, when bytes follow the 16-byte header,
 * turns them into a UTF-8 body using the method named in byte 0, with byte 1 as the action id for
 * the 3DES key. decode must run before getCode and getBody, which until then return
 * Integer.MIN_VALUE and an empty string.
 */
package nd.analytics.internal.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

import NdSecret.nd.secret.util.DESede;

public class NdResponseDecoder {	
	public static final int DECRYPT_RAW = 0;
	public static final int DECRYPT_GZIP = 1;
	public static final int DECRYPT_3DES = 2;
	public static final int DECRYPT_3DES_GZIP = 3;
	
	private int mResponseCode = Integer.MIN_VALUE;
	private String mBody = "";
	private byte[] mPayload;
	
	/**
	 * Adds up to 16 bytes; only bytes 0–5 are read here, and the body starts at offset 16.
	 */
	private static final int HEADER_SIZE = 1 + 
			1 +
			4 + 
			4 +
			2 +
			4;
	
	public NdResponseDecoder(byte[] payload) {
		mPayload = payload;
	}
	
	public boolean decode() {
		// A null reply or one shorter than 16 bytes fails before the code is read, leaving getCode
		// at Integer.MIN_VALUE.
		if (mPayload == null || mPayload.length < HEADER_SIZE) {
			return false;
		}
		

		byte[] buffer = new byte[4];
		int offset = 2;
		System.arraycopy(mPayload, offset, buffer, 0, buffer.length);
		// Bytes 2–5 hold the code, converted by FormatTransfer.lBytesToInt; NdProtocol treats 0 as
		// success.
		mResponseCode = FormatTransfer.lBytesToInt(buffer);
		

		offset = HEADER_SIZE;
		int length = mPayload.length - HEADER_SIZE;
		// A reply of exactly 16 bytes is valid and leaves the body empty.
		if (length > 0) {
			byte mActId = (byte)mPayload[1];
			
			byte algorithm = (byte)mPayload[0];
			byte[] body = null;
			switch (algorithm) {
			case DECRYPT_RAW:
				{
					body = new byte[length];
					System.arraycopy(mPayload, offset, body, 0, body.length);
				}
				break;
			case DECRYPT_GZIP:
				body = decryptGzip(mPayload, offset, length);
				break;
			case DECRYPT_3DES:
				body = decrypt3Des(mPayload, offset, length, mActId);
				break;
			// Decrypts first and then gunzips, the reverse of the encoder's order for mode 3.
			case DECRYPT_3DES_GZIP:
				body = decrypt3Des(mPayload, offset, length, mActId);
				if (body != null) {
					body = decryptGzip(body, 0, body.length);
				}
				break;
			// An unknown method leaves body null, so decode returns false.
			default:
				break;
			}
			
			if (body != null) {
				try {
					mBody = new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			
			if (body == null) {
				return false;
			}
		}
		
	
		return true;
	}

	/**
	 * Reads the stream in 1024-byte chunks until end of stream; any IOException, for example on
	 * data that is not gzip, yields null.
	 */
	private static byte[] decryptGzip(byte[] raw, int offset, int length) {	
		if (raw == null) {
			return null;
		}
		
		byte[] result = null;
		
		try {
			GZIPInputStream zis = new GZIPInputStream(
					new ByteArrayInputStream(raw, offset, length));

			byte[] buffer = new byte[1024];
			ByteArrayBuffer bab = new ByteArrayBuffer(buffer.length);

			while (true) {
				int nRead;
				nRead = zis.read(buffer);

				if (nRead == -1) {
					break;
				} else {
					bab.append(buffer, 0, nRead);
				}
			}

			zis.close();

			result = bab.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds the same action-modified key as NdRequestEncoder.encrypt3Des; any exception yields
	 * null, which makes decode fail.
	 */
	private static byte[] decrypt3Des(byte[] raw, int offset, int length, byte act) {
		if (raw == null) {
			return null;
		}
		
		byte[] result = null;
		byte[] ivKey = "tq-iv-01".getBytes();
		byte[] deskey = "tq-analytics-standin-key".getBytes();
		
       
		int idx = (int) (act % deskey.length);
		deskey[idx] = (byte)(deskey[idx] & act);


		DESede deSede = new DESede(deskey);

		try {
			result = deSede.decrypt(ivKey, raw, offset, length);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public int getCode() {
		return mResponseCode;
	}
	
	public String getBody() {
		return mBody;
	}
}
