/*
 * Forwards task-reward posting to a weakly held NdAnalyticsImpl, serializing calls per instance
 * and doing nothing once that target has been collected.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionTaskReward {
	private WeakReference<NdAnalyticsImpl> mImplRef;

	public SessionTaskReward(NdAnalyticsImpl impl) {
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startTaskReward(Context context) {
		onStartTaskReward();
	}

	private void onStartTaskReward() {
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null) {
			impl.postTaskReward();
		}
	}

}
