/*
 * Forwards task posting to a weakly held NdAnalyticsImpl, serializing calls per instance and doing
 * nothing once that target has been collected.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionTask
{
	private WeakReference<NdAnalyticsImpl> mImplRef ;
	public SessionTask(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startTask(Context context)
	{
		onStartTask();
	}

	private void onStartTask()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
		{
			impl.postTask();
		}
	}
}
