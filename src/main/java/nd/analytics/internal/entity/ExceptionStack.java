/*
 * Plain holder for one exception's text, with a version string and a time.
 */
package nd.analytics.internal.entity;

public class ExceptionStack {
	public String version;
	public String content;
	public long time;
}
