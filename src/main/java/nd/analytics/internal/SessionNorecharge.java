/*
 * Forwards no-recharge posting to a weakly held NdAnalyticsImpl, serializing calls per instance
 * and skipping them once that target has been collected.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionNorecharge
{
	private WeakReference<NdAnalyticsImpl> mImplRef;
	public SessionNorecharge(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startNorecharge(Context context)
	{
		onStartNorecharge();
	}

	private void onStartNorecharge()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
		{
			impl.postnorecharge();
		}
	}
}
