/*
 * Plain holder for a start time, a user id kept as a String, and a GameOut value.
 */
package nd.analytics.internal.entity;

public class OutData {
	public long start;
	public String uid;
	public long GameOut;

}
