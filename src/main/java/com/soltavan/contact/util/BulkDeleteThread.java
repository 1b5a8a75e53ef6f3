/*
 * Deletes a list of contacts one at a time on a background thread. While it runs, it holds a
 * screen-dim wake lock and keeps the contact list locked for writing. run() walks the ids, counts
 * successful deletions and advances the shared BulkDeleteUtils.progressDialog. cancel() is reached
 * through the dialog's cancel or dismiss callbacks and sets a volatile flag that is checked before
 * each deletion. Whether the run finishes or is cancelled, the finally block unlocks the list,
 * releases the wake lock, dismisses and clears the dialog, and reports the count to the listener.
 */
package com.soltavan.contact.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.soltavan.contact.ui.GoContactApp;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 批量删除
 *
 */
class BulkDeleteThread extends Thread implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	/** 要删除的联系人. */
	private ArrayList contactIds = null;

    /** The cancelled. */
    private volatile boolean cancelled;// 删除标志

    /** 回调listener. */
	private BulkDeleteUtils.onBulkDelListener deleteListener;// 回掉listener

	/** 上下文. */
    private Context context;// 上下文
    /**
     * Created in init() and acquired only for the duration of run(). finalize() releases it if it
     * is still held.
     */
    private PowerManager.WakeLock wakeLock;// 屏锁

    /**
     * Instantiates a new bulk contacts delete thread.
     *
     * @param context the context
     * @param contactIdList the contact list
     */
	public BulkDeleteThread(Context context, ArrayList contactIdList) {
		deleteListener = null;
		cancelled = false;
		contactIds = null;
        this.setName("BulkDelThread");
		init(context, contactIdList);
	}

	/**
     * 初始化操作
     *
     * @param context the context
     * @param contactIdList:要删除的联系人列表
     */
	public void init(Context context, ArrayList contactIdList) {
        this.context = context;

        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, during deletion. ON_AFTER_RELEASE lets
        // it stay on briefly after release.
        wakeLock = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Lock");
		contactIds = contactIdList;// 联系人列表
	}

	/**
	 * 设置回调Listener
	 *
	 */
	public void setDeleteListener(BulkDeleteUtils.onBulkDelListener delListener) {
		deleteListener = delListener;
	}

	/**
	 * 执行删除操作
	 *
	 */
	@Override
	public void run() {
        wakeLock.acquire();
		int deleteNum = 0;
		try 
		{
            // The lock and the filter flag are set before iterating and undone in finally, so
            // every exit path restores them, including cancellation and exceptions.
            GoContactApp.getInstances().GetContactLogic().writeContactListLock(true);
            
            GoContactApp.getInstances().GetContactLogic().setFilterDB(true);
            
            JbLog.v("TestSpeed", "BulkDeleteUtils delete contacts mList.Count+=" + contactIds.size());
			
            Iterator iterator = contactIds.iterator();
            int contactId;
            while ( iterator.hasNext() ) 
            {
            	// Each element must be an Integer. Any other type throws ClassCastException, which
            	// still runs the finally block.
            	contactId = ((Integer)iterator.next()).intValue();
                // The flag is checked after taking the id but before deleting it, so a cancelled
                // run leaves that id and all later ones untouched. The return still runs finally
                // and reports the partial count.
                if(cancelled)
                    return;
                
                // Only deletions reported as successful are counted, while progress advances for
                // every id tried. For example, 5 ids with 1 failure end at progress 5 and a
                // deleteNum of 4.
                if(GoContactApp.getInstances().GetContactLogic().delContact(contactId))
                {
                	deleteNum++;
                }
                if(BulkDeleteUtils.progressDialog != null)
                    BulkDeleteUtils.progressDialog.incrementProgressBy(1);
                yield();
            }
            
        } 	finally 
        	{
        	GoContactApp.getInstances().GetContactLogic().writeContactListLock(false);
        	
        	GoContactApp.getInstances().GetContactLogic().setFilterDB(false);
        	
            wakeLock.release();
            
            try 
            {
                // Dismissing fires onDismiss, which sets cancelled. The loop has already ended by
                // then, so this has no further effect.
                if(BulkDeleteUtils.progressDialog != null) 
                {
                    BulkDeleteUtils.progressDialog.dismiss();
                    BulkDeleteUtils.progressDialog = null;
                }
            } 
            catch(Exception e) 
            {
                e.printStackTrace();
            }
            
            // The listener is called on this worker thread, after the dialog has been cleared.
            if(deleteListener != null)
                deleteListener.onBulkDelFinish(deleteNum);
        }
    }

	/**
	 * 取消删除
	 *
	 */
	public void onCancel(DialogInterface dialog) {
		cancel();
	}
    public void finalize() {
        if(wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    public void cancel() {
        cancelled = true;
    }

	/**
	 * 对话框关闭时取消删除
	 *
	 */
	public void onDismiss(DialogInterface dialog) {
		cancel();
	}
}
