/*
 * Forwards account-information posting to the NdAnalyticsImpl it was built with, which is held
 * weakly so this object does not keep it reachable; once it is collected, calls do nothing.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

public class SessionAccountInformation
{
	private WeakReference<NdAnalyticsImpl> mImplRef;
	public SessionAccountInformation(NdAnalyticsImpl impl)
	{
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startAccontInformation(Context context)
	{
		onStartAccountInformation();
	}

	private void onStartAccountInformation()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
		{
			impl.postAccountInformation();
		}
	}

}
