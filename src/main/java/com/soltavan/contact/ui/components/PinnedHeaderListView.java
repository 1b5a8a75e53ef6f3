package com.soltavan.contact.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that maintains a header pinned at the top of the list. The pinned header can be
 * pushed up and dissolved as needed.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Interface that ListAdapter classes should implement in order to support
     * "pinned header" functionality, where the header is fixed at the top of the
     * list as the user flicks it up and down.
     */
    public interface PinnedHeaderAdapter {

        /**
         * Pinned header state: don't show the header.
         */
        public static final int PINNED_HEADER_GONE = 0;

        /**
         * Pinned header state: show the header at the top of the list.
         */
        public static final int PINNED_HEADER_VISIBLE = 1;

        /**
         * Pinned header state: show the header. If the header extends beyond
         * the bottom of the first shown element, push it up and clip.
         */
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Computes the desired state of the pinned header for the given
         * position of the first visible list item. Allowed return values are
         * {@link #PINNED_HEADER_GONE}, {@link #PINNED_HEADER_VISIBLE} or
         * {@link #PINNED_HEADER_PUSHED_UP}.
         */
        int getPinnedHeaderState(int position);

        /**
         * Configures the pinned header view to match the first visible list item.
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter headerAdapter;
    private View pinnedHeader;
    private boolean headerVisible;

    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;

        // Disable vertical fading when the pinned header is present
        if (pinnedHeader != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement PinnedHeaderAdapter, or the cast throws. A null adapter
        // leaves headerAdapter null and turns header configuration into a no-op.
        headerAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pinnedHeader != null) {
            // The header is not a child of the list, so it has to be measured and laid out by hand
            // here.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeader != null) {

            // After every layout pass the header goes back to the top-left at its measured size
            // and is set up for the first visible row.
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (pinnedHeader == null || headerAdapter == null) {
            return;
        }

        int state = headerAdapter.getPinnedHeaderState(position);

        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE: {
                // The header keeps its layout and is only left out of dispatchDraw.
                headerVisible = false;
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE: {
                headerAdapter.configurePinnedHeader(pinnedHeader, position, 255);
                // Moved back to the top only if an earlier push-up shifted it.
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                }

                headerVisible = true;
                break;
            }

            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP: {
                View firstView = getChildAt(0);
                // With no rows shown, both position and visibility keep their previous values.
                if (firstView == null) {
                    break;
                }
                int bottom = firstView.getBottom();
                int y;
                int alpha;


                int headerTextHeight = pinnedHeader.getHeight();

                // Once the first row's bottom rises above the header's height, the header moves up
                // by the gap and fades in proportion. With header 40 and bottom 10, y is -30 and
                // alpha is 255 * 10 / 40 = 63.
                if (bottom < headerTextHeight) {
                    y = (bottom - headerTextHeight);
                    alpha = 255 * (headerTextHeight + y) / headerTextHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }

                headerAdapter.configurePinnedHeader(pinnedHeader, position, alpha);
                // Laid out again only when the offset changes, which avoids a layout on every call
                // with the same position.
                if (pinnedHeader.getTop() != y) {
                    pinnedHeader.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && pinnedHeader != null) {
            // Drawn after the rows so it covers them. This class calls configureHeaderView only
            // from onLayout, so scroll updates have to call it too.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

}
