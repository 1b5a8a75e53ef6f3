/*
 * Shows contact cells as a horizontally paged grid that the user drags or flings between pages.
 * Each non-null contact gets an inflated cell that is kept in pageItems and also added as a child
 * view. updateLayoutMetrics picks a 3x3 grid when the display is taller than wide and 3x2
 * otherwise, then derives pageCount from the item count. onMeasure sizes the view to pageCount
 * page widths, and layoutItems places each cell in its page, row and column. Touch handling moves
 * scrollX directly; scrollToPage starts a Scroller animation whose end, seen in computeScroll,
 * commits currentPage. Page changes and cell clicks are reported to an IViewEventListener.
 */
package com.soltavan.contact.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.ResourceManager;

import java.util.ArrayList;

public class PageView extends ViewGroup implements View.OnClickListener {
    /**
     * Event codes sent as the second argument of onReceiveViewEvent; this class sends SCREENCHANGE
     * when the page changes and 0 for a cell click.
     */
    public static final int INLONGPRESSMOVEING = 4;
    public static final int LEAVELONGPRESS = 3;
    public static final int SCREENCHANGE = 1;
    public static final int ENTERLONGPRESS = 2;
    private static int baseSpacing = 30;
    /**
     * X of the last touch point; while dragging it is reset on every move, so each move scrolls
     * only by the newly covered distance.
     */
    private float downX;
    private VelocityTracker velocityTracker;
    private MImage cachedBitmap;
    private MImage spareBitmap;
    /**
     * 0 when idle, 1 once a horizontal drag has begun or a touch lands on a moving page.
     */
    private int dragState = 0;
    private ArrayList contacts = null;
    /**
     * Inflated cells in contact order; a cell at index i lies on page i / itemsPerPage.
     */
    private ArrayList pageItems = new ArrayList();
    private int itemWidth = 120;
    private int itemHeight = 120;
    private IViewEventListener viewEventListener = null;
    private boolean touchEnabled = true;
    private ViewGroup curListenedView = null;
    /**
     * Width of one page, taken from the measure spec in onMeasure; it stays 0 until the first
     * measure pass.
     */
    private int pageWidth = 0;
    /**
     * Set by reLayoutAndUpdate so that onLayout repositions the cells even when the view bounds
     * did not change.
     */
    private boolean needRelayout = false;
    private boolean initialized = false;
    private int currentPage = 0;
    private int pageCount = 0;
    private final int pageEdgeOffset = 50;
    private boolean preloadAll = false;
    /**
     * Two pages' worth of items; populateItems sets preloadAll when every cell fits within that
     * amount.
     */
    private int preloadCount = 0;
    private int itemsPerPage = 0;
    /**
     * Scroll offset computed by moveScrollerAfterRotate and applied once by onLayout while
     * needsScroll is set.
     */
    private int pendingScrollX = 0;
    private boolean needsScroll = false;
    /**
     * Page being animated to, or -1 when none; computeScroll copies it into currentPage once the
     * animation ends.
     */
    private int targetPage = -1;
    private LayoutInflater inflater = null;
    /**
     * Public, but overwritten by every call to updateLayoutMetrics.
     */
    public int mRowNum = 3;
    public int mColNum = 3;
    /**
     * A move must travel more than this many pixels from downX before it counts as a drag.
     */
    private int touchSlop;
    private int maxFlingVelocity;
    private Interpolator interpolator;
    private Scroller scroller;

