/*
 * Keeps one process-wide registry of share platforms and routes each share request to the
 * implementation configured for that platform. init fills the registry once from config entries
 * whose class exists. After that, every share call builds a new IShare by reflection, keeps it as
 * the current handler and passes it the request. Lifecycle and activity-result calls reach only
 * that latest handler, so init must come before sharing.
 */
package com.nd.share.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.nd.share.core.entity.Share;
import com.nd.share.core.entity.ShareInfo;
import com.nd.commplatform.third.mode.ShareConfig;
import com.nd.util.ShareParams;
import com.nd.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 第三方分享管理类
 */
class ShareManager {
	private static ShareManager instance;
	/**
	 * Replaced on every share call, and set to null when creation fails. Starting a second share
	 * before the first completes sends later lifecycle and result callbacks to the new handler.
	 */
	private IShare curThirdShare;
	private Set<ShareInfo> mShareSet;
	private boolean isInit = false;

	private ShareManager() {
	}

	protected static ShareManager getInstance() {

		if (null == instance) {
			synchronized (ShareManager.class) {
				if (instance == null) {
					instance = new ShareManager();
				}
			}
		}

		return instance;
	}

	protected synchronized void init(List<ShareConfig> list) {
		// A null or empty list leaves isInit false, so a later call may still initialize. After
		// one successful run, any further list is ignored, even a different one.
		if (null == list || list.isEmpty() || isInit)
			return;
		mShareSet = new HashSet<>();
		for (ShareConfig s : list) {
			if (s == null)
				continue;
			String name = s.getShareClassName();
			// Only entries that ToolUtil.isClassExist accepts are kept, so a configured platform
			// whose class is absent never shows up in getShares.
			if (ToolUtil.isClassExist(name)) {
				Share share = Share.getShare(s.getShare());
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setShare(share);
				shareInfo.setShareClassName(name);
				mShareSet.add(shareInfo);
			}
		}
		isInit = true;

	}

	List<Share> getShares() {
		List<Share> shareList = null;
		if (mShareSet != null) {
			shareList = new ArrayList<>();
			for (ShareInfo info : mShareSet) {
				shareList.add(info.getShare());
			}

			// Sorts by ascending code, so a set holding WEIBO(4) and QQ(2) gives [QQ, WEIBO]
			// despite HashSet's unspecified order. Returns null, not an empty list, before init.
			Collections.sort(shareList, new Comparator<Share>() {
				@Override
				public int compare(Share lhs, Share rhs) {
					return lhs.getCode() - rhs.getCode();
				}
			});
		}
		return shareList;
	}

	public static void setWxAppId(String appId) {
		ShareParams.setWxAppId(appId);
	}

	public static void setQqAppId(String appId) {
		ShareParams.setQqAppId(appId);
	}

	public static void setWbAppKey(String appKey) {
		ShareParams.setWbAppKey(appKey);
	}

	/**
	 * 分享文本
	 * 
	 * @param shareParam
	 * @param text
	 * @param listener
	 */
	protected void shareText(Context context, Share shareParam, String text,
							 ShareCallback listener) {
		// Any failure to find or build the handler reaches the listener as PLATFORM_NO_SUPPORT
		// with a null second argument. With no listener, the failure is dropped.
		curThirdShare = createThirdShare(context, shareParam);
		if (null == curThirdShare) {
			if (listener != null) {
				listener.onError(ShareError.PLATFORM_NO_SUPPORT,null);
			}
		} else {
			curThirdShare.shareText(context, text, listener);
		}

	}

	/**
	 * 分享URL
	 * 
	 * @param shareParam
	 * @param title
	 * @param summary
	 * @param thumb
	 * @param targetUrl
	 * @param listener
	 */
	protected void shareURL(Context context, Share shareParam, String title,
			String summary, Uri thumb, String targetUrl,
			ShareCallback listener) {
		curThirdShare = createThirdShare(context, shareParam);
		if (null == curThirdShare) {
			if (listener != null) {
				listener.onError(ShareError.PLATFORM_NO_SUPPORT,null);
			}
		} else {
			curThirdShare.shareURL(context, title, summary, thumb, targetUrl,
					listener);
		}
	}

	/**
	 * 分享URL
	 * 
	 * @param shareParam
	 * @param title
	 * @param summary
	 * @param thumb
	 * @param targetUrl
	 * @param listener
	 */
	protected void shareURL(Context context, Share shareParam, String title,
			String summary, Bitmap thumb, String targetUrl,
			ShareCallback listener) {
		curThirdShare = createThirdShare(context, shareParam);
		if (null == curThirdShare) {
			if (listener != null) {
				listener.onError(ShareError.PLATFORM_NO_SUPPORT,null);
			}
		} else {
			curThirdShare.shareURL(context, title, summary, thumb, targetUrl,
					listener);
		}
	}

	/**
	 * 分享图片
	 * 
	 * @param shareParam
	 * @param image
	 * @param listener
	 */
	protected void shareImage(Context context, Share shareParam, Uri image,
			ShareCallback listener) {
		curThirdShare = createThirdShare(context, shareParam);
		if (null == curThirdShare) {
			if (listener != null) {
				listener.onError(ShareError.PLATFORM_NO_SUPPORT,null);
			}
		} else {
			curThirdShare.shareImage(context, image, listener);
		}
	}

	/**
	 * Yields null for a null platform, an empty or unset registry, no matching entry or an empty
	 * class name, and callers report each of these as PLATFORM_NO_SUPPORT.
	 */
	private IShare createThirdShare(Context context, Share share) {
		if (share == null || mShareSet == null || mShareSet.isEmpty())
			return null;
		ShareInfo realInfo = null;
		// If several entries carry the same platform, whichever the set yields first is used.
		for (ShareInfo info : mShareSet) {
			if (info.getShare() == share) {
				realInfo = info;
				break;
			}
		}

		if (realInfo == null
				|| TextUtils.isEmpty(realInfo.getShareClassName()))
			return null;

		Class<?> shareClass = null;
		try {
			// Needs an accessible no-argument constructor. A missing class, a failed construction,
			// a class that is not an IShare or an exception from init(context) all land in the
			// catch, where they are logged and give null.
			shareClass = Class.forName(realInfo.getShareClassName());
			IShare ret = (IShare) shareClass.newInstance();
			ret.init(context);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ThirdShareManager", "exception:" + e.getMessage());
		}
		return null;
	}

	protected void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// A no-op until a share call has produced a handler.
		if (curThirdShare != null) {
			curThirdShare.onActivityResult(activity, requestCode, resultCode,
					data);
		}
	}

	protected void onStart(Activity activity) {
		if (curThirdShare != null) {
			curThirdShare.onStart(activity);
		}
	}

	protected void onStop(Activity activity) {
		if (curThirdShare != null) {
			curThirdShare.onStop(activity);
		}
	}

	protected void onResume(Activity activity) {
		if (curThirdShare != null) {
			curThirdShare.onResume(activity);
		}
	}

	protected void onPause(Activity activity) {
		if (curThirdShare != null) {
			curThirdShare.onPause(activity);
		}
	}
}
