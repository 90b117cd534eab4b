/*
 * Forwards enter-information posting to a weakly held NdAnalyticsImpl; calls are serialized per
 * instance and do nothing once the target has been collected.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionEnter
{
	private WeakReference<NdAnalyticsImpl> mImplRef ;

	public SessionEnter(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startEnterInformation(Context context)
	{
		onStartEnterInformation();
	}

	private void onStartEnterInformation()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
		{
			impl.postEnterInformation();
		}
	}
}
