/*
 * Posts an encoded protocol action to its URL over HTTP and returns the response bytes to that
 * action for decoding. The static send creates a channel for the action's URL and calls the
 * instance send with the action's encoded payload. On a 2xx status it passes the bytes stored in
 * mPayload to the action's decode. The instance send chooses a direct or proxied connection
 * through needSetProxy, and after reading a 2xx body it also parses the body into the static
 * mdecodes, which every instance shares.
 */
package nd.analytics.internal.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import nd.analytics.internal.Constant;
import nd.analytics.internal.LogUtil;

import org.apache.http.util.ByteArrayBuffer;

public class NetChannel {

    /**
     * Timeouts are in milliseconds: 25 s to connect and 15 s between reads while receiving.
     */
    private static final int CONNECT_TIMEOUT = 25000;
    private static final int READ_TIMEOUT = 15000;

    /**
     * Holds the response most recently parsed by _decode. Because the field is static, each
     * successful send replaces whatever an earlier channel stored, and getResponse works only
     * after _decode has run.
     */
    private static NdResponseDecoder mdecodes = null;

    private byte[] mPayload;
    private String mUrl = null;

    public NetChannel(String url) {
        mUrl = url;
    }

    /**
     * Returns true when the action produces no payload, since no request is made in that case.
     * Otherwise it returns true only for a 2xx status whose body the action's decode accepts, and
     * false for any other status or for -1 from a failed request.
     */
    public static boolean send(NdProtocol action) {
        boolean bres = true;
        NetChannel channel = new NetChannel(action.getUrl());
        byte[] payload = action.encode();
        if (payload != null) {
            Log.i("91Analytics", "start:" + action.mActionId);
            int res = channel.send(payload);
            if (200 <= res && res < 300) {
                Log.i("91Analytics", "success:" + action.mActionId);
                bres = action.decode(channel.mPayload);
            } else {
                Log.d("91Analytics",
                        String.format("Action %d, Http Status %d",
                                action.getActionId(), res));
                bres = false;
            }
        }
        return bres;
    }

    /**
     * Wi-Fi never uses the system default proxy. On other networks, a subtype name containing
     * "cdma" needs a default host and a port other than -1, and any other subtype needs extra info
     * containing "wap". A null context or no active network means a direct connection.
     */
    private static boolean needSetProxy(Context context) {
        boolean toSetProxy = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = null;
            if (connectivity != null) {
                mobNetInfo = connectivity.getActiveNetworkInfo();
                if (mobNetInfo != null) {
                    String netTypeName = mobNetInfo.getTypeName()
                            .toLowerCase();
                    if (!"wifi".equals(netTypeName)) {
                        String subNetTypeName = mobNetInfo.getSubtypeName()
                                .toLowerCase();
                        if (subNetTypeName.contains("cdma")) {
                            String host = Proxy.getDefaultHost();
                            int port = Proxy.getDefaultPort();

                            if (null != host && -1 != port) {
                                toSetProxy = true;
                            }
                        } else {
                            String extraNetTypeName = mobNetInfo.getExtraInfo();
                            if (extraNetTypeName != null && extraNetTypeName.contains("wap")) {
                                toSetProxy = true;
                            }
                        }
                    }
                }
            }
        }
        return toSetProxy;
    }

    private boolean _decode(byte[] data) {
        mdecodes = new NdResponseDecoder(data);
        return mdecodes.decode();
    }

    private String getResponse() {
        return mdecodes.getBody();
    }

    public int send(byte[] payload) {

        // Stays -1 unless a response code is read, and any exception resets it to -1, so callers
        // see -1 for a failure either before or after the status arrives.
        int result = -1;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(mUrl);

            if (!needSetProxy(Constant.appContext)) {
                connection = (HttpURLConnection) url
                        .openConnection();
            } else {
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                // The proxy values are read again here, and if either is missing the request falls
                // back to a direct connection instead of failing.
                if (null != host && -1 != port) {
                    java.net.Proxy proxy = new java.net.Proxy(
                            java.net.Proxy.Type.HTTP, new InetSocketAddress(
                            host, port));
                    connection = (HttpURLConnection) url
                            .openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) url
                            .openConnection();
                }
            }

            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setAllowUserInteraction(false);
            connection.setRequestProperty("Content-Type",
                    "application/octet-stream");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Length",
                    Integer.toString(payload.length));
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.write(payload);
            wr.flush();
            wr.close();

            // Recv response
            result = connection.getResponseCode();

            // Only a 2xx status has its body read and decoded; other codes are returned without
            // touching mPayload.
            if (200 <= result && result < 300) {
                InputStream is = connection.getInputStream();

                // resp content length
                int max_resp_size = connection.getContentLength();
                if (0 > max_resp_size)
                    max_resp_size = 1024;

                ByteArrayBuffer baf = new ByteArrayBuffer(max_resp_size);
                byte[] buffer = new byte[256];
                int n = 0;
                while (-1 != (n = is.read(buffer))) {
                    baf.append(buffer, 0, n);
                }
                is.close();
                mPayload = baf.toByteArray();
                _decode(mPayload);
                getResponse();

                LogUtil.log("91Analytics", String.format("Receive bytes:%d", mPayload.length));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        } finally {
            // Runs after both success and failure, so the connection is released even when writing
            // or reading throws.
            if (connection != null)
                connection.disconnect();
        }

        return result;
    }
}
