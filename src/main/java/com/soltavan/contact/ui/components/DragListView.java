/*
 * ListView whose rows can be dragged to a new position. A floating ImageView holding a bitmap of
 * the row is added to the window and follows the finger, and the row under it gives the drop
 * position. On release, a DropListener receives the source and target positions. Touches also go
 * to a GestureDetector that is built around DragGestureListener on the first intercept; without a
 * drop listener or a floating view, the list behaves as a plain ListView.
 */
package com.soltavan.contact.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltavan.contact.ui.theme.ThemeSkin;

public class DragListView extends ListView
{
    public interface DropListener 
    {
        public void drop(int from, int to);
    }

    DropListener dropListener;
    int dropPosition;
    int sourcePosition;
    int listScreenTop;
    int dragPointY;
    int listHeight;
    int upperBound;
    int lowerBound;

    ImageView dragView;

    Rect hitRect = new Rect();

    /**
     * touchOffset and dragPointY are both subtracted from the finger's y before the drop row is
     * looked up.
     */
    private int touchOffset = 32;
    private int dragHandleWidth = 64;
    private int dragHandleHeight = 128;
    private int dragPadding = 8;

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;

    private GestureDetector gestureDetector;
    final int touchSlop;

    private Bitmap dragBitmap;

    private ThemeSkin themeSkin = null;

    public DragListView(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    public void setThemeskin(ThemeSkin themeSkin)
    {
		this.themeSkin = themeSkin;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // Every event reaches the gesture detector first; until the first intercept creates it,
        // events bypass it.
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }

        if (null == dropListener)
        {
            return super.onTouchEvent(event);
        }

        if (null == dragView)
        {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();

        switch (action)
        {
            // Returning true consumes the move, so the list does not scroll during a drag; a move
            // that yields -1 keeps the last drop position.
            case MotionEvent.ACTION_MOVE:
                int xr = (int) event.getX();
                int yr = (int) event.getY();
                updateDragView(xr, yr);
                int dropPosition = getDropPosition(yr);
                if ((dropPosition >= 0)
                        && ((action == MotionEvent.ACTION_DOWN) || (dropPosition != this.dropPosition)))
                {
                    this.dropPosition = dropPosition;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Rect rr = hitRect;
                dragView.getDrawingRect(rr);

                // The floating view is removed, and its bitmap recycled, before the listener runs;
                // a drop is reported only for a position from 0 to getCount() - 1.
                removeDragView();

                if ((null != dropListener) && (this.dropPosition >= 0)
                        && (this.dropPosition < getCount())) {
                    dropListener.drop(sourcePosition, this.dropPosition);
                }
                this.refreshVisibleChildren(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public  boolean onInterceptTouchEvent(MotionEvent event) 
    {
        if (null == gestureDetector) 
        {
            gestureDetector = new GestureDetector(getContext(), new DragGestureListener(this));
        }

        return super.onInterceptTouchEvent(event);
    }

    void showDragView(Bitmap bitmap, int y) 
    {
        removeDragView();

        WindowManager.LayoutParams windowParams = dragLayoutParams = new WindowManager.LayoutParams();

        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Screen coordinates are needed because of FLAG_LAYOUT_IN_SCREEN; for y 300, dragPointY
        // 20, listScreenTop 150 and padding 8, the view sits at 422.
        windowParams.y = y - dragPointY + (listScreenTop) - this.dragPadding;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Not focusable and not touchable, so touches keep reaching the list underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        if (themeSkin != null)
        {
        	iv.setBackgroundDrawable(themeSkin.getDrawable("ImageView", "group_manage_dragview", ThemeSkin.GROUPMANAGE_ID));
        }
        iv.setImageBitmap(bitmap);
        // The bitmap now belongs to this view and is recycled when the drag ends, so the caller
        // must not use it afterwards.
        this.dragBitmap = bitmap;

        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragView = iv;
    }

    private void removeDragView() 
    {
        if (null != dragView) 
        {
            ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (null != this.dragBitmap)
        {
        	this.dragBitmap.recycle();
        	this.dragBitmap = null;
        }
    }

    private void updateDragView(int x, int y ) 
    {
        WindowManager.LayoutParams windowParams = dragLayoutParams;

        windowParams.alpha = 1.0f;
        // Uses the same formula as showDragView, so the view tracks the finger vertically; x is
        // ignored.
        windowParams.y = y - dragPointY + listScreenTop - this.dragPadding;

        windowManager.updateViewLayout(dragView, windowParams);
    }

    private int getDropPosition(int y) 
    {
        // Example: y 300 with dragPointY 20 gives adjustedY 248; if that falls in child 2 while
        // position 5 is first visible, the row is 7, and since 7 <= sourcePosition 8, the result
        // is 8.
        int adjustedY = y - this.dragPointY - this.touchOffset;

        int position = getItemPositionAt(0, adjustedY);

        if (position >= 0) 
        {
            if (position <= this.sourcePosition) 
            {
                ++position;
            }

        } 
        else if (adjustedY < 0) 
        {
            // Above the first child the result is 0; below the last child, or in a gap between
            // rows, it stays -1.
            position = 0;
        }

        return position;
    }

    private void refreshVisibleChildren(boolean requestLayout) 
    {
        // Walks child indices until one is missing, then lays the children out once more and stops
        // only if that index is still empty.
        for (int i = 0;; ++i) 
        {
            View child = getChildAt(i);
            if (child == null) 
            {
                if (requestLayout) 
                {
                    // With requestLayout true, the adapter is set again and the first visible
                    // position and its top offset are restored, so the list does not jump.
                    int startPosition = getFirstVisiblePosition();
                    int startTop = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(startPosition, startTop);
                }

                layoutChildren();

                child = getChildAt(i);
                if (child == null) 
                {
                    break;
                }
            }
            child.setLayoutParams(child.getLayoutParams());
            child.setVisibility(View.VISIBLE);
        }
    }

    private int getItemPositionAt(final int x, final int y) 
    {
        int result = -1;
        // Reuses the shared hitRect instead of allocating one; x is fixed at 0, so only the
        // vertical position decides, and children are scanned from last to first.
        Rect hitRect = this.hitRect;
        View hitView;
        for (int i = getChildCount() - 1; i >= 0; --i) 
        {
            hitView = getChildAt(i);
            hitView.getHitRect(hitRect);

            if (hitRect.contains(x, y)) 
            {
                result = i + getFirstVisiblePosition();
                break;
            }
        }

        return result;
    }

    public void setDropListener(DropListener listener) 
    {
        dropListener = listener;
    }
}
