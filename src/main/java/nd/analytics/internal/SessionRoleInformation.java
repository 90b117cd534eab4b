/*
 * Forwards role-information posting to the NdAnalyticsImpl it was built with, held weakly; calls
 * are serialized per instance and skipped once that target is gone.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionRoleInformation
{
	private WeakReference<NdAnalyticsImpl> mImplRef ;

	public SessionRoleInformation(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startRoleInformation(Context context)
	{
		onStartRoleInformation();
	}

	private void onStartRoleInformation()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
		{
			impl.postRoleInformation();
		}
	}
}
