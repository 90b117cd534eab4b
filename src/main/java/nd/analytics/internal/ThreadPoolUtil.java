/*
 * Runs tasks on one shared cached thread pool that is created on the first execute call; because
 * the method is synchronized, only one pool is ever made.
 */
package nd.analytics.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolUtil
{
	private static ThreadPoolExecutor sThreadPool = null;
	
	public static synchronized Future<?> execute(Runnable task)
	{
		if (sThreadPool == null)
		{
			sThreadPool = (ThreadPoolExecutor)Executors.newCachedThreadPool();
		}
		
		return sThreadPool.submit(task); 
	}

}