    /**
     * Inflation constructor: contacts is null, so populateItems adds no cells until
     * reLayoutAndUpdate supplies a list.
     */
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contacts = null;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        baseSpacing = (int) (context.getResources().getDisplayMetrics().densityDpi / 240.0F * baseSpacing);
        // Runs before populateItems so that preloadCount is already set when populateItems
        // compares against it; pageCount is 0 here because pageItems is still empty, and onMeasure
        // recomputes it.
        updateLayoutMetrics();
        populateItems();
        interpolator = new AccelerateInterpolator(1.0f);
        scroller = new Scroller(context);
        currentPage = 0;

    }

    /**
     * Builds a cell for each non-null entry of the given list immediately.
     */
    public PageView(Context context, ArrayList contacts) {
        super(context);
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        baseSpacing = (int) (context.getResources().getDisplayMetrics().densityDpi / 240F * baseSpacing);
        updateLayoutMetrics();
        populateItems();
        interpolator = new AccelerateInterpolator(1.0f);
        scroller = new Scroller(context);
        currentPage = 0;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed and keeps it out of the velocity tracker.
        if (!touchEnabled) {
            return false;
        }
        // The tracker is created lazily and is released only on an UP that ends a drag.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        // Masking with ACTION_MASK drops the pointer index and leaves only the action code.
        final int actionCode = action & MotionEvent.ACTION_MASK;
        float x = ev.getX();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                // A touch during a page animation stops the scroller, so the finger takes over
                // from the current scroll position.
                if (scroller.isFinished() == false) {
                    scroller.abortAnimation();
                }
                downX = x;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // downX is not updated before the drag starts, so the distance is measured from
                // the point where the finger went down.
                if ((int) Math.abs(x - downX) > touchSlop) {
                    dragState = 1;
                }
                if (dragState == 1) {
                    // Positive when the finger moves left, which scrolls toward later pages.
                    int deltaX = (int) (downX - x);
                    downX = x;
                    int scrollX = getScrollX();
                    // Example: with scrollX at -20 and deltaX at -80, Math.max picks -30, so
                    // scrollX stops at exactly -50.
                    if (deltaX < 0) {
                        // Dragging right is allowed only while scrollX is above -50, so the first
                        // page can be pulled at most 50 px past its edge.
                        if (scrollX > -pageEdgeOffset) {
                            // Limit how far the user can drag past the left edge.
                            scrollBy(Math.max(deltaX, -pageEdgeOffset - scrollX), 0);
                        }
                    } else if (deltaX > 0) {
                        // Without children, a leftward drag is not applied.
                        if ((getChildCount() - 1 < 0)) {
                            deltaX = 0;
                        }
                        // Stops further leftward drags once scrollX reaches (pageCount - 1) *
                        // pageWidth + 50. For example, with 3 pages 480 wide this gives 1440 -
                        // scrollX - 480 + 50 <= 0 once scrollX >= 1010, which is 50 px past the
                        // last page's start at 960.
                        if ((pageCount * pageWidth - getScrollX() - pageWidth +
                             pageEdgeOffset) <= 0) {
                            deltaX = 0;
                        }

                        if (deltaX != 0) {
                            scrollBy(deltaX, 0);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // A tap without a drag leaves the scroll alone, so the cell's click listener
                // handles it.
                if (dragState == 1) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per second, capped at the system's maximum fling
                    // velocity; a positive X velocity means the finger moved right, toward earlier
                    // pages.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                    int velocityX = (int) velocityTracker.getXVelocity();
                    JbLog.i("DiyThemeScan", "velocity is "+ velocityX);
                    // Releases slower than 1000 px/s in either direction settle on the nearest
                    // page instead of turning one.
                    if (velocityX > 1000) {
                        // Fling hard enough to move left.
                        // Don't fling across more than one page at a time.
                        scrollToPage(currentPage - 1, 0);
                    } else if (velocityX < -1000) {
                        // Fling hard enough to move right
                        // Don't fling across more than one page at a time.
                        scrollToPage(currentPage + 1, 0);
                    } else {
                        snapToNearestPage();
                    }
                    // After a plain tap the tracker is kept and keeps collecting movements into
                    // the next gesture.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }

                dragState = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A drag cut off by the system or a parent settles on the nearest page.
                if (dragState == 1) {
                    snapToNearestPage();
                }
                dragState = 0;
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Takes the gesture away from the cells once a move passes touch slop, or when a touch lands
     * while the scroller is still moving; from then on, the remaining events go to onTouchEvent.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Once a drag is in progress, every move is intercepted without rechecking.
        if (action == MotionEvent.ACTION_MOVE && dragState != 0) {
            return true;
        }

        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if ((int) Math.abs(x - downX) > touchSlop) {
                    dragState = 1;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Recorded here because onTouchEvent may never see the DOWN when a cell consumes
                // it.
                downX = x;
                // A touch on a moving page counts as a drag straight away, so the cell under the
                // finger does not also get a click.
                dragState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = 0;
                break;
        }
        return dragState != 0;
    }

    /**
     * The measured width is pageCount page widths, so every page lies inside the view and a scroll
     * of pageWidth moves by exactly one page.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Recomputed on every measure, so pageCount follows the current item count and
        // orientation.
        updateLayoutMetrics();
        int contentWidth = pageCount * width;
        pageWidth = width;
        setMeasuredDimension(contentWidth, height);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                child.measure(contentWidth, height);
            }
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cells are repositioned only when the bounds change or reLayoutAndUpdate has requested
        // it.
        if (needRelayout || changed) {
            layoutItems();
            needRelayout = false;

            // The rotation offset is applied after the cells are placed at the new width, so
            // scrollX lands on the start of currentPage; the listener then receives the page
            // number.
            if (needsScroll) {
                scrollBy(pendingScrollX, 0);
                if (viewEventListener != null) {
                    loadPagePhotos(currentPage);
                    viewEventListener.onReceiveViewEvent(this, SCREENCHANGE,
                                                         currentPage, null);
                }
                needsScroll = false;
                invalidate();
            }
        }

    }

    /**
     * Splits each page into mColNum columns and mRowNum rows, centres each cell horizontally in
     * its column and puts it at the top of its row. Example: with pageWidth 480 and 3 columns,
     * columnWidth is 160; item 10, with 9 items per page, is on page 1 (xOffset 480), row 0,
     * column 1, so a 120-wide cell gets xPadding 20 and x = 20 + 480 + 160 = 660.
     */
    private void layoutItems() {
        final int count = pageItems.size();

        final int width = pageWidth;
        int xOffset = 0;
        final int columnWidth = width / mColNum;
        int perPageCount = mRowNum * mColNum;
        int pageIndex = 0;
        int columnHeight = getHeight() / mRowNum;

        for (int i = 0; i < count; i++) {
            // xOffset changes only at the first item of each page.
            if (i % perPageCount == 0) {
                pageIndex = i / perPageCount;
                xOffset = pageIndex * pageWidth;
            }
            final ViewGroup child = (ViewGroup) pageItems.get(i);
            if (child == null) {
                break;
            }
            // Each cell's own measured size is used, so xPadding can differ from cell to cell.
            itemWidth = child.getMeasuredWidth();
            itemHeight = child.getMeasuredHeight();
            int rowNum = i % perPageCount / mColNum;
            int columnNum = i % perPageCount % mColNum;
            int xPadding = (columnWidth - itemWidth) / 2;
            int childX = 0;
            if (columnNum == 0) {
                childX = xPadding + xOffset;
            } else {
                childX = xPadding + xOffset + columnNum * columnWidth;
            }
            // Row height is the view height divided by the row count; cells are not centred
            // vertically.
            int childY = rowNum * columnHeight;
            child.layout(childX, childY, childX + itemWidth,
                         childY + itemHeight);
        }
    }

    /**
     * Derives the grid from the display's pixel size rather than from the view's size. pageCount
     * is the ceiling of items over itemsPerPage: 10 items at 9 per page gives 1 + 1 = 2 pages, and
     * 0 items gives 0 pages.
     */
    private void updateLayoutMetrics() {
        final int count = pageItems.size();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (height > width) {
            mColNum = 3;
            mRowNum = 3;
            itemsPerPage = mColNum * mRowNum;
            preloadCount = mColNum * mRowNum * 2;
        } else {

            mColNum = 3;
            mRowNum = 2;
            itemsPerPage = mColNum * mRowNum;
            preloadCount = mColNum * mRowNum * 2;
        }
        pageCount = count / itemsPerPage;
        if ((count % itemsPerPage) > 0) {
            pageCount += 1;
        }
    }

    private void populateItems() {
        preloadAll = false;
        if (contacts == null) {
            return;
        }
        final int count = contacts.size();
        ViewGroup itemView = null;
        // Null contacts get no cell, yet the tag stores the contacts index i, so a tag can differ
        // from the cell's index in pageItems.
        for (int i = 0; i < count; i++) {
            ContactInfo ci = (ContactInfo) contacts.get(i);
            try {
                if (ci != null) {
                    itemView = (LinearLayout) inflater.inflate(R.layout.
                            cell_thumb_layout, null);
                    TextView name = ((TextView) itemView
                            .findViewById(R.id.call_name));
                    ImageView iv = (ImageView) itemView
                            .findViewById(R.id.Imageview);

                    // A type-0 entry shows only the add background, with its photo and name
                    // hidden.
                    if (ci.m_Type == 0) {
                        itemView.setBackgroundResource(
                                R.drawable.addicon_bg);
                        iv.setVisibility(View.GONE);
                        name.setVisibility(View.GONE);
                    } else {
                        String trimName = "";
                        if (ci.m_Name != null) {
                            trimName = ci.m_Name.m_Value;
                        }
                        name.setText(trimName);
                        // The cell starts with a drawable from ResourceManager chosen by type and
                        // name; loadPagePhotos later requests the contact's photo by its photo id.
                        Drawable photoDrawable = ResourceManager
                                .getContactsPhoto(
                                GoContactApp.getInstances().getApplicationContext(),
                                ci.m_Type, trimName, 1);
                        iv.setImageDrawable(photoDrawable);
                    }

                    itemView.setTag(Integer.valueOf(i));
                    itemView.setOnClickListener(this);
                    pageItems.add(itemView);
                    addView(itemView);
                }
            } catch (java.lang.NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        if (pageItems.size() <= preloadCount) {
            preloadAll = true;
        }
    }

    /**
     * Stores the clicked cell for getCurListenedView and reports event 0 with page -1; with no
     * listener set, nothing is stored.
     */
    public void onClick(View v) {
        if (viewEventListener != null) {
            curListenedView = (ViewGroup) v;
            viewEventListener.onReceiveViewEvent(this, 0, -1, v);
        }
    }

    public IViewEventListener getViewEventListener() {
        return viewEventListener;
    }

    public void setViewEventListener(IViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    /**
     * Affects only onTouchEvent; onInterceptTouchEvent still tracks drags.
     */
    public void setIsResTouch(boolean enable) {
        this.touchEnabled = enable;
    }

    /**
     * Ignored while an animation is running. The listener is told about the target page when the
     * scroll starts, while currentPage changes only when computeScroll sees the animation finish.
     * The duration is 2 ms per pixel when velocity is 0 (480 px takes 960 ms); otherwise velocity
     * is used directly as the duration in milliseconds.
     */
    void scrollToPage(int whichPage, int velocity) {
        if (scroller.isFinished() == false) {
            return;
        }
        // Clamps the page into range; with pageCount 0 this yields max(0, min(p, -1)) = 0.
        whichPage = Math.max(0, Math.min(whichPage, pageCount - 1));
        targetPage = whichPage;
        if (viewEventListener != null) {
            loadPagePhotos(targetPage);
            viewEventListener.onReceiveViewEvent(this, SCREENCHANGE,
                                                 targetPage, null);
        }
        int newX = whichPage * pageWidth;
        final int delta = newX - this.getScrollX();
        if (velocity == 0) {
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        } else {

            scroller.startScroll(getScrollX(), 0, delta, 0, velocity);
        }
        invalidate();
    }

    /**
     * Only stores the offset from the current scrollX to the start of the page in the new
     * orientation. onLayout applies it once the new width is laid out. If the page no longer
     * exists, the target is the last page, which becomes the current page.
     */
    public void moveScrollerAfterRotate(int orient) {
        // The display width after rotation serves as the new page width. Example: currentPage 2,
        // width 800 and scrollX 960 give pendingScrollX 1600 - 960 = 640.
        int width = getResources().getDisplayMetrics().widthPixels;
        updateLayoutMetrics();
        int loadpagenum = -1;
        if (currentPage < pageCount) {
            pendingScrollX = currentPage * width - getScrollX();
            loadpagenum = currentPage;
        } else {
            pendingScrollX = (pageCount - 1) * width - getScrollX();
            loadpagenum = pageCount - 1;
            currentPage = Math.max(0, loadpagenum);
        }

        final int count = pageItems.size();
        for (int i = (loadpagenum - 1) * itemsPerPage; i < count &&
             i < (currentPage + 2) * itemsPerPage; i++) {
            if (i >= 0) {
                ViewGroup child = (ViewGroup) pageItems.get(i);
            }
        }
        // onLayout applies the offset only when it runs with changed bounds or with needRelayout
        // set.
        needsScroll = true;
    }

    /**
     * Runs during drawing. While the scroller runs, scrollX follows it and another frame is
     * requested. After it finishes, targetPage is committed once and then reset to -1.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Keep on drawing until the animation has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (targetPage != -1) {
            // Clamped again because pageCount may have changed since scrollToPage.
            currentPage = Math.max(0, Math.min(targetPage, pageCount - 1));
            targetPage = -1;

            if ((currentPage - 1) >= 0) {
                for (int i = (currentPage - 1) * itemsPerPage;
                     i < currentPage * itemsPerPage; i++) {
                    ViewGroup child = (ViewGroup) pageItems.get(i);

                }
            }

            final int count = pageItems.size();
            for (int i = currentPage * itemsPerPage;
                 i < (currentPage + 1) * itemsPerPage && i < count; i++) {
                ViewGroup child = (ViewGroup) pageItems.get(i);

            }

            if ((currentPage + 1) < pageCount) {
                for (int i = (currentPage + 1) * itemsPerPage;
                     i < (currentPage + 2) * itemsPerPage && i < count; i++) {
                    ViewGroup child = (ViewGroup) pageItems.get(i);

                }
            }
            if ((currentPage - 2) >= 0) {
                for (int i = (currentPage - 2) * itemsPerPage;
                     i < (currentPage - 1) * itemsPerPage; i++) {
                    ViewGroup child = (ViewGroup) pageItems.get(i);

                }
            }
            if ((currentPage + 2) < pageCount) {
                for (int i = (currentPage + 2) * itemsPerPage;
                     i < (currentPage + 3) * itemsPerPage && i < count; i++) {
                    ViewGroup child = (ViewGroup) pageItems.get(i);

                }
            }
        }
    }

    public int getTotalScreenNum() {
        // Recomputed first so the count matches the current orientation and item count.
        updateLayoutMetrics();
        return pageCount;
    }

    private void snapToNearestPage() {
        // Adding half a page before the integer division rounds to the nearest page: with
        // pageWidth 480, scrollX 250 gives 490 / 480 = 1, and scrollX 230 gives 470 / 480 = 0.
        final int page = (getScrollX() + (pageWidth / 2)) / pageWidth;
        scrollToPage(page, 0);
    }

    public ViewGroup getCurListenedView() {
        return curListenedView;
    }

    /**
     * Rebuilds every cell from the new list and applies the theme skin to each one; a null list
     * leaves the existing cells unchanged.
     */
    public void reLayoutAndUpdate(ThemeSkin skin, ArrayList contacts) {
        this.contacts = contacts;
        Drawable photoDrawable = null;
        if (this.contacts != null) {

            final int count = this.contacts.size();
            ViewGroup itemView = null;
            // The old cells are removed both from the list and as children, so cell indexes start
            // again from 0.
            pageItems.clear();
            this.removeAllViews();
            for (int i = 0; i < count; i++) {
                ContactInfo ci = (ContactInfo) this.contacts.get(i);
                try {

                    if (ci != null) {
                        itemView = (LinearLayout) inflater.inflate(R.layout.cell_thumb_layout, null);
                        // An OutOfMemoryError while skinning is absorbed after requesting garbage
                        // collection, and the cell is built without the skin.
                        try {
                            skin.loadSkin(itemView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.FAVLISTITEM_ID);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                        ImageView iv = (ImageView) itemView.findViewById(R.id.Imageview);
                        TextView tv = (TextView) itemView.findViewById(R.id.call_name);
                        if (ci.m_Type == 0) {

                            // For the add entry, the theme's drawable is used when the theme
                            // supplies one, and the built-in resource otherwise.
                            photoDrawable = ThemeSkin.getInstance(GoContactApp.getInstances()
                                    .getApplicationContext())
                                    .getDrawable("ImageView", "addfav", 32);
                            if (photoDrawable != null) {
                                itemView.setBackgroundDrawable(photoDrawable);
                                photoDrawable = null;
                            } else {
                                itemView.setBackgroundResource(R.drawable.addicon_bg);
                            }
                            iv.setVisibility(View.GONE);
                            tv.setVisibility(View.GONE);
                        } else {
                            String trimName = "";
                            if (ci.m_Name != null) {
                                trimName = ci.m_Name.m_Value;
                            }
                            tv.setText(trimName);
                            photoDrawable = ResourceManager.getContactsPhoto(GoContactApp.getInstances()
                                    .getApplicationContext(), ci.m_Type, trimName, 1);

                            iv.setImageDrawable(photoDrawable);
                            photoDrawable = null;
                        }
                        if (i >= (currentPage - 1) *
                            itemsPerPage && i < (currentPage + 2) * itemsPerPage) {


                        }

                        itemView.setTag(Integer.valueOf(i));
                        itemView.setOnClickListener(this);
                        pageItems.add(itemView);
                        addView(itemView);
                    }
                } catch (java.lang.NullPointerException ne) {
                    ne.printStackTrace();
                }

            }

            // needRelayout forces layoutItems on the next onLayout even though the view bounds may
            // be unchanged.
            needRelayout = true;
            requestLayout();
            // pageCount is recomputed at once so the check below sees the new number of pages.
            updateLayoutMetrics();
            // When the current page no longer exists, the view animates back to page 0 over 10 ms,
            // unless another animation is still running.
            if (currentPage >= pageCount) {
                currentPage = 0;
                scrollToPage(currentPage, 10);
            }
            if (viewEventListener != null) {
                loadPagePhotos(currentPage);
                viewEventListener.onReceiveViewEvent(this, SCREENCHANGE,
                                                     currentPage, null);
            }
        }

    }

    /**
     * Recycles the bitmaps of the two cached images and drops both references.
     */
    public void recycle() {

        if (this.spareBitmap != null) {
            this.spareBitmap.getBitmap().recycle();
            spareBitmap = null;
        }
        if (this.cachedBitmap != null) {
            this.cachedBitmap.getBitmap().recycle();
            cachedBitmap = null;
        }
        for (int pos = 0; pos < this.pageItems.size(); pos++) {
        }

    }

    /**
     * x and y are relative to the visible page; adding currentPage * pageWidth moves x into the
     * content coordinates that getHitRect reports. For example, with pageWidth 480 and page 1, x
     * 100 becomes 580. Only cells of currentPage are tested, and hidden cells are skipped.
     */
    public View getViewByPoint(int x, int y) {
        int perPageCount = mRowNum * mColNum;
        int maxpagenum = perPageCount * currentPage;

		x = x + currentPage * pageWidth;

		for (int i = maxpagenum; i < maxpagenum + perPageCount; i++) {
			// Reaching the end of the list ends the search, which happens on a last page that is
			// not full.
			if (i >= pageItems.size()) {
				return null;
			}
			ViewGroup item = (ViewGroup) pageItems.get(i);
			if (item == null) {
				return null;
			}
			if(item.getVisibility() != View.VISIBLE) {
				continue;
			}
			Rect rect = new Rect();
			item.getHitRect(rect);
			if (rect.contains(x, y)) {
				return item;
			}
		}
		return null;
	}

    /**
     * Requests an asynchronous photo load for each cell of the given page; for example, page 2
     * with 6 items per page covers indexes 12 to 17.
     */
    private void loadPagePhotos(int pageNumber) {
        JbLog.i("PageView", "LoadPhoto");
        int nPre = -1;
        int nNext = -1;

        if (pageNumber < pageCount - 1) {
            nNext = pageNumber + 1;
        }

        if (currentPage > 1) {
            nPre = pageNumber - 1;
        }

        int loadNum = mColNum * mRowNum;
        int from = loadNum * pageNumber;
        int to = loadNum * pageNumber + loadNum;

        for (int i = from; i < to && i < pageItems.size(); i++) {
            ViewGroup child = (ViewGroup) pageItems.get(i);
            if (child == null) {
                break;
            }

            ImageView iv = (ImageView) child.findViewById(R.id.Imageview);
			// The tag holds the cell's index into contacts, which can differ from its index in
			// pageItems.
			final ContactInfo contact = (ContactInfo)contacts.get((Integer)child.getTag());
            if (contact == null) {
                break;
            }
			GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(iv, contact.m_PhotoId);
        }
    }

	/**
	 * Reflects the grid chosen by the most recent updateLayoutMetrics call.
	 */
	public int getPerPageCount() {
		return mColNum*mRowNum;
	}
}
