/*
 * Reads friend data and profile pictures from the Facebook app's content providers. The
 * constructor probes whether the app is installed and its version. It picks a query mode: "old"
 * for versions 1.1.3, 1.1.4 and 1.2, "new" otherwise. queryProfilePic tries the "new" query first
 * and falls back to "old". A failure there sets "unknown", which makes getLocalProfilePic return
 * null from then on. These fields are static, so all instances share them and each new instance
 * probes again and resets them.
 */
package com.soltavan.contact.util.Facebook;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.soltavan.contact.util.JbLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FacebookProfileTool {
	private static Uri friendsUri = Uri.parse("content://com.facebook.katana.provider.FriendsProvider/friends");
	private static Uri userValuesUri = Uri.parse("content://com.facebook.katana.provider.UserValuesProvider/user_values");
	private final Context context;
	private ContentResolver resolver;
	private static boolean facebookInstalled = false;
	private static String facebookVersion = null;
	private static String queryMode = null;
	
	/**
	 * 
	 * @param ctx we will use the context to get the package manager.
	 * 
	 */
	public FacebookProfileTool(Context ctx, ContentResolver aResolver)
	{
		context = ctx;
		resolver = aResolver;
		// The version must be read before the mode, which is derived from it.
		facebookInstalled = isFacebookInstalled(context);
		facebookVersion = getFacebookVersion(context);
		queryMode = getQueryMode(facebookVersion);
	}
	
	/**
	 * Returns null for a null or empty name, when the app is absent, when the mode is "unknown",
	 * or when the query throws. Otherwise it returns the first match's picture stream, or null if
	 * there is none.
	 */
	public InputStream getLocalProfilePic(String aName){
	    InputStream accessStream=null;
		if(null==aName || aName.length()<=0){
			return accessStream;
		}else if(!facebookInstalled){
		    return accessStream;
		}else if(queryMode=="unknown"){
			// query mode unknown, an earlier provider access failed
			return accessStream;
		}else{
			try
			{
				accessStream = queryProfilePic(aName);
			}
			catch (Exception e)
			{
				return accessStream;
			}
		}
		return accessStream;
	}

	public boolean getFacebookContactListFromLocal(ArrayList aContactList){
		return loadFriendsFromProvider(aContactList);
	}

	
	/**
	 * Appends to the given list without clearing it. Each row becomes an item with contact id -1,
	 * built from user_id, user_name, user_image and user_image_url in that column order. Returns
	 * true whenever a cursor was obtained, even with no rows. An exception returns false, but rows
	 * already added stay in the list.
	 */
	private boolean loadFriendsFromProvider(ArrayList aOutFriendsList){
		boolean ret=false;
		Cursor cursor=null;
		try{
		cursor = resolver.query(friendsUri, new String[] {"user_id","user_name","user_image","user_image_url"},
			null, null, null);
		if(null==cursor){
		}else{
		    String userId;
		    String userName;
		    byte[] image;
		    String userUrl;
		    FacebookPicDataStruct aItem;
		    while(cursor.moveToNext()){
		        userId=cursor.getString(0);
		        userName=cursor.getString(1);
		        image=cursor.getBlob(2);
		        userUrl=cursor.getString(3);
		        aItem=new FacebookPicDataStruct(-1,userId,userName,userUrl,image);
		        if(aItem!=null){
		            aOutFriendsList.add(aItem);
		        }else{
		        }
		    }
		    ret=true;
		}
		}catch(Exception e){
		}finally{
		    if(null!=cursor){
		        cursor.close();
		    }
		}
		return ret;
	}

	private InputStream queryProfilePic(String aName){
		Cursor cursor = null;
		InputStream is = null;
		String newCause="";
		if (queryMode == "new")
		{
    		try
    		{
    			String[] selectionArgs = new String[] { aName,aName };
    			// Matches the name against "last_name first_name" with no space or "first_name
    			// last_name". First Ana and last Lee give cn_name "LeeAna" and en_name "Ana Lee".
    			cursor = resolver.query(friendsUri, new String[] { "user_image","(last_name || first_name) as cn_name "
    			,"(first_name || ' ' || last_name) as en_name "
    			},
    					"cn_name = ? or en_name = ? ", selectionArgs, null);
    			Cursor queryCursor = cursor;
    			// A null cursor or an exception switches to "old" for all later calls too. The
    			// "old" block below then runs in this same call.
    			if (queryCursor == null)
    				queryMode = "old";
    		}
    		catch (Exception e)
    		{
    			newCause= e.getMessage();
    			if (newCause == null)
    				newCause = "unknown";
    			queryMode = "old";
    		}
		}
		//query mode can only be old or new
		if (queryMode == "old")
		{
			try
			{
				// Builds name variants to compare with user_name. For "Ana Lee": adjustedName1 is
				// "na Lee A", adjustedName2 is "a Lee An", and adjustedName3, which swaps around
				// the first space, is "Lee Ana". A leading space at index 0 is not used for the
				// swap.
				int length =aName.length();
				String adjustedName3 = aName;
				String adjustedName2 = aName;
				String adjustedName1 = aName;
				// try the name with its leading part moved to the end
				try
				{
					if(length>=2)
					{
						adjustedName2 = aName.substring(2) + " " + aName.substring(0, 2);
					}
					if(length>=1){
						adjustedName1 = aName.substring(1) + " " + aName.substring(0, 1);
					}
					if(length>=3){
					   int firstSpace = aName.indexOf(" ");
					   if(firstSpace>=1&&firstSpace<length){
					       adjustedName3 = aName.substring(firstSpace+1) + " " + aName.substring(0,firstSpace);
					   }
					}
				}
				catch (IndexOutOfBoundsException ie)
				{
					ie.printStackTrace();
				}
				String[] selectionArgs = new String[] 
				{ aName, adjustedName3, adjustedName1, adjustedName2 };
				cursor = resolver.query(friendsUri, new String[] { "user_image","user_name" },
						"user_name = ? or user_name = ? or user_name = ? or user_name = ?", selectionArgs, null);

						Cursor queryCursor = cursor;
						if (queryCursor == null)
							queryMode = "old";
			}
			catch (Exception e)
			{
				// Any failure here disables further lookups. It logs the version and both causes,
				// then returns null.
				queryMode = "unknown";
				String facebookVersion = getFacebookVersion(context);
				JbLog.e("FacebookPic", "facebook database access error!");
				String oldCause= e.getMessage();
				if (oldCause == null)
					oldCause = "unknown";
				JbLog.e("FacebookPic", "facebook version: " + facebookVersion + ", Cause is: " + newCause + "(new) and " + oldCause + "(old)");
				return is;
			}
		}
		
		try{
            if(null==cursor){
            }else{
                // Only the first matching row is used; column 0 is the picture blob in both query
                // shapes. The cursor is closed in finally whether or not reading succeeds.
                if(cursor.moveToNext()){
                	String username = cursor.getString(1);
                    byte[] blob = cursor.getBlob(0);
                    if(null!=blob){
                    	is = new ByteArrayInputStream(blob);
                    }
                }
            }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
		    if(null!=cursor){
		        cursor.close();
		    }
		}
		return is;
	}

	/**
	 * Any exception from the package lookup, such as the package not being found, counts as not
	 * installed.
	 */
	private static boolean isFacebookInstalled(Context context){
		boolean bRet=false;
		if(null==context){
			return bRet;
		}else{
	        try {
	            // can't get package info means it is not installed
	            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	            // it's installed indeed
	            bRet=true;
	        } catch (Exception exc) {
	        }
		}
		return bRet;
	}
	
	/**
	 * A null context gives null. A missing package or null versionName gives "unknown".
	 * getQueryMode maps both of these to "new".
	 */
	private String getFacebookVersion(Context context){
		String versionName=null;
		if(null==context){
			return versionName;
		}else{
	        try {
	        	PackageInfo fb =context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	        	if ( fb != null){
	        		versionName = fb.versionName;
	        	}
	        	if(null!=versionName){
	        		return versionName;
	        	}
	        } catch (PackageManager.NameNotFoundException e) {
				//no facebook found
	        	return "unknown";	       
	        }
		}
		/**
		 * if we reach here, the version name is unknown
		 * we returns "unknown"
		 */
	    return "unknown";
	}
	private String getQueryMode(String fbversion){
		if(fbversion==null){
			return "new";
		}else{
			if(fbversion.equals("1.1.3")||fbversion.equals("1.1.4")||fbversion.equals("1.2")){
				return "old";
			}else{
				return "new";
			}
		}
		
	}

}
