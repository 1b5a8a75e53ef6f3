/*
 * Shows a phone number in a floating system-alert text overlay and hides it again on request.
 * onCreate inflates the view and builds window parameters from the saved location. onStart
 * recomputes the position on each call. For intents with the popup action, event ON adds the view
 * and sets its text, but only when AndroidDevice.needShowLocation allows it. Event OFF removes the
 * view and clears its text. offsetY is the vertical position shared by onStart and onMove.
 * onDestroy detaches the view if it is still attached.
 */
package com.soltavan.contact.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.interfaces.IPopupTouchPosListener;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.JbLog;

public class GoContactsService1 extends Service implements IPopupTouchPosListener {
    /**
     * Current vertical offset of the overlay in pixels. It is reset to layoutParams.y whenever the
     * position is set, and onMove shifts it.
     */
    private int offsetY;
    /**
     * TextView对象, 弹出窗口
     */
    private TextView popupView;

    /**
     * 窗口管理器
     */
    private WindowManager windowManager;

    /**
     * LayoutParams
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 默认位置
     */
    private int defaultGravity = Gravity.CENTER_VERTICAL;

    /**
     * 事件 - 显示状态
     */
    public final static int EVENT_SWITCH_ON = 1;

    /**
     * 事件 - 隐藏状态
     */
    public final static int EVENT_SWITCH_OFF = 2;

    /**
     * 事件 - 字段名称
     */
    public final static String FIELD_EVENT = "event";

    /**
     * 号码 - 字段名称
     */
    public final static String FIELD_NUM = "num";

    /**
     * PopupService - Action
     */
    public final static String ACTION_POPWINSERVICE = "com.soltavan.action.ACTION_POPUP_SERVICE";

    /** (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /** (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        JbLog.i("PopWindowService", "onCreate");
        super.onCreate();

        LayoutInflater inflater =
            (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = (TextView) inflater.inflate(R.layout.popup_textview, null);
        popupView.setOnTouchListener(new PopupTouchListener(this));

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The saved location is stored as floats and truncated to ints here.
        int x = (int) ContactSettings.SettingStruct.mNumLocation_X;
        int y = (int) ContactSettings.SettingStruct.mNumLocation_Y;
        // Falls back to the default position when the saved y is negative or x is beyond half the
        // screen width. For example, x=300 on a 480-pixel-wide screen exceeds 240, so x becomes 0
        // and y the default. If no metrics are available, the width is 0 and any positive x
        // triggers the fallback.
        if (y < 0 || x > getScreenWidth() / 2) {
            y = getDefaultY();
            x = 0;
        }

        // With these flags, the overlay takes no key focus, lets touches pass through to the
        // window below and keeps the screen on while it is shown. It is laid out in screen
        // coordinates.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                x,
                y,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        // With TOP and CENTER_HORIZONTAL gravity, y counts from the top and x is an offset from
        // the horizontal centre, so x=0 centres the overlay.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.alpha = 1.0f;
        layoutParams.token = null;
        offsetY = layoutParams.y;
    }

    /** (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        JbLog.i("PopWindowService", "onStart");
        super.onStart(intent, startId);

        // The system may pass a null intent when restarting the service. In that case nothing
        // about the overlay changes.
        if (intent == null) {
            JbLog.e("PopWindowService", "intent is null");
            return;
        }

        if (windowManager == null) {
            JbLog.e("PopWindowService", "mWindowManager is null");
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }

        if (popupView == null) {
            JbLog.e("PopWindowService", "mTextview is null");
            LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = (TextView) inflater.inflate(R.layout.popup_textview, null);
        }

        // The position is read again on every start, so a location saved since onCreate takes
        // effect.
        int x = (int) ContactSettings.SettingStruct.mNumLocation_X;
        int y = (int) ContactSettings.SettingStruct.mNumLocation_Y;
        if (y < 0 || x > getScreenWidth() / 2) {
            y = getDefaultY();
            x = 0;
        }
        if (layoutParams == null) {
            JbLog.e("PopWindowService", "mWmlp is null");
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    x,
                    y,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.alpha = 1.0f;
            layoutParams.token = null;
            offsetY = layoutParams.y;
        } else {
            // Existing parameters are reused and only moved. This does not affect a view that is
            // already attached until it is added again or updated.
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = x;
            layoutParams.y = y;
            offsetY = layoutParams.y;
        }

        String act = intent.getAction();
        if (act != null && act.equals(ACTION_POPWINSERVICE)) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // getInt returns 0 when the key is missing, and 0 matches neither event, so such
                // an intent does nothing.
                int event = b.getInt(FIELD_EVENT);
                String num = null;
                try {
                    num = b.getString(FIELD_NUM);
                } catch (Exception e) {
                }

                if (event == EVENT_SWITCH_ON) {
                    // When location display is turned off, the view is neither added nor given
                    // text.
                    if (!AndroidDevice.needShowLocation(this.getBaseContext())) {
                        JbLog.i("popService", "onStart show, but set invisibility!");
                    } else {
                        JbLog.i("popService", "onStart show");
                        try {
                            // Adding a view that is already attached throws. The catch keeps a
                            // second ON event from failing, so it only updates the text.
                            windowManager.addView(popupView, layoutParams);
                        } catch (Exception wme) {
                            wme.printStackTrace();
                        }

                        // A missing number leaves whatever text the view already had.
                        if (num != null && popupView != null) {
                            popupView.setText(num);
                        }
                    }
                } else if (event == EVENT_SWITCH_OFF) {
                    JbLog.i("popService", "onStart disshow");
                    try {
                        // Removing a view that is not attached throws. The catch makes an OFF
                        // event with no earlier ON event harmless.
                        windowManager.removeView(popupView);
                    } catch (Exception wme) {
                        wme.printStackTrace();
                    }

                    if (popupView != null) {
                        // The text is cleared so that a later ON event without a number shows an
                        // empty overlay.
                        popupView.setText("");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // An overlay still shown from an ON event goes with the service.
        if (popupView != null && popupView.getParent() != null) {
            // A non-null parent serves as the sign that the view is still attached, which avoids
            // the exception removeView throws otherwise.
            windowManager.removeView(popupView);
        }
        super.onDestroy();
    }

    /**
     * 获取消息框高度
     * @return
     */
    private int getBackgroundHeight() {
        if (popupView != null && popupView.getBackground() != null) {
            // A drawable with no intrinsic size returns -1 here.
            return popupView.getBackground().getIntrinsicHeight();
        }
        // 10 pixels is the height used when the view or its background is missing.
        return 10;
    }

