/*
 * Shows a row of icon actions in a PopupWindow anchored to a view. The constructor builds the
 * popup, inflates the layout, finds both arrows and reads the screen size; callers then add
 * ActionItem objects and optional settings before calling show(). show() measures the content,
 * places it under the anchor or above it when it would not fit, points the matching arrow at the
 * anchor's centre, rebuilds the item views, picks an animation and opens the window. While shown
 * the bar is held in GoContactApp.sQuickActionBar; dismissQuickActionBar() clears that and closes
 * the popup, and each action listener calls it before acting.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.ui.GoContactApp;

import java.util.Vector;

/**
 * Custom Quick Action List.
 */
public class QuickActionBar {
    
    /**
     * 动画类型
     */
    public static final  int ANIM_GROW_FROM_LEFT        = 1;   // 从左至右
    public static final  int ANIM_GROW_FROM_RIGHT       = 2;   // 从右至左
    public static final  int ANIM_GROW_FROM_CENTER      = 3;   // 从中间
    public static final  int ANIM_AUTO                  = 4;   // 自动根据实际的位置判断，使用以上三种
    /**
     * Shared by all bars; each constructor sets it on that bar's item layout animation.
     */
    public static final Interpolator interpolator = new CustomInterpolator();    
    
    
    /**
     * Popup background; while it is null, show() installs an empty BitmapDrawable instead.
     */
    private Drawable background;
    private Context context = null;
    /**
     * Raw Vector of ActionItem; insertion order is the left-to-right order of the icons.
     */
    private Vector actionItems;
    PopupWindow popupWindow;
    /**
     * Screen size is read once in the constructor; show() uses it for centring, the fit test, the
     * portrait or landscape sizing and the animation quarters.
     */
    private int screenWidth;
    private int screenHeight;
    private LayoutInflater layoutInflater;
    
    private View contentView;
    private ImageView upArrow;          // 箭头标识图标    
    private ImageView downArrow;        // 箭头标识图标    
    /**
     * One of the ANIM_ constants; any other value makes chooseAnimStyle leave the popup's
     * animation style untouched.
     */
    private int animType;

    /**该类实例的锚点，一般为某个按钮*/
    private View anchorView;
    
    /**
     * False unless setEnableActionsLayoutAnim(true) is called; when true, show() starts
     * layoutAnimation on the item row.
     */
    private boolean enableActionsLayoutAnim;// 是否支持该列表项的动画
    private Animation layoutAnimation;
    
