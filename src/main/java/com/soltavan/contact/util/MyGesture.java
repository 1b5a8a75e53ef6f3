/*
 * Feeds every touch on the registered view to a GestureDetector and checks each fling against the
 * distance, drift and speed limits. Each fling is reported to the listener with the registered
 * view. A sideways fling also turns the following lift into a cancel, so the row sees no click; a
 * vertical fling lets the lift through.
 */
package com.soltavan.contact.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Flings on a view: left (3) and right (4) along a row, and up or down (8) across rows. The
 * listener gets the event where the fling started.
 */
public class MyGesture extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	public static final int FLING_LEFT = 3;
	public static final int FLING_RIGHT = 4;
	public static final int FLING_VERTICAL = 8;

	public interface MyGestureListener {
		void onFlingEvent(View v, int direction, MotionEvent e);
	}

	private final GestureDetector detector;
	private final MyGestureListener listener;
	/**
	 * The view passed to the listener; registerTouchEvent sets it, so one instance serves one
	 * view.
	 */
	private View view;
	private int minDistance = 120;
	private int maxOffPath = 250;
	private int minVelocity = 200;
	/** Set while the event being handled ends a sideways fling. */
	private boolean swiped;

	public MyGesture(Context context, MyGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, this);
	}

	/**
	 * @param minDistance pixels a fling must travel
	 * @param maxOffPath pixels a sideways fling may drift up or down
	 * @param minVelocity pixels per second a fling must reach
	 */
	public void setSensitivity(int minDistance, int maxOffPath, int minVelocity) {
		this.minDistance = minDistance;
		this.maxOffPath = maxOffPath;
		this.minVelocity = minVelocity;
	}

	public void registerTouchEvent(View v) {
		view = v;
		v.setOnTouchListener(this);
	}

	/**
	 * The view gets every event, but the lift that ends a sideways fling becomes a cancel, so that
	 * a swipe is not also a tap on the row.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Reset for each event, so only an event that completes a fling sets it; the detector
		// calls onFling synchronously.
		swiped = false;
		detector.onTouchEvent(event);
		if (!swiped) {
			return false;
		}
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// The cancel passes through this listener again, where it is not a fling, so the view's
		// own handling receives it; the original lift is then consumed.
		v.dispatchTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// With the defaults, dx -150, dy 40 and vx -900 make a left fling; dx 100, dy 300 and vy
		// 500 fail the sideways test and count as vertical.
		if (Math.abs(dx) >= minDistance && Math.abs(dy) <= maxOffPath && Math.abs(velocityX) >= minVelocity) {
			swiped = true;
			listener.onFlingEvent(view, dx < 0 ? FLING_LEFT : FLING_RIGHT, e1);
			return true;
		}
		if (Math.abs(dy) >= minDistance && Math.abs(velocityY) >= minVelocity) {
			listener.onFlingEvent(view, FLING_VERTICAL, e1);
			return true;
		}
		return false;
	}
}
