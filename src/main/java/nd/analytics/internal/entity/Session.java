/*
 * Plain holder for one user's session start and stop times.
 */
package nd.analytics.internal.entity;

public class Session {

	public long uid;
	public long start;
	public long stop;

}
