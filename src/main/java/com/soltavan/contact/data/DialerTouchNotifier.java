/*
 * Reports downward flings on a dialer view. onTouch passes every event to a GestureDetector, and
 * onFling calls the IDialerTouchHandler with DIRECTION_DOWN when vertical travel exceeds 50 and
 * vertical speed exceeds 100. Every other gesture callback does nothing.
 */
package com.soltavan.contact.data;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.logic.interfaces.IDialerTouchHandler;

public class DialerTouchNotifier implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private IDialerTouchHandler touchHandler;
	private GestureDetector gestureDetector = null;
	
	public DialerTouchNotifier(IDialerTouchHandler handler) {
		touchHandler = handler;
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
	}
	
	public boolean onTouch(View v, MotionEvent event) {		
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * The branches are tested in the order left, right, down, up, and the first match wins. A
	 * fling that moves more than 50 sideways is therefore never reported, even if it also
	 * qualifies as down: dx = -80 and dy = 120 at high speed take the empty left branch. Travel is
	 * in pixels and speed in pixels per second.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(e1.getX() - e2.getX() > DialerDataDef.FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > DialerDataDef.FLING_MIN_VELOCITY) { // Fling left
		} else if(e2.getX() - e1.getX() > DialerDataDef.FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > DialerDataDef.FLING_MIN_VELOCITY) { // Fling right
		} else if(e2.getY() - e1.getY() > DialerDataDef.FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > DialerDataDef.FLING_MIN_VELOCITY) { // Fling down
			touchHandler.onFiling(IDialerTouchHandler.DIRECTION_DOWN);
		} else if(e1.getY() - e2.getY() > DialerDataDef.FLING_MIN_DISTANCE
				&& Math.abs(velocityY) > DialerDataDef.FLING_MIN_VELOCITY) { // Fling up
			
		}
		return false;
	}

}
