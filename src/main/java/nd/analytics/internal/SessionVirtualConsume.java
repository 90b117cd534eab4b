/*
 * Forwards virtual-consumption posting to a weakly held NdAnalyticsImpl; calls are serialized per
 * instance and do nothing once that target has been collected.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionVirtualConsume
{
	private WeakReference<NdAnalyticsImpl> mImplRef ;

	public SessionVirtualConsume(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startVirtualConsume(Context context)
	{
		onStartVirtualConsume();
	}

	private void onStartVirtualConsume()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
			impl.postVirtual();
	}

}
