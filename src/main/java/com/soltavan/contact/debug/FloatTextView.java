/*
 * Text view for the memory overlay that, on each draw, copies its own bounds into the service's
 * shared rectangle and fills that rectangle with the service's paint before drawing the text on
 * top of it.
 */
package com.soltavan.contact.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

class FloatTextView extends TextView {
	final FloatWindowsService service;
	FloatTextView(FloatWindowsService serv,Context context){
		super(context);
		service = serv;
	}
	@Override
	protected void onDraw(Canvas canvas) {
	
		int top = getTop();
		int left = getLeft();
		int bottom = getBottom();
		int right = getRight();
		service.rect.top = top;
		service.rect.left = left;
		service.rect.right = right;
		service.rect.bottom = bottom;
		canvas.drawRect(service.rect, service.paint);
		super.onDraw(canvas);
	}
	
}
