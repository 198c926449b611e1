/*
 * Keeps one shared start timestamp, set by start(), and reports the milliseconds elapsed since it.
 */
package com.ad.sdk.base.timing;

/**
 * SDK用于记录启动时间。
 */
public class ElapsedTimer 
{
	private long startTime = 0L;

	private static class InstanceHolder 
	{
		public static final ElapsedTimer INSTANCE = new ElapsedTimer();
	}

	private ElapsedTimer()
	{
	}
	
	public static ElapsedTimer getInstance()
	{
	 	return InstanceHolder.INSTANCE;
	}
	
	public void start()
	{
		// Only the first call records the time; later calls keep it.
		if (startTime > 0)
		{
			return;
		}
		
		startTime = System.currentTimeMillis();
	}
	
	public long getElapsedMillis() 
	{
		return System.currentTimeMillis() - startTime;
	}
}
