/*
 * Base for upload actions: a subclass sets the action id, encryption type and URL, builds a JSON
 * payload, and encode passes it through NdRequestEncoder to get the request bytes. decode wraps
 * the server reply in a new NdResponseDecoder and hands the body to consumeDownloadPayload only
 * when the reply parses and its code is 0. The decoder is kept in mDecoder, so getActionCode and
 * the body lookup work only after decode has run on non-null data. getUrl appends the parameters
 * collected by addQueryString and may swap in a configured host.
 */
package nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import nd.analytics.internal.Constant;
import nd.analytics.internal.LogUtil;

public abstract class NdProtocol {

	protected int mActionId;
	protected String mUrl;
	protected int mEncryptType;
	protected Map<String, String> mParams = new HashMap<String, String>(5);
	
	private NdRequestEncoder mEncoder;
	private NdResponseDecoder mDecoder;

	/**
	 * Constant.appId and Constant.appKey are read once here, so later changes to them do not reach
	 * this instance's encoder.
	 */
	public NdProtocol(Context context) {
		mEncoder = new NdRequestEncoder(context, Constant.appId, Constant.appKey);
	}

	public byte[] encode() {
		return _encode(buildUploadPayload());
	}

	/**
	 * A null payload means the subclass has nothing to send, so the result is null rather than a
	 * header-only request.
	 */
	protected byte[] _encode(String payload) {
		if (payload == null) {
			return null;
		}

		mEncoder.setActId(mActionId);
		mEncoder.setEncrypt(mEncryptType);
		mEncoder.setBody(payload);

		return mEncoder.encode();
	}

	public boolean decode(byte[] data) {
		boolean ret = false;
		if (data != null) {
			if (_decode(data)) {
				int act = getActionCode();

				if (act == 0) {
					LogUtil.log(
							"91Analytics",
							String.format("Action %d, Protocol action error %d",
									mActionId, act));

					ret = true;
					String payload = getResponse();
					if (!TextUtils.isEmpty(payload)) {
						LogUtil.log(
								"91Analytics",
								String.format("Action %d, Receive %s",
										mActionId, payload));
					}
					
					consumeDownloadPayload(payload);
				} else {
					Log.d("91Analytics",
							String.format("Action %d, Protocol action error %d",
									mActionId, act));
				}
			} else {
				Log.d("91Analytics",
						String.format("Action %d, Protocol decode error",
								mActionId));
			}
		}

		return ret;
	}

	private boolean _decode(byte[] data) {
		mDecoder = new NdResponseDecoder(data);
		return mDecoder.decode();
	}

	protected abstract String buildUploadPayload();

	protected int getActionCode() {
		return mDecoder.getCode();
	}

	public int getActionId() {
		return mActionId;
	}

	private String getResponse() {
		return mDecoder.getBody();
	}
	
	protected void consumeDownloadPayload(String payload) {
		
	}

	protected void addQueryString(String key, String value) {
		mParams.put(key, value);
	}
	
	public String getUrl() {
		String url = mUrl;
		if (!TextUtils.isEmpty(Constant.serverHost)) {
			// The path is kept from the first '/' after the scheme's '//', so the override
			// replaces scheme and host and leaves the path; mUrl must contain such a slash, or
			// indexOf returns -1 and substring throws.
			url = Constant.serverHost + mUrl.substring(mUrl.indexOf('/', mUrl.indexOf("//") + 2));
		}
		StringBuilder sb = new StringBuilder(url);
		if (mParams != null && mParams.size() > 0) {
			sb.append("?");
			Set<Map.Entry<String, String>> set = mParams.entrySet();
			
			int i = 0;
			for (Map.Entry<String, String> entry : set) {
				try {
					if (i >= 1) {
						sb.append("&");
					}
					
					sb.append(entry.getKey());
					sb.append("=");
					// Only values are URL-encoded; keys go in as given, and their order follows
					// HashMap iteration.
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				i++;
			}
		}
		
		return sb.toString();
	}
}
