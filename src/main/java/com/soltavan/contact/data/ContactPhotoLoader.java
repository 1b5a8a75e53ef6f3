/*
 * Loads contact photos in the background, applies them to ImageViews and caches the decoded
 * bitmaps by photo id. loadPhoto either uses a cached bitmap at once or records the view's request
 * in pendingViews and, unless paused, posts one MESSAGE_REQUEST_LOADING. handleMessage runs on the
 * thread whose Looper the handler was built on; it starts a PhotoLoadThread on first use and calls
 * requestLoad. A cache entry moves from NONE to LOADING in collectLoadIds and to LOADED in
 * cachePhoto. MESSAGE_PHOTOS_LOADED makes dispatchPendingViews apply finished photos and
 * reschedule for the rest, and pause and resume gate both scheduling and caching.
 */
package com.soltavan.contact.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.widget.ImageView;

import com.soltavan.contact.util.JbLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asynchronously loads contact photos and maintains a cache of photos.
 */
public class ContactPhotoLoader implements Handler.Callback {
    final String [] projection = new String []{ContactsContract.Data._ID,
            Photo.PHOTO
    };
    int requestIndex = -1;
    

    private static final int MESSAGE_REQUEST_LOADING = 1;

    private static final int MESSAGE_PHOTOS_LOADED = 2;

    public static final String PHOTO = Photo.PHOTO;

    private final Context context;

    private static final int NONE = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;

    /**
     * Maps a photo id to a CacheEntry that holds its slot state and a soft reference to the
     * bitmap.
     */
    private final ConcurrentHashMap photoCache =
            new ConcurrentHashMap();

    /**
     * Maps a view to the latest photo id requested for it; reusing a view for another photo
     * replaces its earlier request.
     */
    private final ConcurrentHashMap pendingViews =
            new ConcurrentHashMap();
    
    /**
     * Keeps at most one MESSAGE_REQUEST_LOADING in the queue; handleMessage clears it when it
     * takes the message.
     */
    private boolean messagePending;

    private boolean paused;

    private PhotoLoadThread loaderThread;

    final Handler handler = new Handler(this);

    public ContactPhotoLoader(Context context, int cacheSize) {
        this.context = context;
    }

    public void loadPhoto(ImageView view, long photoId) {

        // A non-positive id means there is no photo: the view's pending request is dropped and its
        // image is left unchanged.
        if (photoId <= 0) {

            pendingViews.remove(view);

            return;
        }

        // If the photo is cached, just set it and remove any pending request.
        if (applyCachedPhoto(view, photoId)) {
            pendingViews.remove(view);

            return;
        }

        // Offer the request for later processing.
        pendingViews.put(view, photoId);

        // Load images only when the activity is resumed.
        if (!paused) {
            scheduleLoad();
        }
    }


    /**
     * Returns true when the view needs nothing more. A missing entry is created in the NONE state.
     * A LOADED entry with no reference counts as done without touching the view, and a live bitmap
     * is set on the view. A collected bitmap, or an entry in any other state, is reset to NONE and
     * false is returned, so the photo gets loaded again.
     */
    private boolean applyCachedPhoto(ImageView view, long photoId) {
        if (photoCache == null) {
            return false;
        }

        CacheEntry entry = (CacheEntry) photoCache.get(photoId);
        if (entry == null) {
            entry = new CacheEntry();
            photoCache.put(photoId, entry);
        } else if (entry != null && entry.slot == LOADED) {
        	//已经加载过，如果已经释放，则再重新加载
            if (entry.cachedRef == null) {
                return true;
            }

            Bitmap bitmap = (Bitmap) entry.cachedRef.get();
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                return true;
            }

            entry.cachedRef = null;
        }

