/*
 * Fetches images by URL with a disk cache on external storage. download first tries the cached
 * file, otherwise performs an HTTP GET, decodes the body into a Bitmap and stores it back as PNG.
 * Each cache file lives in DOWNLOAD_DIR, named by the MD5 hex of the URL's bytes, and loadLocal
 * and saveLocal build the same name. All work runs on the calling thread and the methods are
 * static, so the singleton instance holds no state.
 */
package com.nd.commplatform.util;

import com.lh.cn.utils.Md5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NdImageDownload {
	private static NdImageDownload instance;
	
	public static synchronized NdImageDownload getInstance() {
		if(null == instance) {
			instance = new NdImageDownload();
		}
		
		return instance;
	}
	
	private NdImageDownload() {
		init();
	}

	private void init() { 
	}

	/**
	 * Resolved once, when the class is initialised, from the external storage path at that time.
	 */
	private static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/ndcommplatform_ND/image/";
	
	public static Bitmap download(String imgUrl) {
		if(TextUtils.isEmpty(imgUrl)) {
			return null;
		}
		
		// The cache key is the untrimmed URL while the request uses the trimmed one, so URLs
		// differing only by surrounding spaces get separate cache files.
		Bitmap bm = loadLocal(imgUrl);
		if (bm != null) {
			return bm;
		}
		
		Log.d(NdImageDownload.class.getSimpleName(), "download->" + imgUrl);
		String url = imgUrl.trim();
		HttpGet httpRequest = new HttpGet(url);
		// A new client is created for each call and its connection manager is shut down in
		// finally, so no connection is reused between downloads.
		HttpClient httpclient = new DefaultHttpClient();
		InputStream is = null;
		try {	        
	        HttpResponse httpResponse = httpclient.execute(httpRequest);
	        Log.d(NdImageTools.class.getSimpleName(),"status:" + httpResponse.getStatusLine().getStatusCode());
	        // Only status 200 is decoded. Other statuses, decode failures and exceptions return
	        // null and write nothing to the cache.
	        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity =  httpResponse.getEntity();
				is = httpEntity.getContent();
				bm = BitmapFactory.decodeStream(is);
				if (bm != null) {
					saveLocal(bm, imgUrl);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpclient.getConnectionManager().shutdown();
		}
		
		return bm;
	}
	
	private static Bitmap loadLocal(String imgUrl) {
		StringBuffer sb = new StringBuffer(DOWNLOAD_DIR);
		sb.append(Md5.getMD5CodeHex(imgUrl.getBytes()));
		String path = sb.toString();
		
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		
		// decodeFile returns null for an undecodable file, and download then fetches the image
		// again.
		Bitmap bm = BitmapFactory.decodeFile(path);
		return bm;
	}
	
	private static void saveLocal(final Bitmap bm, String fullPath) {
		StringBuffer stringBuffer_local = new StringBuffer(DOWNLOAD_DIR);
		String md5Name = Md5.getMD5CodeHex(fullPath.getBytes());
		stringBuffer_local.append(md5Name);
		String FullPath_Local = stringBuffer_local.toString();
		
		File dir_local = new File(DOWNLOAD_DIR);
		// mkdirs also creates any missing parent folders.
		if (!dir_local.exists()) { // 如果不存在，那就建立这个文件夹
			dir_local.mkdirs();
		}
		
		OutputStream stream = null;
		
		File file = new File(FullPath_Local);
		if (file.exists()) // 如果已经存在，先删除
			file.delete();
		
		try {
			stream = new FileOutputStream(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is encoded as PNG into memory and then written to the file in one call.
			// PNG is lossless, so the quality value 100 does not change the output. Errors are
			// only printed.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			stream.write(baos.toByteArray());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
					stream.flush();
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
	}

}
