/*
 * Handles touches on the dial field and dial pad of the recent call screen. Touches on the field
 * move the cursor without opening the keyboard; a press on the pad changes its background, and a
 * release inside the pad resets it and dials the field's dash-free number after suspending the
 * call receiver. Other views are ignored by returning false.
 */
package com.soltavan.contact.ui;

import android.graphics.Rect;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.util.CallMonitor.CallReceiver;

class RecentCallTouchListener implements android.view.View.OnTouchListener
{

	RecentCallTouchListener(RecentCalllistActivity recentCalllistActivity) {
		activity = recentCalllistActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Without a pad layout nothing is handled, not even touches on the dial field.
		if(view != null && activity.dialPadLayout != null) {
			if(view.equals(activity.dialEditText) || view.equals(activity.dialPadLayout)){

					if(view != null && view.equals(activity.dialEditText))
					{
						// let the edit text handle the touch without showing the soft keyboard
						int inputType = activity.dialEditText.getInputType();
						activity.dialEditText.setInputType(InputType.TYPE_NULL);
						activity.dialEditText.onTouchEvent(event);
						activity.dialEditText.setInputType(inputType);
						// The cursor is forced to the end, so digits are always appended rather
						// than inserted where tapped.
						activity.dialEditText.setSelection(activity.dialEditText.getText().length());
						return true;
					}

					int action = event.getAction();
					// The pad background changes on press and resets on release.
					if(MotionEvent.ACTION_DOWN == action) {

						activity.setDialPanelBackground(2);

					} else {
							
						// Moves and cancels pass through with no change and return false.
						if(MotionEvent.ACTION_UP == action) {
							Rect rect = new Rect();
							activity.dialPadLayout.getHitRect(rect);
				            // Releasing outside the pad's hit rectangle (in its parent's coordinates,
				            // where the view-local touch is moved) resets the background without dialing.
				            if(!rect.contains((int)event.getX() + view.getLeft(), (int)event.getY() + view.getTop()))
				            {
				            	activity.setDialPanelBackground(0);
				            	return false;
				            }
						
							activity.setDialPanelBackground(0);
							if(view.equals(activity.dialEditText)){
								return false;
							}
						
							String inputNum = null;
							if(activity.dialEditText != null)
							{
								inputNum = activity.dialEditText.getText().toString().replaceAll("-","");
								RecentCalllistActivity.sInputNum = inputNum;
							}

			                // An empty field only resets the background; a number like "12-34" is
			                // stored and dialed as "1234".
			                if(inputNum == null || inputNum.length() <= 0)
			                	return false;
				            else{
							CallReceiver.suspend();
							activity.dialAndClearInput(inputNum);
				            }
						
						}
					}

				}
			return false;
			}else{
				
				return false;
			}
		
	}
	
	

	final RecentCalllistActivity activity;
}
