/*
 * On a show-press over a list row, prepares a drag by writing shared fields of the owning
 * DragListView: the touch offset within the row, the list's screen top, the drag-handle hit
 * rectangle, a bitmap snapshot of the row, the source and drop positions, and the auto-scroll
 * bounds. Nothing is prepared when no drop listener is set or the point is over no row. A touch
 * outside the handle's horizontal span clears dragView instead.
 */
package com.soltavan.contact.ui.components;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.soltavan.contact.util.JbLog;

class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final DragListView listView;

	DragGestureListener(DragListView listView) {
		this.listView	=	listView;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		if (listView.dropListener != null) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) e.getX();
				int y = (int) e.getY();
				int itemnum = listView.pointToPosition(x, y);
				JbLog.v("itemnum>>>", ">>>>>>>>" + itemnum);
				if (itemnum != AdapterView.INVALID_POSITION) {
					// Child views are indexed from the first visible row, so the adapter position
					// is shifted by that row to find the on-screen child.
					ViewGroup item = (ViewGroup) listView.getChildAt(itemnum - listView.getFirstVisiblePosition());
					JbLog.v("itemnum>>>", ">>>>>>>>" + listView.getFirstVisiblePosition() + "---"
							+ e.getRawY() + "----" + e.getY() + "-----"
							+ item.getTop());
					listView.dragPointY = y - item.getTop();
					listView.listScreenTop = (int) e.getRawY() - y;
					View dragHandle = item
							.findViewById(com.soltavan.contact.R.id.drag_handle);
					Rect r = listView.hitRect;
					r.left = dragHandle.getLeft();
					r.right = dragHandle.getRight();
					r.top = dragHandle.getTop();
					r.bottom = dragHandle.getBottom();
					// Only the horizontal span is tested; a touch outside it leaves the snapshot,
					// positions and bounds untouched.
					if (x <= r.left || x >= r.right) {
						listView.dragView = null;
						return;
					}
					item.setDrawingCacheEnabled(true);
					if (item.getDrawingCache() != null) {
						Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());

						listView.showDragView(bm, y);
					}
					listView.dropPosition = itemnum;
					listView.sourcePosition = listView.dropPosition;
					listView.listHeight = listView.getHeight();
					int touchSlop = listView.touchSlop;
					// With height 900, y 100 and slop 16: upperBound = min(84, 300) = 84 and
					// lowerBound = max(116, 600) = 600.
					listView.upperBound = Math.min(y - touchSlop, listView.listHeight / 3);
					listView.lowerBound = Math.max(y + touchSlop, listView.listHeight * 2 / 3 );
				}
				break;
			}
		}
	}
}
