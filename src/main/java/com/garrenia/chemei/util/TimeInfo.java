/*
 * Holds a start and end instant in epoch milliseconds, filled by DateUtil's day-range methods.
 */
package com.garrenia.chemei.util;

public class TimeInfo {
	private long startTime;
	private long endTime;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
