/*
 * Runs a Facebook thumbnail refresh for contacts. startGetThumbnailData applies a one-hour
 * throttle, stamps the time and clears picDataList. It then starts a thread that collects the
 * contacts needing pictures and fills them from the Facebook app's local data. Every outcome goes
 * through sendResult to ThumbnailHandler, which hands picDataList and a result code to
 * getterHandler on the handler's thread. facebookLock guards picDataList across these threads.
 * onAllFBDataUpdated handles FacebookNetUpdater completion and retries once in simple mode.
 */
package com.soltavan.contact.util.Facebook;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FacebookProfileOperator implements IFBNetUpdaterHandler{
    private final Context context;
	/**
	 * Result codes sent as Message.arg1. ThumbnailHandler treats RET_SUCCESS_NEW and
	 * RET_SUCCESS_UPDATE as success and stamps the Facebook update time for them.
	 */
	public static final int RET_FAILED=-1;
	public static final int RET_SUCCESS_NEW=1;
    public static final int RET_SUCCESS_UPDATE=2;
    public static final int RET_NO_NEED_UPDATE=-2;
    public static final int RET_SUCCESS_NO_NET_UPDATE=3;
	private FacebookProfileTool profileTool;
    /**
     * Shared result list: filled by the worker thread, then handed to getterHandler by
     * ThumbnailHandler. Access goes through facebookLock.
     */
    ArrayList picDataList = new ArrayList();
	private ArrayList thumbnailList=null;
	// indicate whether net update is needed
	boolean needsNetUpdate=false;
	private FacebookPicDataStruct otherPic=null;
	private FacebookNetUpdater netUpdater;
	ReentrantReadWriteLock facebookLock = new ReentrantReadWriteLock();
	IFacebookGetterHandler getterHandler;
	
    private Handler handler;

    public FacebookProfileOperator(Context ctx,IFacebookGetterHandler getterHandler, ContentResolver aResolver)
    {
        this.context=ctx;
	    this.getterHandler = getterHandler;
        profileTool = new FacebookProfileTool(this.context,aResolver);
        netUpdater = new FacebookNetUpdater(this.context,this);
        // The Handler is built with the no-argument constructor, so it binds to the constructing
        // thread's Looper. The constructor must therefore run on a thread that has one.
        handler=new ThumbnailHandler(this);
    }

    /**
     * Saves the current time as the last Facebook update. If saving fails the exception is only
     * printed, and the in-memory setting keeps the new value.
     */
    final void updateFBTime()
	{
	
		long LastUpdateTime= Calendar.getInstance().getTimeInMillis();
		ContactSettings cs = ContactSettings.getInstances(this.context);
		cs.setLastUpdateFBTime(LastUpdateTime);
		try
		{
			ContactSettings.getInstances(this.context).saveData();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void startGetThumbnailData(ArrayList thumbnails){
  		if(!needUpdateThumbnail())
		{
			// no need to update, times too short
		    JbLog.i("FacebookProfileOperator", "startAsynQuery no need update time too short!");
			sendResult(RET_NO_NEED_UPDATE);
			return;
		}
		// The time is saved before the null check. A call with null thumbnails therefore still
		// starts a new one-hour window and sends no result.
		saveThumbnailTime();
  	  
		if(null!=thumbnails){
		    thumbnailList=thumbnails;
		    // The write lock is held while the list is cleared and the thread started. The
		    // worker's own write lock in collectContactPics waits until this one is released.
		    writeFacebookLock(true);
	        try{
	        	picDataList.clear();
				startAsyncQuery(thumbnailList,picDataList);
	        }finally{
   		        writeFacebookLock(false);
	        }
		}
	}
	
	private void startAsyncQuery(ArrayList picList,ArrayList resultList)
    {
		// each time reset the flag
		needsNetUpdate=false;
		AsyncQueryRunnable taskRunnable=new AsyncQueryRunnable(this,picList,resultList);
		
		(new Thread(taskRunnable)).start();
    }

	/**
	 * Called from the worker under the read lock. A null list sends RET_FAILED and an empty list
	 * sends RET_NO_NEED_UPDATE. Otherwise each item is tried against local data, and
	 * RET_SUCCESS_NO_NET_UPDATE is sent however many pictures were found.
	 */
	void queryPicBatch(ArrayList aPicList){
		JbLog.i("FacebookProfileOperator", "doQueryPicBatchByBatch");
		if(null==aPicList){
			sendResult(RET_FAILED);
			return;
		}else if(aPicList.size()<=0){
		    // nothing to load
			sendResult(RET_NO_NEED_UPDATE);
			return;
		}
	
		FacebookPicDataStruct curContact;
		boolean ok=false;
		int size=aPicList.size();
		for(int iter=0;iter<size;iter++){
		    curContact=(FacebookPicDataStruct)aPicList.get(iter);
		    if(null!=curContact){
		    	ok=loadLocalPic(curContact);
		        if(ok==true){
		            continue;
		        }
		        // can't get pic from local
		    }
		}
		// pictures are taken from local only, no net update is done
		sendResult(RET_SUCCESS_NO_NET_UPDATE);
	}
	
	/**
	 * Looks the friend up by name only. On a match the whole stream is read into the item's
	 * picture.
	 */
	private boolean loadLocalPic(FacebookPicDataStruct aPicData){
		boolean ret=false;
		InputStream accessStream=null;
		if(aPicData!=null&&profileTool!=null){
		    accessStream=profileTool.getLocalProfilePic(aPicData.getName());
			if(accessStream==null){
				ret=false;
			}else{// OK, We get the input stream	
				aPicData.setPic(Util.fileConnect(accessStream));
				ret=true;
			}
		}
		return ret;
	}


    /**
     * Takes the contact-list read lock, then the Facebook write lock, and releases both in
     * finally. With ignorePicState true, contacts that already have a photo are collected too.
     */
    final void collectContactPics(ArrayList contactList,ArrayList aOutputPicList,boolean ignorePicState){
		// get this boolean every time contact list is traversed
        if(null!=contactList){
        	GoContactApp.getInstances().GetContactLogic().readContactListLock(true);
        	JbLog.i("LOCK", "facebook pic readlock");
        	writeFacebookLock(true);
        	try{
	        	int size=contactList.size();
	            for(int iter=0;iter<size;iter++){
	                if(this.needsPic((ContactInfo)contactList.get(iter),ignorePicState)){
	            	    this.addPicStruct((ContactInfo)contactList.get(iter),aOutputPicList);
	                }
	            }
        	}finally{
        		GoContactApp.getInstances().GetContactLogic().readContactListLock(false);
        		writeFacebookLock(false);
        		JbLog.i("LOCK", "facebook pic readlock end");
        	}
        }
    }

    /**
     * Example: m_Type 8 with m_PhotoId -1 returns true. m_Type 8 with m_PhotoId 42 and
     * ignorePicState false returns false but still sets needsNetUpdate. Any other type returns
     * false and leaves the flag alone.
     */
    private boolean needsPic(ContactInfo info,boolean ignorePicState){
        boolean ret=false;
        if(null==info){
            // need nothing
        }
        else{
            // check the contact type
            ret=(8==info.m_Type);
            if(ret==false){
            	// not a facebook card, need nothing
            }else {
            	needsNetUpdate=true;	
                if(ignorePicState || info.m_PhotoId==-1){
                    // need photo
                }else{
                    ret=false;
                }
            }
        }
        return ret;
    }
    
    /**
     * Contacts with no m_Name are skipped. Otherwise a struct with the contact id, name value and
     * picture URL is appended.
     */
    private boolean addPicStruct(ContactInfo aContactInfo,ArrayList aOutputList){
        if(null==aContactInfo || null==aOutputList){
            return false;
        }
        if(null==aContactInfo.m_Name){
        	return false;
        }else{
		    FacebookPicDataStruct anotherPic=new FacebookPicDataStruct(aContactInfo.m_Contactid, aContactInfo.m_Name.m_Value,aContactInfo.mFacebookPicUrl);
		    return aOutputList.add(anotherPic);
        }
    }

    /**
     * Delivery goes through the handler, so getterHandler runs on the handler's thread, not the
     * worker's. With no handler the result is dropped.
     */
    private void sendResult(int aState){
        if(handler==null){
        }else{
		    Message message=new Message();
		    message.what=291;
		    message.arg1=aState;
		    handler.sendMessage(message);
        }
    }

	@Override
	public void onAllFBDataUpdated(boolean isSuccess){
		JbLog.i("FacebookProfileOperator", "onAllFBDataUpdated aSuccess="+isSuccess);
		// After a successful default-mode pass that left items pending, the walk restarts over
		// picDataList in simple mode. A simple pass then reports RET_SUCCESS_UPDATE whether or not
		// all items were filled. Simple mode stays on for later walks.
		if(isSuccess){
			boolean isSimple=netUpdater.isUseSimpleNet();
			boolean bAllOK=isAllPicOK(picDataList);
			
			if(!isSimple && !bAllOK){
		    	// try to use simple net
		    	netUpdater.setUseSimpleNet(true);
		    	netUpdater.startQueryPicFromNet(picDataList);
		    }else{
  	            sendResult(RET_SUCCESS_UPDATE);
		    }
		}else{
            sendResult(RET_FAILED);
		}
	}
	
	/**
	 * A null context always allows an update. Otherwise the window is 3,600,000 ms: a last update
	 * at 10:00 blocks calls until just after 11:00.
	 */
	private boolean needUpdateThumbnail()
	{
		if(null==context)
		{
		    return true;
		}
		else
		{
			// get time
			ContactSettings cs = ContactSettings.getInstances(context);
			long LastUpdateTime=cs.getLastUpdateFBPic();
			// get current time
			Calendar ca = Calendar.getInstance();
			long currentTime=ca.getTimeInMillis();
			// one hour
			long halfHour=(60*60*1000);
			return currentTime-halfHour>LastUpdateTime;
		}
	}
	
	private void saveThumbnailTime(){
	
		long LastUpdateTime= Calendar.getInstance().getTimeInMillis();
		ContactSettings cs = ContactSettings.getInstances(this.context);
		cs.setLastUpdateFBPic(LastUpdateTime);
		try
		{
			ContactSettings.getInstances(this.context).saveData();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * False as soon as one item has an image URL but no picture. Items without a URL do not count,
	 * and a null or empty list gives true.
	 */
	private boolean isAllPicOK(ArrayList aPicList){
		boolean ret=true;
		if(null!=aPicList && aPicList.size()>0){
			// traverse the list to find if there are still pics waiting
		    int size=aPicList.size();
		    FacebookPicDataStruct picData=null;
		    for(int jter=0;jter<size;jter++){
		    	picData=(FacebookPicDataStruct)aPicList.get(jter);
		    	if(picData!=null&&picData.getPic()==null&&picData.getImageUrl()!=null){
		    		// find the None updated pic
		    		ret=false;
		    		break;
		    	}
		    }
		    JbLog.i("FacebookProfileOperator", "isAllPicOK allOk="+ret);
		}
		return ret;
	}
	/**
	 * Each lock(true) must be matched by one lock(false) on the same thread. Unlocking a lock that
	 * thread does not hold throws IllegalMonitorStateException.
	 */
	public void writeFacebookLock(boolean lock){
		if(null!=facebookLock){
			if(lock){
				facebookLock.writeLock().lock();
			}else{;
				facebookLock.writeLock().unlock();
			}
		}
	}
	public void readFacebookLock(boolean lock){
		if(null!=facebookLock){
			if(lock){
				facebookLock.readLock().lock();
			}else{;
				facebookLock.readLock().unlock();
			}
		}
	}


}
