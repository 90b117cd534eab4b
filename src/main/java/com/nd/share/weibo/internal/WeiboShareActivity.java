/*
 * Carries out one Weibo share per launch: onCreate registers a WbShareHandler, reads the intent
 * built by WeiboInternalShare, and dispatches on its action to a method that rebuilds the content
 * and hands a WeiboMultiMessage to the handler. Uri inputs are first decoded into bitmap bytes so
 * both image and link shares end in the byte-array overloads. The share outcome comes back through
 * onNewIntent, which passes it to the handler and then to the WbShareCallback methods here. Every
 * exit, success, cancel or error, goes through a helper that notifies the static callback stored
 * by WeiboInternalShare and finishes the activity.
 */
package com.nd.share.weibo.internal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.share.weibo.R;
import com.nd.util.BitmapUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.IOException;

/**
 * 内部使用类，不对外公开<br/>
 * 中转activity，处理分享
 *
 */
public class WeiboShareActivity extends Activity implements WbShareCallback {
	
    private WbShareHandler shareHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The field is null on each new instance, so this runs once per created activity before
        // any share call uses the handler.
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(this);
            shareHandler.registerApp();
        }

		Intent intent = getIntent();
		if (intent == null) {
			onError(-10014, null);
		} else {
			shareByAction(intent);
		}
	}

    /*
        ACTION_TEXT,
	    ACTION_IMAGE_BITMAP，ACTION_IMAGE_URI,
	    ACTION_URL_BITMAP，ACTION_URL_URI
         */
    private void shareByAction(Intent intent)
    {
        String action = intent.getAction();
        // A null action also counts as empty, so intents without an action end as -10014 with no
        // message, like unknown actions.
        if (TextUtils.isEmpty(action)) {
            onError(-10014, null);
        } else {
            switch (action) {
                case WeiboInternalShare.ACTION_TEXT: {
                    String text = intent.getStringExtra(WeiboInternalShare.KEY_TITLE);
                    shareText(text);
                    break;
                }
                case WeiboInternalShare.ACTION_IMAGE_BITMAP: {
                    // A missing extra yields null, which shareImage(byte[]) turns into -10008.
                    byte[] imageData = intent.getByteArrayExtra(WeiboInternalShare.KEY_IMAGE);
                    shareImage(imageData);
                    break;
                }
                case WeiboInternalShare.ACTION_IMAGE_URI: {
                    Uri imageUri = intent.getData();
                    shareImage(imageUri);
                    break;
                }
                case WeiboInternalShare.ACTION_URL_BITMAP: {
                    String title = intent.getStringExtra(WeiboInternalShare.KEY_TITLE);
                    String summary = intent.getStringExtra(WeiboInternalShare.KEY_SUMMARY);
                    String shareUrl = intent.getStringExtra(WeiboInternalShare.KEY_URL);
                    byte[] imageData = intent.getByteArrayExtra(WeiboInternalShare.KEY_IMAGE);
                    shareUrl(title, summary, shareUrl, imageData);
                    break;
                }
                case WeiboInternalShare.ACTION_URL_URI: {
                    String title = intent.getStringExtra(WeiboInternalShare.KEY_TITLE);
                    String summary = intent.getStringExtra(WeiboInternalShare.KEY_SUMMARY);
                    String shareUrl = intent.getStringExtra(WeiboInternalShare.KEY_URL);
                    Uri thumbUri = intent.getData();
                    shareUrl(title, summary, shareUrl, thumbUri);
                    break;
                }
                default:
                    onError(-10014, null);
                    break;
            }
        }
    }
	private void shareText(final String text) {
		// Inputs are checked again because this activity can be started by any intent, and errors
		// here carry a message from the string resources.
		if (TextUtils.isEmpty(text)) {
			onError(-10009, getResources().getString(R.string.nd_share_error_params_text));
		} else {
            TextObject textObj = new TextObject();
            textObj.text = text;
            WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
            weiboMsg.textObject = textObj;

            // Only hands the message off; the result arrives later in onNewIntent.
            shareHandler.shareMessage(weiboMsg, true);
		}
	}

	private void shareImage(Uri imageUri) {
        byte[] imageData;
        try{
            // Only IOException is caught; on it the share stops with -10008 and returns before the
            // byte-array overload runs.
            Bitmap bmp = BitmapUtils.getBitmapFormUri(this, imageUri, false);
            imageData = BitmapUtils.getBytesByBitmap(bmp);
            bmp.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            onError(-10008, getResources().getString(R.string.nd_share_error_params_image));
            return;
        }
        // Funnels into the byte-array overload so the null check and message lookup live in one
        // place.
        shareImage(imageData);
	}
    private void shareImage(byte[] imageData){
        if (imageData == null) {
            onError(-10008, getResources().getString(R.string.nd_share_error_params_image));
        } else {
            ImageObject imgObj = new ImageObject();
            imgObj.imageData = imageData;
            WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
            weiboMsg.imageObject = imgObj;
            shareHandler.shareMessage(weiboMsg, true);
        }
    }

	private void shareUrl(String title, String summary, String shareUrl, Uri thumbUri) {
		byte[] imageData;
        try {
		    Bitmap bmp = BitmapUtils.getBitmapFormUri(this, thumbUri, true);
		    imageData = BitmapUtils.getBytesByBitmap(bmp);
		    bmp.recycle();
        } catch (IOException e) {
           e.printStackTrace();
            onError(-10012, getResources().getString(R.string.nd_share_error_params_weibo_thumb));
            return;
        }
        shareUrl(title, summary, shareUrl, imageData);
	}
    private void shareUrl(String title, String summary, String shareUrl, byte[] imageData){
        // Order differs from WeiboInternalShare: thumbnail, then URL, then title, so an intent
        // lacking both image and title reports -10012, not -10010.
        if (imageData == null) {
            onError(-10012, getResources().getString(R.string.nd_share_error_params_weibo_thumb));
        } else if (TextUtils.isEmpty(shareUrl)) {
            onError(-10011, getResources().getString(R.string.nd_share_error_params_url));
        } else if (TextUtils.isEmpty(title)) {
            onError(-10010, getResources().getString(R.string.nd_share_error_params_title));
        } else {
            WebpageObject mediaObj = new WebpageObject();
            mediaObj.title = title;
            // The summary fills the description, the default text and the text object, and may be
            // null since it is never checked.
            mediaObj.description = summary;
            mediaObj.actionUrl = shareUrl;
            mediaObj.thumbData = imageData;
            mediaObj.defaultText = summary;

            ImageObject imgObj = new ImageObject();
            // The same thumbnail bytes are also attached as a separate image object.
            imgObj.imageData = imageData;

            TextObject textObj = new TextObject();
            textObj.text = summary;

            WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
            weiboMsg.mediaObject = mediaObj;
            weiboMsg.imageObject = imgObj;
            weiboMsg.textObject = textObj;

            shareHandler.shareMessage(weiboMsg, true);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results are forwarded only when onCreate has created the handler.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

	/**
	 * Maps the SDK's three outcomes onto cancel, error -10014 with no message, and success.
	 */
	@Override
	public void onWbShareCancel() {
		onCancel();
	}

	@Override
	public void onWbShareFail() {
		onError(-10014, null);
	}

	@Override
	public void onWbShareSuccess() {
		onSuccess();
	}

	/**
	 * Each result helper skips the callback when none is stored and finishes in all cases, so
	 * every share ends by closing this activity.
	 */
	private void onError(int responesCode, String errorMsg) {
		if (WeiboInternalShare.mCallback != null) WeiboInternalShare.mCallback.onError(responesCode, errorMsg);
		finish();
	}
	private void onSuccess() {
		if (WeiboInternalShare.mCallback != null) WeiboInternalShare.mCallback.onSuccess();
		finish();
	}
	private void onCancel() {
		if (WeiboInternalShare.mCallback != null) WeiboInternalShare.mCallback.onCancel();
		finish();
	}
}
