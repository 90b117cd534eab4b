/*
 * Plain holder for an event's module, id, label, time and count; moduleId starts at 0.
 */
package nd.analytics.internal.entity;

public class EventAcc {

	public long time;
	public int moduleId = 0;
	public int eventId;
	public String label;
	public long count;
}
