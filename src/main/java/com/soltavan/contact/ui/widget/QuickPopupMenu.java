package com.soltavan.contact.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.NumberType;
import com.soltavan.contact.util.ResourceManager;

/**
 * Shows a popup dialog next to an anchor view. It holds a contact's photo, name and number, five
 * optional image buttons and a blank pad. The constructor sizes the window and binds the views;
 * callers then set the contact, style and anchor, and show() runs onStart, which places the menu
 * by the anchor and applies the style. A button or pad click passes its tag, the last outside down
 * point and the contact to IPopupMenuListener, then cancels. While the menu is showing,
 * GoContactApp.sQuickPopupMenu refers to it.
 */
public class QuickPopupMenu extends Dialog implements View.OnClickListener {

	/**
	 * menu click listener for other ui.
	 */
	public interface IPopupMenuListener
	{
		/**
		 * button_index is the clicked view's tag, one of the CLICK_ constants. downX and downY are
		 * raw screen coordinates of the last outside ACTION_DOWN, and are 0 if none occurred since
		 * onStart.
		 */
		void onMenuClick(View v, int button_index,float downX,float downY, ContactInfo currentContact);
	}

    /**
     * The style picks how onStart arranges the buttons; any other value leaves the rows as they
     * are.
     */
    public static final int STYLE_CONTACT_OPT = 0x2001;
    public static final int STYLE_NUMBER_OPT = 0x2002;
    /**
     * Values stored in dismissReason to record why the menu closed.
     */
    public static final int DIALOG_DISMISS_NONE = 0; 
    public static final int DIALOG_DISMISS_UP = 1; 
    public static final int DIALOG_DISMISS_MOVE = 2; 
    public static final int DIALOG_DISMISS_BACK = 3; 
    /**
     * Tags given to the five buttons and the blank pad in bindViews; they reach the listener as
     * button_index.
     */
    public static final int CLICK_BUTTON0 = 0x1000;
    public static final int CLICK_BUTTON1 = 0x1001;
    public static final int CLICK_BUTTON2 = 0x1002;
    public static final int CLICK_BUTTON3 = 0x1003;
    public static final int CLICK_BUTTON4 = 0x1004;
    public static final int CLICK_BLANKPAD = 0x1005;
    private LinearLayout buttonRow0 = null;
    private LinearLayout buttonRow1 = null;
    private LinearLayout buttonRow2 = null;
    private LinearLayout buttonRow3 = null;
    private LinearLayout buttonRow4 = null;
    
    private ImageView photoView = null;
    private TextView nameView = null;
    private TextView numberView = null;
    private LinearLayout blankPad = null;
	ContactInfo contact = null;
	
	IPopupMenuListener menuListener = null;
	View anchorView =null;
	public MotionEvent mLastMotionEvent = null;
	private Context context = null;
	
	private int style = STYLE_CONTACT_OPT;
	/**
	 * Given in dip, these are converted to pixels in the constructor and later replaced by the
	 * blank pad's measured size once it is positive.
	 */
	private int menuWidth = 480;
	private int menuHeight = 282;
	/**
	 * Subtracted from the anchor's global coordinates in positionAroundAnchor to get y positions
	 * for the window.
	 */
	private int decorHeight = 25;
	private int screenHeight = 0;
	private int screenWidth = 0;
	float downX = 0;
	float downY = 0;
	/**
	 * Starts as BACK, is reset to NONE by each onStart, and is set again by outside touches and
	 * the back key.
	 */
	int dismissReason = DIALOG_DISMISS_BACK; 

	
	/**
	 * Each view using this listener must carry an Integer tag, or the cast fails. The menu is
	 * cancelled after every click, with or without a listener.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener(){
    	@Override
		public void onClick(View v) {
			if(menuListener != null)
			{
				int btnId = ((Integer) v.getTag()).intValue();
				menuListener.onMenuClick(v,btnId,downX,downY, contact);
			}
			QuickPopupMenu.this.cancel();
		} 
	};
	
	/**
	 * Screen metrics are read before iniWindowStyle, which chooses the window width from them.
	 * setContentView must come before bindViews, whose findViewById lookups need the inflated
	 * layout.
	 */
	public QuickPopupMenu(Context context,IPopupMenuListener listener) {
		super(context, R.style.QuickPopupMenu);
		JbLog.i("QuickPopupMenu", "QuickPopupMenu");
		this.context = context;
		this.menuListener = listener;
		decorHeight = AndroidDevice.getDocorHeight(context);
		screenHeight = AndroidDevice.getPhysicalMetricsForSonsor(context).getMetricsY();
		screenWidth = AndroidDevice.getPhysicalMetricsForSonsor(context).getMetricsX();
		
		menuHeight = AndroidDevice.getPixFromDip(menuHeight, context);
		menuWidth = AndroidDevice.getPixFromDip(menuWidth, context);
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.quick_popup_menu);
		
