package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;

import com.soltavan.contact.data.collect.Lists;

import java.util.ArrayList;

/**
 * Batch-queries photo blobs for the ids the loader collects and caches each result. After every
 * pass, including a failed one, it posts message 2 to the loader's handler.
 */
class PhotoLoadThread extends HandlerThread implements Handler.Callback {
    private final StringBuilder selectionBuilder = new StringBuilder();
    private final ArrayList pendingIds = Lists.newArrayList();
    private final ArrayList selectionArgs = Lists.newArrayList();
    private final ContentResolver resolver;
    final ContactPhotoLoader loader;
    private Handler handler;

    public PhotoLoadThread(ContactPhotoLoader photoLoader, ContentResolver contentResolver) {
        super("ContactPhotoLoader");
        loader = photoLoader;
        resolver = contentResolver;
    }

    /**
     * Call only after start(), because getLooper returns null before the thread runs.
     */
    public void requestLoad() {
        if (handler == null) {
            handler = new Handler(getLooper(), this);
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An IllegalStateException from a pass is swallowed so that the completion message is
        // still sent.
        try {
            queryPhotos();
        } catch (IllegalStateException e) {
        }
        loader.handler.sendEmptyMessage(2);
        return true;
    }

    private void queryPhotos() {
        Cursor cursor;
        loader.collectLoadIds(pendingIds, selectionArgs);
        int count = pendingIds.size();
        if (count != 0) {
            selectionBuilder.setLength(0);
            selectionBuilder.append("_id IN(");
            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    selectionBuilder.append(',');
                }
                selectionBuilder.append('?');
            }
            selectionBuilder.append(')');
            cursor = null;
            // The unbalanced parentheses form valid SQL only inside one enclosing pair. The 1=0
            // empties the outer match, so rows come from view_data.
            String viewSelection="1=0) UNION ALL SELECT _id, data15 FROM view_data WHERE ("+selectionBuilder.toString();
            // Probe which selection form the provider accepts, then remember it
            if (loader.requestIndex==-1) {
        		try {
        			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, viewSelection, (String[]) selectionArgs.toArray(ContactPhotoLoader.emptyArray), null);
        			loader.requestIndex = 100;
        		} catch (Exception e1) {
        			if(cursor!=null)
        				cursor.close();
        			// These parentheses balance only inside two enclosing pairs, and the trailing
        			// exists clause is closed by them.
        			String htcSelection="1=0)) UNION ALL SELECT _id, data15 FROM view_data WHERE ("+selectionBuilder.toString()+") OR exists (select 1 from view_htc_data where (1=0";
        			try {
        				cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, htcSelection, (String[]) selectionArgs.toArray(ContactPhotoLoader.emptyArray), null);
        				loader.requestIndex = 8;
        			} catch (Exception e) {
        				if(cursor!=null)
        					cursor.close();
        				loader.requestIndex = 1;
        				cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, selectionBuilder.toString(), (String[]) selectionArgs.toArray(ContactPhotoLoader.emptyArray), null);
        			}
        		}
        	}else if(loader.requestIndex == 100) {
        		try {
        			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, viewSelection, (String[]) selectionArgs.toArray(ContactPhotoLoader.emptyArray), null);
        		} catch (Exception e) {
        			if(cursor!=null)
        				cursor.close();
        			cursor = null;
        		} 
        	}
        	else if(loader.requestIndex == 8) {
        		String htcSelection="1=0)) UNION ALL SELECT _id, data15 FROM view_data WHERE ("+selectionBuilder.toString()+") OR exists (select 1 from view_htc_data where (1=0";
        		try {
        			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, htcSelection, (String[]) selectionArgs.toArray(ContactPhotoLoader.emptyArray), null);
        		} catch (Exception e) {
        			if(cursor!=null)
        				cursor.close();
        			cursor=null;
        		} 
        	}else {
        		try
                {
                	cursor = resolver.query(ContactsContract.Data.CONTENT_URI, loader.projection, selectionBuilder.toString(), (String[]) selectionArgs.toArray(ContactPhotoLoader.emptyArray), null);
                } catch (Exception e)
                {
                	if(cursor!=null)
        				cursor.close();
        			cursor=null;
                }
        	}
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        Long contactId = Long.valueOf(cursor.getLong(0));
                        loader.cachePhoto(contactId, cursor.getBlob(1));
                        // Passing a Long calls remove(Object) rather than remove by index, so
                        // pendingIds must hold Long values.
                        pendingIds.remove(contactId);
                    }
                } finally {
                    cursor.close();
                }
            }
            // Ids that got no row back are cached with a null photo.
            int pendingCount = pendingIds.size();
            for (int i = 0; i < pendingCount; i++) {
                loader.cachePhoto((Long) pendingIds.get(i), null);
            }
        }
    }
}
