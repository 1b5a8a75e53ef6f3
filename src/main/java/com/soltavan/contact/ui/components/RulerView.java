/*
 * Vertical index ruler that draws a marker bitmap followed by a column of labels, by default # and
 * A to Z, and reports which label a touch lands on. onMeasure sets the text size from the usable
 * height and decides whether the labels fit; when they don't, labels are packed at text-size
 * spacing and the column scrolls. onDraw turns the last drag anchor into a clamped offset stored
 * in scrollOffset, which onTouchEvent then uses to map a touch back to a label index for the
 * listener. The background drawable is shown only while pressed.
 */
package com.soltavan.contact.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.theme.ThemeSkin;

public class RulerView extends View {

	private static String[] defaultLabels = new String[] { "#", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	private String[] labels = null;
	/** The current size of text for the labels. */
	private float labelTextSize = 22.0f;
	/** The distance between two labels. */
	private float labelSpacing = 22.0f;

	/** How tall the ruler is in pixels. */
	private int trackHeight = 0;
	/** How tall the content is in pixels. */
	private int contentLength = 0;
	/** The y location of the last touch of a drag. */
	private int dragAnchor = 0;

	/**
	 * Content movement per pixel of drag anchor, set in onMeasure as contentLength / trackHeight -
	 * 1.
	 */
	private float scrollRatio = 0f;

	private int width;

	private int height;

	private Paint textPaint;

	/**
	 * Content length minus track height; bounds how far the content may scroll upward.
	 */
	private int maxOffset = 0;

	private int paddingTop = 0;

	private int paddingBottom = 0;

	private RulerViewListener listener;

	private int lastTouchY = 0;

	private Drawable background;

	private boolean scrollable = false;

	/**
	 * Pixels a touch must travel from lastTouchY before dragAnchor starts following it.
	 */
	private int moveThreshold = 20;

	/** The bitmap drawn above the labels. */
	private Bitmap markerBitmap;
	
	/**
	 * Top of the content as drawn in the last onDraw; onTouchEvent maps touches against this
	 * value.
	 */
	int scrollOffset = 0;

	public RulerView(Context context) {
		super(context);
		initLabelView();
		loadBackground();
		labels = defaultLabels;
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabelView();
		loadBackground();
		labels = defaultLabels;
	}

	public final void initLabelView() {
		// 设置ruler字体颜色
		Integer color = ThemeSkin.getInstance(GoContactApp.getInstances())
				.getColor(
						"Color",
						"contact_ruler_letter_color",
						"android:textColor",
						29);
		int textColor = color != null ? color.intValue() : 0x4C000000;

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}

	private void loadBackground() {
		background = getBackground();
		setBackgroundDrawable(background);
		markerBitmap = BitmapFactory.decodeResource(getContext().getResources(), com.soltavan.contact.R.drawable.theme_ruler_track);
	}

	/**
	 * Only an EXACTLY spec updates height; any other mode returns the stored height, which starts
	 * at 0.
	 */
	private int measureHeight(int heightMeasureSpec) {
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			height = specSize;
			break;
		}
		return height;
	}

	private int measureWidth(int widthMeasureSpec) {
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		switch (specMode) {
		case MeasureSpec.EXACTLY:
			width = specSize;
			break;
		}
		return width;
	}

	public void setLabel(String[] labels) {
		this.labels = labels;
		// Spacing and scrolling follow the label count, which onMeasure reads.
		requestLayout();
		invalidate();
	}

	public String getLabel(int position) {
		return labels[position];
	}

	public int getRuleLength() {
		return labels.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed()) {
			setBackgroundDrawable(background);
		} else {
			setBackgroundResource(0); // Remove it.
		}
		
		scrollOffset = paddingTop;

		if (scrollable) {
			// Example: paddingTop 0, dragAnchor 100 and ratio 0.5 give an offset of -50, which is
			// then kept between paddingTop and -(maxOffset - paddingBottom).
			scrollOffset = (int) (paddingTop + (-dragAnchor) * scrollRatio);
			if (scrollOffset > paddingTop) {
				scrollOffset = paddingTop;
			} else {
				if (scrollOffset < -(maxOffset - paddingBottom))
					scrollOffset = -(maxOffset - paddingBottom);
			}
		}

		canvas.drawBitmap(markerBitmap, 
				(getWidth() - markerBitmap.getWidth()) / 2+1, 
				scrollOffset, 
				null);
		
