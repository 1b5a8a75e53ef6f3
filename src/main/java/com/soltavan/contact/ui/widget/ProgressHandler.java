/*
 * Updates a MyProgressDialog's widgets from handler messages. A determinate message turns off the
 * bar's indeterminate mode and shows the message and percent views. An indeterminate message turns
 * that mode on and hides those views. Every message, known code or not, then rewrites both texts
 * from the bar's current progress and max.
 */
package com.soltavan.contact.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

class ProgressHandler extends Handler {
    
    final MyProgressDialog dialog;
    
    ProgressHandler(MyProgressDialog dialog) {
        
        
        this.dialog = dialog;
        
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        // Update the progress bar
        if (msg.what == MESSAGE_DETERMINATE) {
            // Visibility changes only between INVISIBLE and VISIBLE, so a view set to GONE stays
            // GONE in both branches.
            if(this.dialog.progressBar != null)
            {
                this.dialog.progressBar.setIndeterminate(false);
            }
            if (this.dialog.messageView != null &&
                    this.dialog.messageView.getVisibility() == View.INVISIBLE) {
                this.dialog.messageView.setVisibility(View.VISIBLE);
            }
            if (this.dialog.percentView != null &&
                    this.dialog.percentView.getVisibility() == View.INVISIBLE) {
                this.dialog.percentView.setVisibility(View.VISIBLE);
            }
        }else if(msg.what == MESSAGE_INDETERMINATE){
        	
        	if(this.dialog.progressBar != null)
            {
                this.dialog.progressBar.setIndeterminate(true);
            }
        	
        	if (this.dialog.messageView != null &&
                    this.dialog.messageView.getVisibility() == View.VISIBLE) {
                this.dialog.messageView.setVisibility(View.INVISIBLE);
            }
            if (this.dialog.percentView != null &&
                    this.dialog.percentView.getVisibility() == View.VISIBLE) {
                this.dialog.percentView.setVisibility(View.INVISIBLE);
            }
        }
        
        // This refresh runs after either branch and also for any other message code.
        int progress = dialog.progressBar.getProgress();
        int max = this.dialog.progressBar.getMax();
        
        String message = this.dialog.messagePattern;
        this.dialog.messageView.setText(String.format(message, progress, max));
        // progressBar.getMax() is the divisor, so the value handed to percentFormat is a fraction:
        // 30 of 120 gives 0.25. messagePattern is formatted with progress first and max second.
        String percent = this.dialog.percentFormat.format((double) progress / (double) max);
        SpannableString boldPercent = new SpannableString(percent);
        boldPercent.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 
                                    boldPercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.dialog.percentView.setText(boldPercent);
    }
    
    /**
     * Only messages whose what equals one of these two codes switch the display mode.
     */
    private static final int MESSAGE_DETERMINATE = 0x100001;
    private static final int MESSAGE_INDETERMINATE = 0x100002;

}
