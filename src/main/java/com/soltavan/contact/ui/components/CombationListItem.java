/*
 * Builds one group of a combination list. UpdateData first picks a heading name for the group. It
 * then inflates one row per contact into mRepeatList, skinning each row, filling in its name, a
 * side column chosen by mCombType and a photo, and attaching a selection listener. The caller must
 * set mNameTextView and mRepeatList beforehand, since both are used without null checks.
 */
package com.soltavan.contact.ui.components;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.NumberType;
import com.soltavan.contact.util.ResourceManager;

import java.util.ArrayList;

public class CombationListItem {
    private Context context =null;
    public int mCombType=0;
    public LinearLayout mRepeatList=null;
    public ArrayList mList=null;
    public EditText mNameTextView=null;
    public Button mButton=null;
    private ThemeSkin themeSkin=null;
    private int currentSkinId=-1;
    public int mPosition=0;
    public int mContactIdSelected = -1;
    public String mName=null;
    /**
     * The type and position are stored as given; when the type is 2, mName must also be set,
     * because that type shows mName as the heading.
     */
    public CombationListItem(Context con,int mtype,int position){
    	context=con;
    	mCombType=mtype;
    	mPosition=position;
    }
    public void UpdateData(String key, ArrayList mList)
    {
    	// A null or empty list returns early and leaves mList and the views untouched.
    	if(mList==null||mList.size()<=0)
    		return;
    	this.mList=mList;
    	int num=mList.size();
    	boolean nameShown=false;
    	ContactInfo tempInfo=null;
    	if(2!=mCombType){
			for(int i=0;i<num;i++)
			{
				tempInfo=(ContactInfo)mList.get(i);
				if(null!=tempInfo)
				{
					if(tempInfo.m_Name!=null){
						if(tempInfo.m_Name.m_Value==null||tempInfo.m_Name.m_Value.contains("@"))
						{
							continue;
						}
						mNameTextView.setText(tempInfo.m_Name.m_Value);
						nameShown=true;
						break;
					}
				}
			}
			// When every name was skipped, the first entry's name is shown anyway, even one
			// containing "@" or a null value.
			if(!nameShown){
				tempInfo=(ContactInfo)mList.get(0);
				if(null!=tempInfo)
				{
					if(tempInfo.m_Name!=null){
						mNameTextView.setText(tempInfo.m_Name.m_Value);
					}
				}
			}
    	}else{
    		mNameTextView.setText(mName);
    	}
    	RelativeLayout.LayoutParams rowParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,AndroidDevice.getDipFromPix(56, context));
    	LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	for(ContactInfo item:(ArrayList<ContactInfo>)this.mList)
	    {
	    	if(null!=item)
	    	{
		    	View rowView=inflater.inflate(R.layout.combation_bom_list_item, null,false);
		    	
		    	// Resetting currentSkinId to -1 makes the comparison below true for every row
		    	// unless the current skin id is itself -1, so each row gets the skin applied.
		    	currentSkinId=-1;
		    	themeSkin = ThemeSkin.getInstance(context.getApplicationContext());
		    	if(currentSkinId != themeSkin.getCurrentSkin())
		    	{
		    		try
		    		{
		    			themeSkin.loadSkin(rowView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.COMBATION_LIST_ID);
		    		}
		    		catch(OutOfMemoryError oom)
		    		{
		    			// If skinning runs out of memory, a garbage collection is requested and
		    			// the row is still added, just without the skin.
		    			System.gc();
		    		}
		    	    currentSkinId = themeSkin.getCurrentSkin();
		    	}
		    	
		    	TextView nameView=(TextView)rowView.findViewById(R.id.connect_name);
		    	TextView sortColumnView=(TextView)rowView.findViewById(R.id.sort_column);
		    	ImageView  photoView=(ImageView)rowView.findViewById(R.id.left_icon);
		    	View checkBox=rowView.findViewById(R.id.chekbox);
		    	// Each row's checkbox gets its own ContactSelectListener holding this group and
		    	// that row's contact.
		    	checkBox.setOnClickListener(new ContactSelectListener(CombationListItem.this,item));
		    	if(sortColumnView!=null&&null!=item.m_Name){
		    		nameView.setText(item.m_Name.m_Value);
		    	}else if(sortColumnView!=null){
		    		nameView.setText("");
		    	}
		    	// Types 1 and 3 show the group key in the side column; type 2 shows a phone number
		    	// with its type label instead.
		    	if(1==mCombType&&sortColumnView!=null){
		    		sortColumnView.setText(key);
		    	}else if(3==mCombType){
		    		sortColumnView.setText(key);
		    	}else if(2==mCombType&&sortColumnView!=null){
		    		// Type 2 prefers item.m_Number, falls back to the first m_PhoneList entry, and
		    		// otherwise clears the column; a missing type label is replaced by the label
		    		// for Phone.TYPE_OTHER, and the text is label, space, number.
		    		if(sortColumnView!=null&&null!=item.m_Number)
		    		{
			            String typeLabel = "";
			            typeLabel = NumberType.getNumberType(context, item.m_Number.m_Type);
		
			            if (typeLabel == null)
			            {
			                typeLabel = NumberType.getNumberType(context, Phone.TYPE_OTHER);
			            }
			            sortColumnView.setText(typeLabel+" "+item.m_Number.m_Value);
		    		}else if(sortColumnView!=null&&null!=item.m_PhoneList&&item.m_PhoneList.size()>0){
		    			String typeLabel = "";
			            typeLabel = NumberType.getNumberType(context, ((ContactField)item.m_PhoneList.get(0)).m_Type);
			            if (typeLabel == null)
			            {
			                typeLabel = NumberType.getNumberType(context, Phone.TYPE_OTHER);
			            }
			            sortColumnView.setText(typeLabel+" "+((ContactField)item.m_PhoneList.get(0)).m_Value);
		    		}else if(sortColumnView!=null){
		    			sortColumnView.setText("");
		    		}
		    	}
	    		// The global mDisplayHead setting hides or shows the photo; when shown, a
	    		// placeholder from ResourceManager is set first and is replaced asynchronously
	    		// only when m_PhotoId is not -1.
	    		if(!ContactSettings.SettingStruct.mDisplayHead)
	    		{
	    			if(photoView.getVisibility() == View.VISIBLE)
	    			{
	    				photoView.setVisibility(View.GONE);
	    			}
	    		}
	    		else
	    		{
	    			if(photoView.getVisibility() == View.GONE)
	    			{
	    				photoView.setVisibility(View.VISIBLE);
	    			}
	    			String name = "";
	    			if( null != item.m_Name )
	    			{
	    				name = item.m_Name.m_Value;
	    			}
	    			photoView.setImageDrawable(ResourceManager.getContactsPhoto(GoContactApp.getInstances().getApplicationContext(), item.m_Type, name,0));
	    			if(item.m_PhotoId != -1L)
	    			{
	    				GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(photoView, item.m_PhotoId);
	    			}
	    		}
		    	// Rows are only appended; views already in mRepeatList are never removed, so each
		    	// call adds another set of rows.
		    	mRepeatList.addView(rowView,rowParams);
	    	}
	    }
    }

}
