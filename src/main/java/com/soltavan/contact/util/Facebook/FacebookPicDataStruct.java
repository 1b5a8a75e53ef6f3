/*
 * Holds one friend's contact id, name, user id, image URL and picture bytes. It is passed between
 * the provider reader, the local lookup and the network updater. A contact id of -1 is the
 * default, and friends read from the provider are also created with -1.
 */
package com.soltavan.contact.util.Facebook;

public class FacebookPicDataStruct {
	private int contactId=-1;
	private String name=null;
    private String imageUrl=null;
	private byte[] pic=null;
	private String userId=null;
	
	public FacebookPicDataStruct(){
		contactId=-1;
		name=null;
	    imageUrl=null;
		pic=null;
	    userId=null;
	}

	public FacebookPicDataStruct(int id,String aUserName){
		setContactId(id);
		name=aUserName;
	}
	
	public FacebookPicDataStruct(int aContactId,String aUserId,String aName,String aImageUrl,byte[] aPic){
		setContactId(aContactId);
		setName(aName);
		setPic(aPic);
		setImageUrl(aImageUrl);
		setUserId(aUserId);
	}

	public FacebookPicDataStruct(int aContactId, String aName,String aImageUrl){
		setContactId(aContactId);
		setName(aName);
		setImageUrl(aImageUrl);
	}

	
	public byte[] getPic(){
		return pic;
	}
	/**
	 * Stores a copy, so later changes to the caller's array do not reach this item. getPic returns
	 * the stored array itself.
	 */
	public void setPic(byte[] aData){
		if(aData==null){
			pic=null;
		}else{
			try{
				pic=aData.clone();
			}catch(Exception cexp){
				pic=null;
			}
		}
	}

	/**
	 * Copies into a new String object; a null name stays null.
	 */
	public void setName(String aName){
		if(null==aName){
			name=null;
		}else{
			name=new String(aName);
		}
	}
	public String getName(){
		return name;
	}
    public void setContactId(int aId){
        contactId=aId;
    }
    public int getContactId(){
        return contactId;
    }
	public void setImageUrl(String aUrl){
		if(null==aUrl){
			imageUrl=null;
		}else{
			imageUrl=new String(aUrl);
		}
	}
	public String getImageUrl(){
		return imageUrl;
	}
	public void setUserId(String aUserId){
		userId=aUserId;
	}
	public String getUserId(){
		return userId;
	}
}
