/*
 * Plain holder for one recorded event; moduleId defaults to 0 and the other fields to Java
 * defaults.
 */
package nd.analytics.internal.entity;

import java.util.Map;

public class Event {

	public long time;
	public long uid;
	public long session;
	public int netType;
	public int moduleId = 0;
	public int eventId;
	public String label;
	public String extra;
	public String params;
	public Map<String, String> map;

}
