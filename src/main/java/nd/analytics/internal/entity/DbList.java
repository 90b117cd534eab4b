/*
 * Pairs a batch of buffered records with the highest id in the batch; MaxId stays -1 until it is
 * set.
 */
package nd.analytics.internal.entity;

import java.util.List;

public class DbList<T> {
	public List<T> list;
	public long MaxId = -1;
}
