package com.nd.net.netengine;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP engine of the SDK. Each transfer runs on a worker thread and reports to its MessageHandler,
 * always by posting: onBuildConnect(id, 0) or (id, 1) and nothing more; then onHTTPStatus; then
 * onProcessComplete(id, 0) with the whole body in the BufferData, or onProcessError(id, -2, e).
 * A status outside 200..399 ends with onHTTPStatus when the handler listens to it, otherwise with
 * onProcessError(id, -2, null).
 */
public class CNetHttpTransfer {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static CNetHttpTransfer instance;

	private final AtomicInteger lastId = new AtomicInteger(0);
	/** Ids whose events are still delivered: neither cancelled nor finished. */
	private final Set<Integer> live = Collections
			.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
	private final ExecutorService pool = Executors
			.newCachedThreadPool(new ThreadFactory() {
				private final AtomicInteger count = new AtomicInteger(0);

				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "netengine-" + count.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});
	private volatile boolean useCaches = true;

	private CNetHttpTransfer() {
	}

	public static synchronized CNetHttpTransfer getInstance() {
		if (instance == null) {
			instance = new CNetHttpTransfer();
		}
		return instance;
	}

	/**
	 * POSTs body to url; returns the id (>= 1) the events of this transfer carry.
	 */
	public int netPostGetData(String url, byte[] body, BufferData out,
			Object privateData, MessageHandler handler, Context ctx) {
		return start(url, body == null ? new byte[0] : body, out, handler);
	}

	/**
	 * GETs url; events as for netPostGetData.
	 */
	public int netGetData(String url, BufferData out, Object privateData,
			MessageHandler handler, Context ctx) {
		return start(url, null, out, handler);
	}

	/**
	 * No event of this id is delivered afterwards; harmless for finished ids.
	 */
	public void netCancelTransfer(int id, MessageHandler handler) {
		live.remove(id);
	}

	public void setCacheHeaderFields(boolean useCaches) {
		this.useCaches = useCaches;
	}

	boolean isLive(int id) {
		return live.contains(id);
	}

	void finish(int id) {
		live.remove(id);
	}

	private int start(final String url, final byte[] body, final BufferData out,
			final MessageHandler handler) {
		final int id = lastId.incrementAndGet();
		live.add(id);
		pool.execute(new Runnable() {
			public void run() {
				transfer(id, url, body, out, handler);
			}
		});
		return id;
	}

	private void transfer(int id, String url, byte[] body, BufferData out,
			MessageHandler handler) {
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(useCaches);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
			}
			conn.connect();
		} catch (Exception e) {
			handler.post(MessageHandler.EVENT_BUILD_CONNECT, true, id, 1, null);
			return;
		}
		handler.post(MessageHandler.EVENT_BUILD_CONNECT, false, id, 0, null);
		try {
			if (body != null) {
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int status = conn.getResponseCode();
			boolean statusOk = status >= 200 && status <= 399;
			boolean listened = handler.hasHTTPStatusListener();
			handler.post(MessageHandler.EVENT_HTTP_STATUS, !statusOk && listened, id, status, null);
			if (!statusOk) {
				if (!listened) {
					handler.post(MessageHandler.EVENT_PROCESS_ERROR, true, id, -2, null);
				}
				return;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			out.setByteBuffer(bos.toByteArray());
			handler.post(MessageHandler.EVENT_PROCESS_COMPLETE, true, id, 0, null);
		} catch (IOException e) {
			handler.post(MessageHandler.EVENT_PROCESS_ERROR, true, id, -2, e);
		} finally {
			conn.disconnect();
		}
	}
}