    public QuickActionBar(View anchor) {
        if (actionItems == null)
            actionItems = new Vector();
        
        this.anchorView = anchor;
        context = this.anchorView.getContext();
        popupWindow = new PopupWindow(this.context);
        // Sees touches before the popup content does, which is how an outside tap dismisses the
        // bar.
        popupWindow.setTouchInterceptor(new DismissTouchListener(this));

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so it has no layout params until show() sets them.
        contentView = (ViewGroup) layoutInflater.inflate(
                R.layout.quick_action_layout, null);

        upArrow = (ImageView) contentView.findViewById(R.id.upArrow);
        downArrow = (ImageView) contentView.findViewById(R.id.downArrow);

        /* 默认动画类型 */
        animType = ANIM_AUTO;
        
        // Loaded once per bar and reused on every show().
        layoutAnimation = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.listview_item_anim);//动画
        layoutAnimation.setInterpolator(interpolator);
    }
    
    /**
     * 设置动画类型
     * 
     * @param animType
     */
    public void setAnimType(int animType) {
        this.animType = animType;
    }
    
    /**
     * 设置列表项动画，可选
     * 
     * @param set
     */
    public void setEnableActionsLayoutAnim(boolean set) {
        this.enableActionsLayoutAnim = set;
    }
    
    /**
     * Add action item
     * 
     * @param actionItem
     *            {@link ActionItem}
     */
    public void addActionItem(ActionItem actionItem) {
        // Null items are dropped, so QuickContactBar can pass the result of every addActionItem
        // helper, including those that declined.
        if (actionItem != null) {
            actionItems.add(actionItem);
        }
    }
    
    /**
     * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
     */
    public void show() {
        // Published while shown; dismissQuickActionBar() sets it back to null.
        GoContactApp.sQuickActionBar = this;

        int xPos, yPos;

        /* 取得锚点View的坐标 */
        int[] location = new int[2];
        this.anchorView.getLocationOnScreen(location);
        // Anchor bounds in screen coordinates, the same space showAtLocation positions in.
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + this.anchorView.getWidth(), location[1]
                + this.anchorView.getHeight());
        
        // Layout params must exist before measuring, because the content was inflated with no
        // parent.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        /* 计算contentView的高宽 */
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured size of the whole popup content, used for the centring and the fit test below.
        int rootHeight = contentView.getMeasuredHeight();
        int rootWidth = contentView.getMeasuredWidth();
        
        int windowPos = 0;
        
        //临时center，在下方尝试显示
        xPos = (screenWidth - rootWidth )>>1;
        // xPos centres the popup on the screen whatever the anchor position: screen 480 and
        // content 300 give 90. The -15 pulls the popup 15 px up over the anchor's bottom edge.
        yPos = -15;
        // Below the anchor is tried first, with popup top = anchor bottom + yPos. Anchor bottom
        // 700, content 150 and screen 800 give 700 - 15 + 150 = 835 > 800, so the popup flips
        // above.
        windowPos = anchorRect.bottom;
               
        //判断下方是否放得下 
        if (anchorRect.bottom + yPos + rootHeight > screenHeight) {
            //下方放不下，显示在锚点上方
            windowPos = anchorRect.top - rootHeight;
            // Flipped, the popup top is anchor top - height + 15, so it still overlaps the anchor
            // by 15 px: anchor top 650 and height 150 give 515.
            yPos = -yPos;
            
            //显示下方的箭头
            setArrowPosition(R.id.downArrow, anchorRect.centerX() - xPos - (upArrow.getMeasuredWidth() >> 1));

        }else{
            
            //显示上方的箭头
            setArrowPosition(R.id.upArrow, anchorRect.centerX() - xPos - (upArrow.getMeasuredWidth() >> 1));
        }

        // Holds the item views; its first child is kept and the items are inserted after it.
        LinearLayout linearLayout = (LinearLayout)contentView.findViewById(R.id.layout_items);

        /* 加入Action Items */
        addItemViews(linearLayout, actionItems);


        /* 动画 */
        chooseAnimStyle(screenWidth, anchorRect.centerX(), yPos < 0);
        

        if (this.background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        
        /** 计算竖屏和横屏的界面大小*/
        if (screenWidth < screenHeight) {
            // Portrait: the popup is sized by its content.
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            
        } else {
            // Landscape: a fixed width of screen minus 80 px, so 720 on an 800-wide screen, while
            // xPos was still worked out from the measured content width.
            popupWindow.setWidth(screenWidth - 80);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);            
        }    
        
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        
        // 允许接收窗口外部的触摸事件
        popupWindow.setOutsideTouchable(true);

        //设置QuickAction显示界面
        popupWindow.setContentView(contentView);

        /* 显示QuickAction */
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos + windowPos);

        // Runs on the item row each time show() is called with the flag set.
        if (enableActionsLayoutAnim)
            linearLayout.startAnimation(layoutAnimation);
    }
    
    /**
     * Add action item views
     * 
     * @param actions
     *            vector
     */
    private void addItemViews(ViewGroup linearLayout, Vector actions) {


        // With no actions the row is left as it was, including any item views from an earlier
        // show().
        if (actions == null || actions.size() == 0) {
            return;
        }
        
        // Starting at 1 keeps the layout's existing first child in front of the items. The item
        // views of an earlier show() go first, so each action appears once.
        linearLayout.removeViews(1, linearLayout.getChildCount() - 1);
        // Insertion position, starting just after the kept first child.
        int index = 1;
        for (int i = 0, size = actions.size(); i < size; i++) {
            View view = createItemView((ActionItem) actionItems.get(i));
            // Each item view carries this bar as its tag.
            view.setTag(this);            
            linearLayout.addView(view, index++);
        }
    }    
    
    /**
     * Create item view
     * 
     * @param actionItem
     * @return item view
     */
    private View createItemView(ActionItem actionItem) {
        // A fresh view is inflated for each item on every show().
        LinearLayout viewGroup = (LinearLayout) layoutInflater.inflate(
                R.layout.quick_action_item_layout, null);
        ImageView img = (ImageView) viewGroup.findViewById(R.id.img);
        TextView text = (TextView) viewGroup.findViewById(R.id.text);
        
        /* 列表图标 */
        Drawable icon = actionItem.getIcon();
        if (icon != null) {
            img.setImageDrawable(icon);            
        } else {
            // GONE, so an item without an icon takes no space in the row.
            img.setVisibility(View.GONE);
        }
        
        /* 这里不显示名称 */
        actionItem.getActionName();
        
        /* 监听 */
        viewGroup.setOnClickListener(actionItem.getOnClickListener());
        
        return viewGroup;
    }

    /**
     * Show the requested arrow and hide the other one
     * 
     * @param which
     * @param requestedX
     *            distance from the popup's left edge
     */
    private void setArrowPosition(int which, int requestedX) {
        // Any id other than upArrow selects the down arrow.
        View showArrow = (which == R.id.upArrow) ? this.upArrow
                : this.downArrow;
        View hideArrow = (which == R.id.upArrow) ? this.downArrow
                : this.upArrow;

        showArrow.setVisibility(View.VISIBLE);

        // The cast assumes the arrow's parent gives margin layout params.
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();

        // requestedX is the anchor's screen centre less the popup's x, minus half the up arrow's
        // width. For example, centre 200, popup x 50 and width 20 give 140.
        param.leftMargin = requestedX;

        // INVISIBLE rather than GONE, so the hidden arrow still keeps its space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Choose animation style for the popup.
     * 
     * @param screenWidth
     *            screen width
     * @param requestedX
     *            distance from left edge
     * @param showBelow
     *            flag to indicate where the popup should be displayed. Set TRUE if displayed below the anchor view
     *            and vice versa
     */
    private void chooseAnimStyle(int screenWidth, int requestedX, boolean showBelow) {
        // Anchor centre less half the up arrow's width. On a 480-wide screen the bounds are 120
        // and 360: arrowPos 90 picks Left, 200 Center, and 360 or more Right.
        int arrowPos = requestedX - (upArrow.getMeasuredWidth() >> 1);
        
        // Each explicit type always uses its own Left, Right or Center style; showBelow picks the
        // PopDown or PopUp variant of it.
        switch (animType) {
            case ANIM_GROW_FROM_LEFT:
                popupWindow.setAnimationStyle(showBelow ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
                break;
                
            case ANIM_GROW_FROM_RIGHT:
                popupWindow.setAnimationStyle(showBelow ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopUpMenu_Right);
                break;
                
            case ANIM_GROW_FROM_CENTER:
                popupWindow.setAnimationStyle(showBelow ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
                break;
                
            case ANIM_AUTO:
                if (arrowPos <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(showBelow ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopUpMenu_Left);
                } else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
                    popupWindow.setAnimationStyle(showBelow ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
                } else {
                    popupWindow.setAnimationStyle(showBelow ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopUpMenu_Right);
                }
                
                break;
        }
    }
    
    /**
     * 消除QuickActionBar
     */
    public void dismissQuickActionBar() {
        // The global reference is cleared before dismissing.
        GoContactApp.sQuickActionBar = null;
        popupWindow.dismiss();
    }

}