        entry.slot = NONE;
        return false;
    }

    public void clearPhoto(long photoId) {
        if (photoCache == null) {
            return;
        }

        CacheEntry entry = (CacheEntry) photoCache.get(photoId);
        if (entry == null) {
            return;
        }
        photoCache.remove(photoId);
    }

    /**
     * 停止线程；清理资源(在Activity结束时调用)
     */
    public void stop() {
        // Pausing first makes cachePhoto drop any result that arrives after this point.
        pause();

        if (loaderThread != null) {
            loaderThread.quit();
            loaderThread = null;
        }
        pendingViews.clear();
        photoCache.clear();
    }

    /**
     * 清理缓存
     */
    public void clear() {
    	pendingViews.clear();
        photoCache.clear();

    }

    /**
     * 暂停请求
     */
    public void pause() {
        this.paused = true;
    }

    /**
     * 解除暂停
     */
    public void resume() {
        this.paused = false;
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }
    }

    /**
     * 请求加载更多 内部方法
     */
    private void scheduleLoad() {
        if (!messagePending) {
            messagePending = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {//调度消息
                messagePending = false;
                if (!paused) {
                    // The loader thread is started here on the first request and reused
                    // afterwards; without a context nothing starts.
                    if (loaderThread == null && context!=null) {
                        loaderThread = new PhotoLoadThread(this,
                                context.getContentResolver());
                        loaderThread.start();
                    }

                    if (loaderThread != null) {
                        loaderThread.requestLoad();
                    }
                }
                return true;
            }

            case MESSAGE_PHOTOS_LOADED: {//头像加载完毕，设置图像
                // While paused, finished photos stay cached and views stay pending until resume
                // schedules a new request.
                if (!paused) {
                    dispatchPendingViews();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 最终请求完毕，反射到UI直接设图
     */
    private void dispatchPendingViews() {
        // ConcurrentHashMap iterators allow removal during iteration. Views whose photo is ready
        // are removed, and if any views remain, another load request is scheduled.
        if (pendingViews == null) {
            return;
        }

        Iterator iterator = pendingViews.keySet().iterator();
        if (iterator == null) {
            return;
        }

        while (iterator.hasNext()) {
            ImageView view = (ImageView) iterator.next();

            if (view == null) {
                continue;
            }

            long photoId = (Long) pendingViews.get(view);
            if (applyCachedPhoto(view, photoId)) {
                iterator.remove();
            }
        }// end while

        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }

    }

    /**
     * Results are dropped while paused. Null bytes are stored as LOADED with no reference, so that
     * photo counts as done. The bitmap is held softly, so the collector may reclaim it under
     * memory pressure, and applyCachedPhoto then reloads it; after an OutOfMemoryError nothing is
     * stored.
     */
    void cachePhoto(long photoId, byte[] photoBytes) {
        if (paused) {
            return;
        }

        CacheEntry entry = new CacheEntry();
        entry.slot = LOADED;

        if (photoBytes != null) {
            try {
                Bitmap bItmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length,
                        null);

                entry.cachedRef = new SoftReference(bItmap);
            }catch (OutOfMemoryError e){
            	JbLog.i("ContactPhotoLoader cacheBitmap", " OutOfMemoryError ="+ e.getLocalizedMessage());
            	return;
            }

        }

        photoCache.put(photoId, entry);
    }

    /**
     * 取得所有处于NONE状态的photoID，并标记为LOADING
     * 
     * @param photoIds
     * @param photoIdStrings
     */
    void collectLoadIds(ArrayList photoIds, ArrayList photoIdStrings) {
    	// Clears both output lists, then takes each pending id whose entry is in NONE and marks it
    	// LOADING, so an id shared by two views is collected once. For example, id 42 adds 42 to
    	// one list and "42" to the other.
    	photoIds.clear();
    	photoIdStrings.clear();
        Iterator iterator = pendingViews.values().iterator();
        while (iterator.hasNext()) {
            long photoId = (Long) iterator.next();

            CacheEntry entry = (CacheEntry) photoCache.get(photoId);
            if (entry != null && entry.slot == NONE) {
                entry.slot = LOADING;
                photoIds.add(photoId);
                photoIdStrings.add(((long)photoId) + "");
            }
        }
    }

    static final String[] emptyArray = new String[0];
}
