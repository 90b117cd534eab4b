/*
 * Drives a dialog about real-name ID verification and relays each outcome to the callback supplied
 * at construction. getIdCard queries the current ID info and either finishes, passing the status
 * through, or asks the view to show the alert. openVerifyIdCard hands the same callback on to the
 * verification flow, and onCancle reports -12 with null info. Every path except showAlter closes
 * the dialog.
 */
package com.nd.commplatform.mvp.presenter;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdIdCardInfo;
import com.nd.commplatform.mvp.ipresenter.IVerifyIdCardAlterPresenter;
import com.nd.commplatform.mvp.iview.IVerifyIdCardAlterView;
import com.nd.commplatform.util.HttpToast;

public class VerifyIdCardAlterPresenter implements IVerifyIdCardAlterPresenter{
	private IVerifyIdCardAlterView mView;
	private NdCallbackListener<NdIdCardInfo> mCallback;
	public VerifyIdCardAlterPresenter(IVerifyIdCardAlterView view,NdCallbackListener<NdIdCardInfo> callback){
		mView = view;
		mCallback = callback;
	}

	@Override
	public void openVerifyIdCard(Context context) {
		NdCommplatform.getInstance().verifyIdCard(context, mCallback);
		mView.closeDialog();
	}
	
	@Override
	public void onCancle() {
		if (mCallback != null) {
			// Cancel is reported as status -12 with null info; the callback is optional, but the
			// dialog closes either way.
			mCallback.callback(-12, null);
		}
		mView.closeDialog();
	}

	@Override
	public void getIdCard() {
		mView.showLoading();
		NdCommplatform.getInstance().getIdCardInfo(mView.getContext(), new NdCallbackListener<NdIdCardInfo>() {
			@Override
			public void callback(int statusCode, NdIdCardInfo infoList) {
				if (statusCode == 0) {
					// Only these four real-name status values finish the flow, giving the caller
					// the info and closing the dialog; any other status, or null info, keeps the
					// dialog open with the alert shown.
					if(null != infoList && (infoList.getRealNameStatus() == 21015 || 
							infoList.getRealNameStatus() == 21016 ||
							infoList.getRealNameStatus() == 21030 || 
							infoList.getRealNameStatus() == 21031 )) {
						
						if (mCallback != null) {
							mCallback.callback(statusCode, infoList);
						}
						
						mView.closeDialog();
					}
					else {
						mView.showAlter();
					}
				}
				else {
					// On a failed request the toast is shown and the failing status, with whatever
					// info came back, is still forwarded before the dialog closes.
					HttpToast.showResponseToast(this, mView.getContext(), statusCode);
					if (mCallback != null) {
						mCallback.callback(statusCode, infoList);
					}
					
					mView.closeDialog();
				}
				
			}
		});
	}

}
