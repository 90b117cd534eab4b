/*
 * Sends text, web page and image shares to WeChat, with the target scene left to subclasses
 * through getScene. Each Bitmap or text share first runs initWxApi, which reports -10003 if WeChat
 * is missing. It then checks its content, reports -10000 when that is empty, and only then
 * registers the handler and sends a SendMessageToWX request. Uri overloads decode the bitmap and
 * delegate to the Bitmap overloads. Any OK response maps to onSuccess with no data, and errors use
 * -10007.
 */
package com.nd.third.wechat.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.commplatform.third.share.IThirdShare;
import com.nd.commplatform.third.share.ThirdShareCallback;
import com.nd.util.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;

/**
 * 微信分享sdk接口
 * 
 */
public abstract class WeChatShare extends WeChatBase<ThirdShareCallback> implements IThirdShare {

	public boolean initWxApi(Context context, ThirdShareCallback callback) {
		if (callback == null) {
			throw new RuntimeException("callback is null");
		}
		boolean isInit = super.initWxApi(context, callback);
		if (!isInit) {
			callback.onError(-10003, null);
		}
		return isInit;
	}

	/**
	 * 文本聊和分享
	 * 
	 * @param context
	 * @param shareText
	 * @param callback
	 */
	public void shareText(Context context, String shareText, ThirdShareCallback callback) {
		if (initWxApi(context, callback)) {
			if (TextUtils.isEmpty(shareText)) {
				callback.onError(-10000, null);
			} else {
				// Registration happens only after validation, so a rejected share leaves no
				// pending operation for onResume to terminate.
				registerHandle();
				WXTextObject textObj = new WXTextObject(shareText);
				WXMediaMessage msg = new WXMediaMessage(textObj);
				msg.description = shareText;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("shareText");
				req.message = msg;
				req.scene = getScene();
				mWxApi.sendReq(req);
			}
		}
	}

	/**
	 * 链接分享
	 * 
	 * @param context
	 * @param title
	 * @param summary
	 * @param thumbUri
	 * @param shareUrl
	 * @param callback
	 */
	public void shareURL(Context context, String title, String summary, Uri thumbUri, String shareUrl, ThirdShareCallback callback) {

		Bitmap thumbImage=null;
		try {
			// A null thumbUri or a failed decode leaves thumbImage null, and the link is then
			// shared without a thumbnail.
			if(thumbUri!=null){
				thumbImage = BitmapUtils.getBitmapFormUri(context, thumbUri, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		shareURL(context, title, summary, thumbImage, shareUrl, callback);
	}

	public void shareURL(Context context, String title, String summary, Bitmap thumbImage, String shareUrl, ThirdShareCallback callback) {
		if (initWxApi(context, callback)) {
			if (TextUtils.isEmpty(shareUrl)) {
				callback.onError(-10000, null);
			} else {
				registerHandle();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = summary;

				if (thumbImage != null) {
					Bitmap thumb=null;
					try {
						thumb = BitmapUtils.getThumb(thumbImage);
					} catch (IOException e) {
					}
					// The caller's bitmap is recycled whether or not a thumbnail could be made, so
					// it must not be used after this call.
					thumbImage.recycle();
					if (thumb != null) {
						// Only the scaled thumbnail is attached, as bytes; the source bitmap
						// itself is not sent with a link share.
						msg.thumbData = BitmapUtils.getBytesByBitmap(thumb);
						thumb.recycle();
					}
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("shareUrl");
				req.message = msg;
				req.scene = getScene();
				mWxApi.sendReq(req);

			}
		}
	}

	/**
	 * 通过Uri分享图片
	 * 
	 * @param context
	 * @param shareImage
	 * @param callback
	 */
	public void shareImage(Context context, Uri shareImage, ThirdShareCallback callback) {
		Bitmap bmp = null;
		try {
			// A failed decode passes a null bitmap on, which the Bitmap overload reports as -10000
			// once WeChat is found installed.
			bmp = BitmapUtils.getBitmapFormUri(context, shareImage, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		shareImage(context, bmp, callback);
	}

	/**
	 * 分享图片
	 * 
	 * @param context
	 * @param shareImage
	 * @param callback
	 */

	public void shareImage(Context context, Bitmap shareImage, ThirdShareCallback callback) {
		if (initWxApi(context, callback)) {
			if (shareImage == null) {
				callback.onError(-10000, null);
			} else {
				registerHandle();
				// The full image goes into the image object, while a separate thumbnail fills
				// thumbData.
				WXImageObject imgObj = new WXImageObject(shareImage);
				WXMediaMessage msg = new WXMediaMessage(imgObj);

				Bitmap thumb=null;
				try {
					thumb = BitmapUtils.getThumb(shareImage);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The bitmap passed in is recycled before the request is sent, so callers must not
				// use it afterwards.
				shareImage.recycle();
				if (thumb != null) {
					msg.thumbData = BitmapUtils.getBytesByBitmap(thumb);
					thumb.recycle();
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("shareImage");
				req.message = msg;
				req.scene = getScene();
				mWxApi.sendReq(req);
			}
		}
	}

	protected abstract int getScene();

	private static String buildTransaction(final String type) {
		// Appends the millisecond clock to the type, giving shareText followed by that number, so
		// requests sent in different milliseconds carry distinct transaction ids; a null type
		// yields the time alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void handleSuccessResp(BaseResp resp) {
		// Share responses carry no payload, so any OK response is reported as a plain success.
		if (mCallback != null) {
			mCallback.onSuccess();
		}
	}

	@Override
	protected int getErrorCode() {
		return -10007;
	}
}