		iniWindowStyle();
		
		bindViews();  
		
		setOnDismissListener(dismissListener);
	}
	
	/**
	 * Each showing resets the dismiss reason and the recorded down point. The blank pad has no
	 * measured size before its first layout, so the first placement uses the converted dip
	 * defaults.
	 */
	@Override
	protected void onStart()
	{
		dismissReason = DIALOG_DISMISS_NONE;
		downX = 0;
		downY = 0;
		
		if(anchorView != null)
		{
			Rect anchorRect = new Rect();
			anchorView.getGlobalVisibleRect(anchorRect);
			
			int budgetHeight = blankPad.getMeasuredHeight();
			int budgetWidth = blankPad.getMeasuredWidth();
			if(budgetHeight > 0 && budgetWidth > 0)
			{
				menuHeight = budgetHeight;
				menuWidth = budgetWidth;
			}
			positionAroundAnchor(anchorRect);
		}
		
		switch(style)
		{
		case STYLE_CONTACT_OPT:
			updateButtonVisibility();
			break;
		case STYLE_NUMBER_OPT:
			applyNumberStyle();
			break;
		default:
			break;
		}
		super.onStart();
	}
	
	@Override
    public void show() {
        super.show();
        // The static reference is set only while shown; dismiss() clears it, and cancel() also
        // goes through dismiss().
        GoContactApp.sQuickPopupMenu = this;
    }
	@Override
    public void dismiss() {
        super.dismiss();
        GoContactApp.sQuickPopupMenu = null;
    }

	/**
	 * The new style takes effect at the next onStart.
	 */
	public void setStyle(int i_Style)
	{
		style = i_Style;
	}
	
	/**
	 * Index 0 to 4 selects a button row and makes it visible; any other index is ignored. In
	 * contact style, onStart may hide rows 0, 2 and 3 again.
	 */
	public void setButtonImageResource(int resid,int i_button)
	{
		switch(i_button)
		{
		case 0:
			buttonRow0.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow0.findViewById(R.id.quick_popup_menu_buttontext0)).setImageResource(resid);
			break;
		case 1:
			buttonRow1.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow1.findViewById(R.id.quick_popup_menu_buttontext1)).setImageResource(resid);
			break;
		case 2:
			buttonRow2.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow2.findViewById(R.id.quick_popup_menu_buttontext2)).setImageResource(resid);
			break;
		case 3:
			buttonRow3.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow3.findViewById(R.id.quick_popup_menu_buttontext3)).setImageResource(resid);
			break;
		case 4:
			buttonRow4.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow4.findViewById(R.id.quick_popup_menu_buttontext4)).setImageResource(resid);
			break;
		}
	}
	
	/**
	 * Same row selection as setButtonImageResource, but it sets a Drawable instead of a resource
	 * id.
	 */
	public void setButtonImageDrawable(Drawable drawable,int i_button)
	{
		switch(i_button)
		{
		case 0:
			buttonRow0.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow0.findViewById(R.id.quick_popup_menu_buttontext0)).setImageDrawable(drawable);
			break;
		case 1:
			buttonRow1.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow1.findViewById(R.id.quick_popup_menu_buttontext1)).setImageDrawable(drawable);
			break;
		case 2:
			buttonRow2.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow2.findViewById(R.id.quick_popup_menu_buttontext2)).setImageDrawable(drawable);
			break;
		case 3:
			buttonRow3.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow3.findViewById(R.id.quick_popup_menu_buttontext3)).setImageDrawable(drawable);
			break;
		case 4:
			buttonRow4.setVisibility(View.VISIBLE);
			((ImageButton)buttonRow4.findViewById(R.id.quick_popup_menu_buttontext4)).setImageDrawable(drawable);
			break;
		}
	}
	
	/**
	 * Rows 0 and 2 show only when the contact has a number or a non-empty phone list, and row 3
	 * only when it has mail. Rows 1 and 4 keep whatever state they had. A null contact changes
	 * nothing.
	 */
	private void updateButtonVisibility()
	{
		if(contact != null)
		{
			if((contact.m_Number == null) && (contact.m_PhoneList == null || contact.m_PhoneList.size()<1))
			{
				buttonRow0.setVisibility(View.GONE);
				buttonRow2.setVisibility(View.GONE);
			}else
			{
				buttonRow0.setVisibility(View.VISIBLE);
				buttonRow2.setVisibility(View.VISIBLE);
			}
			
			if((contact.m_MailList == null || contact.m_MailList.size()<1))
			{
				buttonRow3.setVisibility(View.GONE);
			}else
			{
				buttonRow3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Number style shows only rows 0 and 1, with fixed images and a width from getDipFromPix(100),
	 * and hides rows 2 to 4.
	 */
	private void applyNumberStyle()
	{
		int buttonWidth = AndroidDevice.getDipFromPix(100, context);
		buttonRow0.setVisibility(View.VISIBLE);
		ImageButton btnButton0 = (ImageButton)buttonRow0.findViewById(R.id.quick_popup_menu_buttontext0);
		btnButton0.setImageResource(R.drawable.handsfree_bg);
		btnButton0.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.FILL_PARENT));
		buttonRow1.setVisibility(View.VISIBLE);
		ImageButton btnButton1 = (ImageButton)buttonRow1.findViewById(R.id.quick_popup_menu_buttontext1);
		btnButton1.setImageResource(R.drawable.new_message);
		btnButton1.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.FILL_PARENT));
		buttonRow2.setVisibility(View.GONE);
		buttonRow3.setVisibility(View.GONE);
		buttonRow4.setVisibility(View.GONE);
	}

	
	/**
	 * Top-left gravity makes the x and y set in setPos offsets from the screen's top-left corner.
	 * In landscape the width is the screen height, so the menu is as wide as in portrait.
	 */
	public void iniWindowStyle()
	{
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.gravity = Gravity.TOP | Gravity.LEFT; 
	    
	    JbLog.i("QuickPopupMenu", "iniWindowStyle screenHeight="+ screenHeight+", screenWeight="+screenWidth);
	    
	    if(screenHeight > screenWidth)
	    {//portrail
	    	lp.width = WindowManager.LayoutParams.FILL_PARENT; 
	    }else
	    {//landscape
	    	lp.width = screenHeight ; 
	    }
	    lp.format=PixelFormat.TRANSPARENT;
	    lp.alpha=1.0f;
	    lp.dimAmount=0.5f;

	    getWindow().setAttributes(lp);
	}
	

	private void bindViews() {
		blankPad = (LinearLayout)findViewById(R.id.quick_popup_menu_layout_blankpad);
		
		buttonRow0 = (LinearLayout)findViewById(R.id.quick_popup_menu_buttonrow0);
		buttonRow1 = (LinearLayout)findViewById(R.id.quick_popup_menu_buttonrow1);
		buttonRow2 = (LinearLayout)findViewById(R.id.quick_popup_menu_buttonrow2);
		buttonRow3 = (LinearLayout)findViewById(R.id.quick_popup_menu_buttonrow3);
		buttonRow4 = (LinearLayout)findViewById(R.id.quick_popup_menu_buttonrow4);
		
		ImageButton btnButton0 = (ImageButton)buttonRow0.findViewById(R.id.quick_popup_menu_buttontext0);
		btnButton0.setOnClickListener(buttonClickListener);
		btnButton0.setTag(CLICK_BUTTON0);
		
		ImageButton btnButton1 = (ImageButton)buttonRow1.findViewById(R.id.quick_popup_menu_buttontext1);
		btnButton1.setOnClickListener(buttonClickListener);
		btnButton1.setTag(CLICK_BUTTON1);
		
		ImageButton btnButton2 = (ImageButton)buttonRow2.findViewById(R.id.quick_popup_menu_buttontext2);
		btnButton2.setOnClickListener(buttonClickListener);
		btnButton2.setTag(CLICK_BUTTON2);
		
		ImageButton btnButton3 = (ImageButton)buttonRow3.findViewById(R.id.quick_popup_menu_buttontext3);
		btnButton3.setOnClickListener(buttonClickListener);
		btnButton3.setTag(CLICK_BUTTON3);
		
		ImageButton btnButton4 = (ImageButton)buttonRow4.findViewById(R.id.quick_popup_menu_buttontext4);
		btnButton4.setOnClickListener(buttonClickListener);
		btnButton4.setTag(CLICK_BUTTON4);
		
		blankPad.setTag(CLICK_BLANKPAD);
		blankPad.setOnClickListener(buttonClickListener);
		
		photoView = (ImageView)findViewById(R.id.photoImage);
		nameView = (TextView)findViewById(R.id.quick_popup_menu_text_name);
		numberView = (TextView)findViewById(R.id.quick_popup_menu_text_num);
	}

	
	/**
	 * A placeholder photo is shown at once and asynLoadPhoto is asked to fill the same view by
	 * photo id. The number line reads as the type label, a space, then the number.
	 */
	public void setContact(ContactInfo i_Contact)
	{
		contact = i_Contact;
		if(contact != null)
		{
			if(contact.m_Name !=null && contact.m_Name.m_Value != null && contact.m_Name.m_Value.length()>0)
			{
				nameView.setText(contact.m_Name.m_Value);
			}else
			{
				nameView.setText("");
			}
			
			Drawable placeholder = ResourceManager.getContactsPhoto(GoContactApp.getInstances().getApplicationContext(), contact.m_Type, "", 1);
			photoView.setImageDrawable(placeholder);
			GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(photoView, contact.m_PhotoId);
			
			
			if(contact.m_Number != null && contact.m_Number.m_Value != null && contact.m_Number.m_Value.length()>0)
			{
				String typeName = NumberType.getNumberType(context, contact.m_Number.m_Type);
				// Falls back to the label of TYPE_OTHER when the number's own type has none.
				if(typeName == null)
				{
					typeName = NumberType.getNumberType(context, Phone.TYPE_OTHER);
				}
				
				numberView.setText(typeName + " " + contact.m_Number.m_Value);
			}else
			{
				numberView.setText("");
			}
			
		}
	}

	
	/**
	 * Moves the window by its x and y attributes, measured from the top-left because of the
	 * gravity set in iniWindowStyle.
	 */
	public void setPos(int i_x,int i_y)
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		params.y= i_y;
	    params.x = i_x;  
	    getWindow().setAttributes(params);  
	}
	
	public void bindEvent(Activity parent)
	{
		setOwnerActivity(parent);
	}

	public void setOnPopupMenuListener(IPopupMenuListener  listener)
	{
		menuListener = listener; 
	}
	
	
	
	/**
	 * A view registered through registerClickEvent becomes the anchor and opens the menu when it
	 * is clicked.
	 */
	@Override
	public void onClick(View v)
	{
		anchorView = v; 
		show(); 
	}
	
	public void setActiveView(View v)
	{
		anchorView = v; 
	}
	
	public void registerClickEvent(View v)
	{
		v.setOnClickListener(this);
	}
	
	/**
	 * The menu goes above the anchor when the space above it exceeds the menu height, and below it
	 * otherwise. The anchor's horizontal third picks the background: with screenWidth 480, a
	 * centerX under 160 is left and over 320 is right. menuHOffset is negative, so in portrait the
	 * menu overlaps the anchor by 20 dip: with top 600 and menuHeight 282, y is 318 plus that
	 * overlap. Portrait placement always uses x 0.
	 */
	private void positionAroundAnchor(Rect anchorRect)
	{
		int menuHOffset = AndroidDevice.getPixFromDip(-20, context);
		int top = anchorRect.top - decorHeight;
		int bottom = anchorRect.bottom - decorHeight;
		int centerY = anchorRect.centerY() - decorHeight;
		int centerX = anchorRect.centerX();
		
		if(screenHeight > screenWidth)
		{
			JbLog.i("QuickPopupMenu", "portrail");
			if(top > menuHeight)
			{//show above the anchor
				setPos(0,top - menuHeight - menuHOffset);
				if(centerX < screenWidth/3)
				{
					setBackgroundRes(R.drawable.g_menu_bg_top_left);
				}else if(centerX > screenWidth/3*2)
				{
					setBackgroundRes(R.drawable.g_menu_bg_top_right);
				}else
				{
					setBackgroundRes(R.drawable.g_menu_bg_top_mid);
				}
			}else
			{//show below the anchor
				setPos(0,bottom+ menuHOffset);
				if(centerX < screenWidth/3)
				{
					setBackgroundRes(R.drawable.g_menu_bg_left);
				}else if(centerX > screenWidth/3*2)
				{
					setBackgroundRes(R.drawable.g_menu_bg_right);
				}else
				{
					setBackgroundRes(R.drawable.g_menu_bg_mid);
				}
			}
		}else
		{
			JbLog.i("QuickPopupMenu", "landscape");
			if(top > menuHeight)
			{//show above the anchor
				JbLog.i("QuickPopupMenu", "show top");
				// In landscape the x also follows the anchor: the left third starts 87 px left of
				// centerX, the right third ends 87 px right of it, and the middle third is
				// centred.
				if(centerX < screenWidth/3)
				{
					setPos(centerX - 87,top - menuHeight);
					setBackgroundRes(R.drawable.g_menu_bg_top_left);
				}else if(centerX > screenWidth/3*2)
				{
					setPos(centerX - menuWidth + 87,top - menuHeight);
					setBackgroundRes(R.drawable.g_menu_bg_top_right);
				}else
				{
					setPos(centerX - menuWidth/2,top - menuHeight);
					setBackgroundRes(R.drawable.g_menu_bg_top_mid);
				}
			}else
			{//show below the anchor
				JbLog.i("QuickPopupMenu", "show buttom");
				setPos(0,bottom + menuHOffset);
				if(centerX < screenWidth/3)
				{
					setPos(centerX - 87,bottom);
					setBackgroundRes(R.drawable.g_menu_bg_left);
				}else if(centerX > screenWidth/3*2)
				{
					setPos(centerX - menuWidth + 87,bottom);
					setBackgroundRes(R.drawable.g_menu_bg_right);
				}else
				{
					setPos(centerX - menuWidth/2,bottom);
					setBackgroundRes(R.drawable.g_menu_bg_mid);
				}
			}
		}
	}
	
	
	// minimum move distance outside the window that dismisses the menu
	int touchSlop = AndroidDevice.getDipFromPix(20, getContext()); 
	
	
	/**
	 * Because super is never called, this code alone decides how outside touches close the menu.
	 * Touches inside the window return false untouched. Outside, a down only records its raw
	 * point, an up cancels, and a move cancels once its straight-line distance from that point
	 * exceeds touchSlop: dx 30 and dy 40 give 50.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		JbLog.i("QuickPopupMenu","pMemu::action: "+ event.getAction()+", rawX:" + event.getRawX()+", rawY"+event.getRawY());
		if (!isOutsideTouch(event)) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			dismissReason = DIALOG_DISMISS_UP;
			cancel();
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (event.getRawX() - downX);
			int deltaY = (int) (event.getRawY() - downY);
			int moveSpan = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
			if (moveSpan > touchSlop) {
				JbLog.i("QuickPopupMenu", "is move enough,touch_moveSpan:"+ touchSlop + ",moveSpan:"+moveSpan);
				dismissReason = DIALOG_DISMISS_MOVE;
				cancel();
				return true;
			}
			break;
		}
		return false;
		}
	
	/**
	 * The blank pad carries the background, so the chosen image frames the whole menu area.
	 */
	private void setBackgroundRes(int i_resid)
	{
		blankPad.setBackgroundResource(i_resid);
	}
	
	
	/**
	 * Runs on every dismissal and currently does nothing.
	 */
	private OnDismissListener dismissListener = new OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	};
	
	/**
	 * getX and getY are relative to this window, so a point counts as outside only beyond the
	 * decor view's bounds plus the system window touch slop on each side.
	 */
	private boolean isOutsideTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		if (x < -slop || y < -slop || x > (decorView.getWidth() + slop)
				|| y > (decorView.getHeight() + slop)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The reason is recorded before super handles the key, which cancels the dialog.
	 */
	@Override
	public void onBackPressed() {
		dismissReason = DIALOG_DISMISS_BACK;
		super.onBackPressed();
	}
}
