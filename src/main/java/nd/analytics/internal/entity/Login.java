/*
 * Plain holder for one login's time, user id and network type.
 */
package nd.analytics.internal.entity;

public class Login {

	public long time;
	public long uid;
	public int netType;
}