    /**
     * 获取默认Y坐标
     * @return
     */
    private int getDefaultY() {

        // The saved value is a percentage of the available height. For example, 700 pixels and 30
        // give 700 * 30 / 100 = 210. The percentage is truncated to an int before the
        // multiplication.
        int metricsY = getAvailableHeight();

        ContactSettings cs = ContactSettings.getInstances(this);
        if (cs == null) {
            // With no settings instance, the overlay goes to the very top.
            return 0;
        }
        else {
            return metricsY * (int) cs.getNumLocationPositionY() / 100;
        }
    }

    /**
     * 获取可用屏高
     * @return
     */
    private int getAvailableHeight() {
        int docorHeight = AndroidDevice.getDocorHeight(this);
        AndroidDevice.ScreenMetrics sm =  AndroidDevice.getPhysicalMetrics(this);

        int availableHeight = 0;

        if (sm != null) {
           // Subtracts the decor and the overlay's own height so the overlay fits on screen. For
           // example, 800 - 25 - 40 = 735. Without metrics the result stays 0.
           availableHeight = sm.getMetricsY() - docorHeight - getBackgroundHeight();
        }

        return availableHeight;
    }

    private int getScreenWidth() {
        AndroidDevice.ScreenMetrics sm =  AndroidDevice.getPhysicalMetrics(this);

        int screenWidth = 0;

        if (sm != null) {
            // Returns 0 when metrics are unavailable, which makes the half-width check in onCreate
            // and onStart reject any positive x.
            screenWidth = sm.getMetricsX();
        }

        return screenWidth;
    }

    @Override
    public void onMove(float x, float y) {
        if (popupView == null)
            return ;
        JbLog.i("popService", "y = " + y);
        // y is relative to the view's top. A point below its bottom moves the overlay down by the
        // overshoot, one above its top moves it up by y, and a point inside moves nothing. For
        // example, with height 40, y=55 adds 15 and y=-8 subtracts 8.
        if (y > popupView.getHeight()) {
            offsetY += (int)y - popupView.getHeight();
        } else if (y < 0) {
             offsetY += (int)y;
        }
        layoutParams.y = offsetY;
        // The view must be attached to the window manager, or updateViewLayout throws.
        windowManager.updateViewLayout(popupView, layoutParams);
    }
}
