/*
 * Forwards pay-information posting to a weakly held NdAnalyticsImpl, serializing calls per
 * instance and doing nothing after that target has been collected.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionPay
{
	private WeakReference<NdAnalyticsImpl> mImplRef ;

	public SessionPay(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startPayInformation(Context context)
	{
		onStartPayInformation();
	}

	private void onStartPayInformation()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
			impl.postPayInformation();
	}

}
