/*
 * Posts the out record through a weakly held NdAnalyticsImpl and coordinates it with the shared
 * Constant.isOut flag. A non-service call sets the flag and posts at once. A service call first
 * notifies NdAnalytics.onOutinformation, then waits 30 seconds and posts only if nothing has set
 * the flag in the meantime.
 */
package nd.analytics.internal;

import android.content.Context;
import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

import nd.analytics.NdAnalytics;
import nd.analytics.internal.entity.Session;

public class SessionOut
{
	private WeakReference<NdAnalyticsImpl> mImplRef1;
	private MyCount mc;
	public SessionOut(NdAnalyticsImpl impl)
	{
		mImplRef1 = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void startOut(Context context, boolean isService)
	{
		if (isService)
		{
			NdAnalytics.onOutinformation(context);
		} else
		{
			Constant.isOut = true;
		}
		if (!isService)
		{
			onStartOut();
		} else
		{
			// 30,000 ms in total with 1,000 ms ticks; only onFinish does any work.
			mc = new MyCount(30000, 1000);
			mc.start();
		}
	}

	private void onStartOut()
	{
		// Set before posting, so a pending countdown that finds the flag true will not post again.
		Constant.isOut = true;
		NdAnalyticsImpl impl = mImplRef1.get();
		if (impl != null)
		{
			impl.postOut();
		}
	}

	private Session _resumeLastSession(long now)
	{
		Session lastSession = NdPreferenceFile.getTmpSession();
		if (lastSession != null)
		{
			long lastSessionStop = lastSession.stop;
			if (now < lastSessionStop)
			{
				_deleteRelaySession(lastSession.start, lastSession.stop);
				return null;
			} else
			{

				if ((now - lastSessionStop) < Constant.continueSessionMills)
				{
					return lastSession;
				}
				// 超过时间， 删除session，开始记录新的session
				_deleteRelaySession(lastSession.start, lastSession.stop);
			}
		}

		return null;
	}

	private void _deleteRelaySession(long sessionStart, long sessionEnd)
	{
		NdPreferenceFile.deleteTmpSession(sessionStart, sessionEnd);
	}

	class MyCount extends CountDownTimer
	{
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@Override
		public void onFinish()
		{
			// If a non-service startOut set the flag during the wait, posting is skipped so the
			// record is not sent twice.
			if (!Constant.isOut)
			{
				onStartOut();
			} else
			{
				return;
			}
		}

	}
}
