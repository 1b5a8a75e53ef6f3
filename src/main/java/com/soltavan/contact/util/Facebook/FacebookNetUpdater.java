/*
 * Walks a list of FacebookPicDataStruct items one at a time and fetches each missing picture from
 * its image URL. In the default mode each fetch is an asynchronous HttpDown request, and
 * binaryPostResponse advances the walk. In simple mode FacebookNetTool fetches synchronously and
 * the walk continues at once. mCurrnentUpdateIndex and mPicDataList carry the position between
 * these calls. When the index passes the end, the observer is told true.
 */
package com.soltavan.contact.util.Facebook;

import android.content.Context;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Util;
import com.soltavan.contact.util.net.HttpDown;
import com.soltavan.contact.util.net.INetEngineObserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;

public class FacebookNetUpdater implements INetEngineObserver{
    private Context context=null;
	/**
	 * Index of the item being fetched. It starts at -1 so the first requestNext moves it to 0.
	 */
	private int mCurrnentUpdateIndex=0;
	private ArrayList mPicDataList=null;
	private HttpDown mHttpTool=null;
	private boolean mUseSimpleNet=false;
	private IFBNetUpdaterHandler mObserver=null;
    public FacebookNetUpdater(Context ctx,IFBNetUpdaterHandler observer){
        context=ctx;
		mObserver=observer;
		mUseSimpleNet=false;
    }
    /**
     * A null or empty list returns false without notifying the observer. Otherwise the walk starts
     * and completion arrives later through onAllFBDataUpdated.
     */
    public boolean startQueryPicFromNet(ArrayList picDataList){
		boolean ret=false;
		if(null!=picDataList){
		    if(picDataList.size()>0){
		        mCurrnentUpdateIndex=-1;
		        mPicDataList=picDataList;
		        requestNext();
				ret=true;
		    }
		}
		return ret;
    }
    private void requestNext(){
		String url=null;
		FacebookPicDataStruct curData=null;
		// Incremented before the bounds check. For a list of 3, the calls see indexes 0, 1 and 2,
		// and the fourth call sees 3 and reports completion.
		mCurrnentUpdateIndex++;
		JbLog.i("FacebookNetUpdater", "requestNext mCurrnentUpdateIndex="+mCurrnentUpdateIndex);
		if(mPicDataList==null) {
			// request canceled
			notifyComplete(false);
		}else if(mCurrnentUpdateIndex>=mPicDataList.size()){
			// no more data
			notifyComplete(true);
		}else{
			// Created on first network request and reused for later items and later walks.
			if(null==mHttpTool){
				mHttpTool=new HttpDown(this);
				mHttpTool.setContext(context);
			}
		    curData=(FacebookPicDataStruct)mPicDataList.get(mCurrnentUpdateIndex);
		    // Skips recurse rather than loop, so each skipped item adds one nested call.
		    if(null!=curData.getPic()){
		    	// already have pic,skip to next
		    	JbLog.i("FacebookNetUpdater", "requestNext mCurrnentUpdateIndex "+mCurrnentUpdateIndex+" have");
		    	requestNext();
		    }else if(curData==null || curData.getImageUrl()==null){
				// can't find an url of this friend, skip to next
				requestNext();
		    }else{
		    	JbLog.i("FacebookNetUpdater", "requestNext mCurrnentUpdateIndex "+mCurrnentUpdateIndex+" request");
				url=curData.getImageUrl();
				// A null stream leaves this item without a picture. The walk still moves on, so
				// isAllPicOK later reports it as pending.
				if(isUseSimpleNet()){
					JbLog.i("FacebookNetUpdater", "requestNext Simple mCurrnentUpdateIndex "+mCurrnentUpdateIndex);
					InputStream bis=FacebookNetTool.requestPicFromNet(url);
					
					if(bis!=null){
						storePic(bis,mCurrnentUpdateIndex);
					}
					
					requestNext();
				}else{
				    // have url, request the pic with http
				    mHttpTool.binaryRequest(url,null);
				}
		    }
		}
    }
    
    /*
     * support for INetEngineObserver
     */ 
    @Override
    public void binaryPostResponse(int aError, HttpEntity aObjEntity, String aErrorItem){
		// aError is compared with an HTTP status. Any non-200 status, a null entity or a read
		// exception leaves the item without a picture but still advances, so one failed download
		// does not stop the walk.
		JbLog.i("FacebookNetUpdater", "binaryPostResponse aError="+aError);
		if(null!=mPicDataList){
	        InputStream accessStream=null;
	        boolean success=false;
	        if(HttpStatus.SC_OK==aError && aObjEntity!=null){
	            // store pic into the current list item
	            try {
	                accessStream=aObjEntity.getContent();
	                success=storePic(accessStream,mCurrnentUpdateIndex);
					JbLog.i("FacebookNetUpdater", "binaryPostResponse mCurrnentUpdateIndex "+mCurrnentUpdateIndex+" ok");
	            } catch (IllegalStateException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	    	}
    		requestNext();
    	}
    }

    /*
     * helper functions
     */
    private boolean storePic(InputStream accessStream,int index){
        // Reads the whole stream into a byte array and stores it on the item at index. Nothing is
        // stored if the stream or list is null.
        boolean success=false;
        if(null!=accessStream && null!=mPicDataList){
            byte[] picData=Util.fileConnect(accessStream);
            FacebookPicDataStruct curData=(FacebookPicDataStruct)mPicDataList.get(index);
            curData.setPic(picData);
            success=true;
        }
        return success;
    }
    
    private void notifyComplete(boolean isSuccess){
		JbLog.i("FacebookNetUpdater", "onCompleteQuery aSuccess="+isSuccess);
		mObserver.onAllFBDataUpdated(isSuccess);
    }

    public void setUseSimpleNet(boolean isSimple){
        mUseSimpleNet=isSimple;
    }
    public boolean isUseSimpleNet(){
        return mUseSimpleNet;
    }
    
    /**
     * True when the last recorded update is more than 604,800,000 ms (seven days) old. For
     * example, an update eight days ago gives true and one six days ago gives false.
     */
    public boolean needUpdateFromNet()
	{
		long LastUpdateTime=ContactSettings.getInstances(context).getLastUpdateFBTime();
		Calendar ca = Calendar.getInstance();
		long currentTime=ca.getTimeInMillis();
	
		long week=7*24*3600*1000;
		// update every week
		return currentTime-week>LastUpdateTime;
	}
}
