/*
 * Tracks the current app session and carries it between runs through NdPreferenceFile's
 * pending-session record. The first start either resumes the stored session, keeping its start
 * time as the id, or opens a new one using the current time and posts startup. Stop writes the id
 * and stop time so the next start can decide which to do. A stored session whose gap has expired
 * is posted as finished before it is removed.
 */
package nd.analytics.internal;

import android.content.Context;

import java.lang.ref.WeakReference;

import nd.analytics.internal.entity.Session;

public class SessionRelayer
{
	private WeakReference<NdAnalyticsImpl> mImplRef ;
	private int refCount = 0;
	private long sessionId = 0;

	public SessionRelayer(NdAnalyticsImpl impl)
	{
		refCount = 0;
		sessionId = 0;
		mImplRef = new WeakReference<NdAnalyticsImpl>(impl);
	}

	public synchronized void start(Context context)
	{
		// Only the first start after a stop does any work; later starts just raise the count, and
		// a single stop ends the session whatever the count.
		refCount++;
		if (refCount <= 1)
		{
			long now = System.currentTimeMillis();
			Session session = _resumeLastSession(now);
			if (session == null)
			{
				LogUtil.log("91Analytics", "Start new session.");
				sessionId = now;
				// 记录启动信息
				onStartup();
			} else
			{
				LogUtil.log("91Analytics", "Resume last session.");
				sessionId = session.start;
			}
		}
	}

	private void onStartup()
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
			impl.postStartup();
	}

	private void onNewSession(Session session)
	{
		NdAnalyticsImpl impl = mImplRef.get();
		if (impl != null)
			impl.postSession(session);
	}

	public synchronized void stop(Context context)
	{
		if (refCount <= 0)
		{
			return;
		}
		LogUtil.log("91Analytics", "Stop session.");
		// A resumed session's record is not deleted, so this write overwrites it with the same
		// start and a new stop time.
		refCount = 0;

		// 记录session中止时间
		_recordRelaySession(sessionId, System.currentTimeMillis());
		sessionId = 0;
	}

	public synchronized long getSessionId()
	{
		return sessionId;
	}

	private Session _resumeLastSession(long now)
	{
		Session lastSession = NdPreferenceFile.getTmpSession();
		if (lastSession != null)
		{
			long lastSessionStop = lastSession.stop;
			// A stored stop later than now means the clock moved back, so the record is dropped
			// without being posted.
			if (now < lastSessionStop)
			{
				_deleteRelaySession(lastSession.start, lastSession.stop);
				return null;
			}
			else
			{

				// For example, stop 900 and now 1000 resume the session when continueSessionMills
				// exceeds 100; otherwise the old session is removed and posted, and start opens a
				// new one.
				if ((now - lastSessionStop) < Constant.continueSessionMills)
				{
					return lastSession;
				}
				// 超过时间， 删除session，开始记录新的session
				_deleteRelaySession(lastSession.start, lastSession.stop);
				onNewSession(lastSession);
			}
		}

		return null;
	}

	private void _recordRelaySession(long sessionStart, long sessionEnd)
	{
		NdPreferenceFile.recordTmpSession(sessionStart, sessionEnd, Constant.uid);
	}

	private void _deleteRelaySession(long sessionStart, long sessionEnd)
	{
		NdPreferenceFile.deleteTmpSession(sessionStart, sessionEnd);
	}

}