		// The first baseline sits below the marker by the text ascent plus two pixels, shifted by
		// the scroll offset; each later label moves down by labelSpacing.
		float baseline = (int) -textPaint.ascent() + markerBitmap.getHeight()+ scrollOffset+2;
		int xOffset = width / 2;
		for(int i=0;i<labels.length;i++){
			canvas.drawText(labels[i], xOffset, baseline, textPaint);
			baseline = baseline+labelSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));

		int	useableHeight	=	height	-	 getPaddingTop() - getPaddingBottom() - markerBitmap.getHeight() - 2;			
		int charNums;		
		// Chooses how many labels should fit from the usable height band; for example, 320 px is
		// under 350 and gives 20.
		if (useableHeight < 250)
			charNums=15;
		else if (useableHeight < 300)
			charNums=17;
		else if (useableHeight < 350)
			charNums=20;
		else if (useableHeight < 400)
			charNums=23;
		else if (useableHeight < 450)
			charNums=25;
		else if (useableHeight < 500)
			charNums=27;
		else
			charNums=27;

		// Integer division: 320 / 20 gives 16. With 27 labels, more than 20, spacing equals the
		// text size and scrolling turns on; with 15 labels, spacing would be 320 / 15, about 21.3,
		// with no scrolling.
		labelTextSize = useableHeight / charNums;
		if (getRuleLength() > charNums) {
			labelSpacing = labelTextSize;
			scrollable = true;
		} else {
			labelSpacing = (float) useableHeight / getRuleLength();
			scrollable = false;
		}
		paddingBottom = getPaddingBottom();
		paddingTop=getPaddingTop();
		trackHeight = height-paddingTop-paddingBottom;
		// The text size is truncated before multiplying. For example, a contentLength of 460
		// against a trackHeight of 340 gives a scrollRatio of about 0.35 and a maxOffset of 120.
		contentLength = (int)labelTextSize * getRuleLength() + markerBitmap.getHeight();
		// slider move rate
		scrollRatio = 1.0f*contentLength/trackHeight-1;
		maxOffset = contentLength-trackHeight;
		if (textPaint != null) {
			textPaint.setTextSize(labelTextSize);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled ruler still consumes the event but changes nothing.
		if (!isEnabled()) {
			return true;
		}
		invalidate();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) event.getY();
		// ACTION_DOWN falls through, so a press also selects a label.
		case MotionEvent.ACTION_MOVE:
			setPressed(true);
			int y=(int)event.getY();
			// The anchor only follows after a move of more than moveThreshold from the down point;
			// resetting lastTouchY to -moveThreshold then lets every later move at a positive y
			// pass the test, so the anchor tracks the finger continuously.
			if(Math.abs(y - lastTouchY)>moveThreshold){
				dragAnchor=y;
				lastTouchY=-moveThreshold;
			}
			
		    // Makes y relative to the first label's top using the offset from the last draw; for
		    // example, y 150, offset 0 and marker 30 give 118, which at spacing 16 is index 7.
		    y=y-scrollOffset-markerBitmap.getHeight()-2;
			int labelIndex=(int)(y/labelSpacing);   //搜索在哪个位置触摸
			//y<=0向上移动到#
			if(y<=0){
				// At or above the first label the listener receives index -1 and a null label;
				// indexes past the last label are ignored.
				if(listener!=null)
					listener.onRuleChange(-1, null,(int)event.getY());
			}else if(labelIndex<0 || labelIndex>=getRuleLength()){
			}else{
				if(listener!=null)
					listener.onRuleChange(labelIndex, getLabel(labelIndex),(int)event.getY());
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		default:
			// Up, cancel, outside and every other action clear the pressed state, so the next draw
			// removes the background.
			setPressed(false);
			break;
		}
		return true;
	}

	public void setListener(RulerViewListener l) {
		this.listener = l;
	}
	
	/**
	 * Re-applies the current background. A non-null marker drawable must be a BitmapDrawable for
	 * the cast to succeed.
	 */
	public void SetBackground(Drawable markerDrawable) {
		background = getBackground();
		setBackgroundDrawable(background);

		if (null != markerDrawable){
			markerBitmap = ((BitmapDrawable)markerDrawable).getBitmap();
		}
	}

	/**
	 * Receives the touched label index, its text and the touch y within the view.
	 */
	public interface RulerViewListener {

		public void onRuleChange(int index, String text, int pos);
		
	}
}
