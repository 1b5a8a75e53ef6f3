/*
 * Draws one bitmap per page in a centred row and highlights the dot at curProgress. The count and
 * the current dot are clamped whenever they are set, so onDraw can index with them directly.
 */
package com.soltavan.contact.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, centred: the current page shows the light image, the others the normal one.
 */
public class DotProgressBar extends View {
    private static final int DOT_SPACING = 6;
    private int totalNum = 0;
    private int curProgress = 0;
    private MImage normalImage;
    private MImage lightImage;

    public DotProgressBar(Context context) {
        super(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Layout is requested as well as a redraw, because the measured height comes from these
     * images.
     */
    public void SetDotbarIcon(MImage normal, MImage light) {
        normalImage = normal;
        lightImage = light;
        requestLayout();
        invalidate();
    }

    public void SetDotbarNum(int num) {
        setTotalNum(num);
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * The current dot is kept inside the new count.
     */
    public void setTotalNum(int num) {
        totalNum = Math.max(0, num);
        if (curProgress >= totalNum) {
            curProgress = Math.max(0, totalNum - 1);
        }
        invalidate();
    }

    /**
     * Clamped to 0..totalNum-1. With no dots, min gives -1 and max lifts it to 0; progress 7 with
     * 5 dots becomes 4.
     */
    public void setCurProgress(int progress) {
        curProgress = Math.max(0, Math.min(progress, totalNum - 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the taller of the two images plus the vertical padding; width is left to the
        // parent's spec.
        int height = normalImage == null ? 0 : Math.max(normalImage.getBitmap().getHeight(),
                lightImage.getBitmap().getHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (normalImage == null || lightImage == null || totalNum <= 0) {
            return;
        }
        int dotWidth = normalImage.getBitmap().getWidth();
        // Every slot is as wide as the normal image. Five dots 10 px wide give 5*10 + 4*6 = 74, so
        // in a 200 px view the first dot starts at x = 63.
        int rowWidth = totalNum * dotWidth + (totalNum - 1) * DOT_SPACING;
        int x = (getWidth() - rowWidth) / 2;
        for (int i = 0; i < totalNum; i++) {
            Bitmap dot = (i == curProgress ? lightImage : normalImage).getBitmap();
            canvas.drawBitmap(dot, x, (getHeight() - dot.getHeight()) / 2, null);
            x += dotWidth + DOT_SPACING;
        }
    }
}
