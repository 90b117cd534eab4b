/*
 * Packs buffered sessions, events, event totals and exceptions into one payload, with each section
 * present only when its buffer has records. Each section's highest id is kept so that
 * consumeDownloadPayload can delete exactly what was read. buildUploadPayload returns null when
 * all four sections are empty. completed() reports whether any section reached its size threshold,
 * which tells a caller that more data may remain.
 */
package nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import nd.analytics.internal.Constant;
import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.PhoneProperty;
import nd.analytics.internal.entity.DbList;
import nd.analytics.internal.entity.Event;
import nd.analytics.internal.entity.EventAcc;
import nd.analytics.internal.entity.ExceptionStack;
import nd.analytics.internal.entity.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdUploadBufferDataAction extends NdProtocol {
	private static final int ACTION_ID = 6;
	/**
	 * Each MId holds the highest id read for its section; -1 means the section was not read, and
	 * its delete is skipped.
	 */
	private long mSessionMId = -1;
	private long mExceptionMId = -1;
	private long mEventMId = -1;
	private long mEventAccMId = -1;
	private long mAccountInfoMId = -1;
	/**
	 * A session, event or event-total section with more than 900 records sets mContinus.
	 */
	private final int MAX_COUNT = 900;
	/**
	 * Never reset inside this class, so once set it stays true for the life of the instance.
	 */
	private boolean mContinus = false;
	public NdUploadBufferDataAction(Context context) {
		super(context);
		mActionId = ACTION_ID;
		mEncryptType = 3;
		mUrl = "http://funcstatic.stats.example/api2.ashx";
	}

	@Override
	protected String buildUploadPayload() {
		boolean hasPayload = false;
		JSONObject json = new JSONObject();
		try {
			json.put("IMEI", PhoneProperty.getIMEI());
			json.put("AppVersion", PhoneProperty.getAppVersion());
			if(!TextUtils.isEmpty(Constant.channel)){
				json.put("Channel",Constant.channel);
			}
			json.put("SendTime", System.currentTimeMillis());
			json.put("TimeZone", PhoneProperty.getTimeZone());

			DbList<Session> sessionList = NdBufferData.getSessionAscend();
			List<Session> sessions = sessionList.list;
			if (sessions != null && sessions.size() > 0) {
				mSessionMId = sessionList.MaxId;
				JSONArray array = new JSONArray();
				for (Session s : sessions) {
					JSONObject so = new JSONObject();
					if(s.uid != 0){
						so.put("Uid", s.uid);
					}
					// Times is a two-element array, start then stop.
					JSONArray times = new JSONArray();
					times.put(s.start);
					times.put(s.stop);
					so.put("Times", times);
					array.put(so);
				}
				json.put("Sessions", array);
				hasPayload = true;
				if (sessions.size() > MAX_COUNT)
					mContinus = true;
			}

			DbList<Event> eventList = NdBufferData.getEventAscend();
			List<Event> events = eventList.list;
			if (events != null && events.size() > 0) {
				mEventMId = eventList.MaxId;
				JSONArray array = new JSONArray();
				for (Event e : events) {
					JSONObject jevent = new JSONObject();
					jevent.put("EventID", e.eventId);
					if(e.moduleId > 0) {
						jevent.put("ModuleID", e.moduleId);
					}
					if(e.uid != 0){
						jevent.put("Uid", e.uid);
					}
					jevent.put("Time", e.time);
					// Only the time of day is sent, as the remainder modulo 86,400,000 ms; for
					// example 90,000,000 becomes 3,600,000.
					jevent.put("Session", e.session%(24*3600*1000));
					if(TextUtils.isEmpty(e.label) == false) {
						// Labels are cut to their first 50 characters, ExtentData to 200 and
						// exception logs to 2000.
						if(e.label.length() > 50){
							jevent.put("Label", e.label.substring(0,50));
						} else {
							jevent.put("Label", e.label);
						}
					}
					if(TextUtils.isEmpty(e.params) == false) {
                        // Params must be valid JSON text; if it is not, the JSONException skips
                        // the rest of the build, but the sections already added are still returned
                        // when hasPayload is true.
                        jevent.put("Params", new JSONObject(e.params));
					}
					if(TextUtils.isEmpty(e.extra) == false) {
						if(e.extra.length() > 200){
							jevent.put("ExtentData", e.extra.substring(0,200));
						} else {
							jevent.put("ExtentData", e.extra);
						}
					}
					array.put(jevent);
				}
				json.put("Events", array);
				hasPayload = true;
				if (events.size() > MAX_COUNT)
					mContinus = true;
			}

			DbList<EventAcc> eventList1 = NdBufferData.getEventAccAscend();
			List<EventAcc> events1 = eventList1.list;
			if (events1 != null && events1.size() > 0) {
				mEventAccMId = eventList1.MaxId;
				JSONArray array = new JSONArray();
				for (EventAcc e : events1) {
					JSONObject jevent = new JSONObject();
					jevent.put("EventID", e.eventId);
					if(e.moduleId > 0) {
						jevent.put("ModuleID", e.moduleId);
					}
					jevent.put("Time", e.time);
					if(TextUtils.isEmpty(e.label) == false) {
						if(e.label.length() > 50){
							jevent.put("Label", e.label.substring(0,50));
						} else {
							jevent.put("Label", e.label);
						}
					}
					jevent.put("Count", e.count);
					array.put(jevent);
				}
				json.put("EventTotal", array);
				hasPayload = true;
				if (events1.size() > MAX_COUNT)
					mContinus = true;
			}

			DbList<ExceptionStack> exceptionList = NdBufferData.getExceptionAscend();
			List<ExceptionStack> exceptions = exceptionList.list;
			if (exceptions != null && exceptions.size() > 0) {
				mExceptionMId = exceptionList.MaxId;
				JSONArray array = new JSONArray();
				for (ExceptionStack e : exceptions) {
					JSONObject ejson = new JSONObject();
					if(e.content.length() > 2000) {
						ejson.put("Log", e.content.substring(0, 2000));
					} else {
						ejson.put("Log", e.content);
					}
					ejson.put("Time", e.time);
					array.put(ejson);
				}
				json.put("Exceptions", array);
				hasPayload = true;
				// Exceptions use a lower, inclusive threshold: 100 or more records set mContinus.
				if (exceptions.size() >= 100)
					mContinus = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null signals that there is nothing to send.
		return hasPayload?json.toString():null;
	}

	@Override
	protected void consumeDownloadPayload(String payload) {
		super.consumeDownloadPayload(payload);

		// Each section is deleted independently up to its own id.
		if (mSessionMId >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteSessionLessEqual(mSessionMId);
		}
		if (mEventMId >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteEventLessEqual(mEventMId);
		}
		if (mEventAccMId >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteEventAccLessEqual(mEventAccMId);
		}
		if (mExceptionMId >= 0) {
			// 已经发送，所以要处理掉
			NdBufferData.deleteExceptionStackLessEqual(mExceptionMId);
		}
	}



	/**
	 * Returns false once any section has hit its threshold in this instance.
	 */
	public boolean completed() {
		return !mContinus;
	}
}
