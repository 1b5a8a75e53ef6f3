package com.soltavan.contact.util;

/**
 * Screen size in pixels.
 */
public class AndroidDevice$ScreenMetrics {
	private final int metricsX;
	private final int metricsY;

	public AndroidDevice$ScreenMetrics(int x, int y) {
		metricsX = x;
		metricsY = y;
	}

	public int getMetricsX() {
		return metricsX;
	}

	public int getMetricsY() {
		return metricsY;
	}
}
