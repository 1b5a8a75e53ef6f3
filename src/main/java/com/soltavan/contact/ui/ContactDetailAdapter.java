/*
 * Shows a contact's details as list rows, one per ContactStruct.ContactMethod, with a layout
 * picked by its kind: email, phone, group or ring (sharing one), app, or a fallback for other
 * kinds. getView reuses a recycled row only when the holder in its tag was built for the same
 * kind; otherwise it inflates the matching layout. It then fills the holder's views from the
 * method's label and data. Email and phone rows also show a primary marker and get new button
 * listeners built from this adapter, the position and the holder.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactDataKind;
import com.soltavan.contact.logic.model.ContactMimetype;
import com.soltavan.contact.logic.model.ContactStruct;

import java.util.List;

public class ContactDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context = null;
    /**
     * The list is kept by reference, not copied, so delItem removes from the caller's list too.
     */
    private List items = null;
    
    /**
     * Only a working variable for getView; after a call it holds the holder of the last row bound.
     */
    private  ContactListItemViews holder = null;
        
    public ContactDetailAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Swaps the list without calling notifyDataSetChanged, so rows refresh only when that is
     * called separately.
     */
    public void changeData(List items) {
        this.items = items;
    }


    public int getCount() {
        return (null != items) ? items.size() : 0;
    }

    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, which getView treats as nothing to
        // bind.
        return (null != items && position < getCount()) ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return position ;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ContactStruct.ContactMethod contactMethod = (ContactStruct.ContactMethod) getItem(position);
        // With no method at this position, the recycled view, possibly null, is returned unbound.
        if ( null == contactMethod ) {
        	return convertView;
        }
        // General ListView optimization code.
        if (convertView == null) {
        	holder = new ContactListItemViews();
            
            // The kind is saved so a later call can tell whether this row fits its new content.
            holder.type = contactMethod.kind;
            
            if (contactMethod != null && contactMethod.kind == ContactDataKind.DATA_KIND_EMAIL) {
                convertView = inflater.inflate(R.layout.contact_list_item_email, parent, false);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
                holder.mBtnEmail = (ImageButton) convertView.findViewById(R.id.email_btn);               
                
                holder.iconView = (ImageView) convertView.findViewById(R.id.contact_detail_item_email_icon);
            }
            else if (contactMethod != null && contactMethod.kind == ContactDataKind.DATA_KIND_PHONE) {
                convertView = inflater.inflate(R.layout.contact_list_item_phone, parent, false);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
                holder.mBtnDial = (ImageButton) convertView.findViewById(R.id.dial_btn);       
                holder.mBtnSms = (ImageButton) convertView.findViewById(R.id.sms_btn);       
                
                // The phone layout uses the same icon id as the email layout for its primary
                // marker, so binding can treat both kinds alike.
                holder.iconView = (ImageView) convertView.findViewById(R.id.contact_detail_item_email_icon);
            }            
            else if (contactMethod != null && (contactMethod.kind == ContactDataKind.DATA_KIND_GROUP || contactMethod.kind == ContactDataKind.DATA_KIND_RING)) {
                convertView = inflater.inflate(R.layout.contact_list_item_content, parent, false);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
            }
            else if (contactMethod != null && (contactMethod.kind == ContactDataKind.DATA_KIND_APP)) {
                // App rows have no telTextView; binding for this kind only touches the name and
                // icon views.
                convertView = inflater.inflate(R.layout.contact_list_item_social, parent, false);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.user_info_social_icon);
            }
            else {
                // Any other kind uses this layout with the two text views.
                convertView = inflater.inflate(R.layout.contact_list_item_detail, parent, false);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
            }

            convertView.setTag(holder);
        } else {
            holder = (ContactListItemViews)convertView.getTag();

            // If the view is not compatible with the content, we will new view.
            if (null == contactMethod || holder.type != contactMethod.kind) {
            	holder = new ContactListItemViews();
                
                holder.type = contactMethod.kind;
                
                if (contactMethod != null && contactMethod.kind == ContactDataKind.DATA_KIND_EMAIL) {
                    convertView = inflater.inflate(R.layout.contact_list_item_email, parent, false);
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                    holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
                    holder.mBtnEmail = (ImageButton) convertView.findViewById(R.id.email_btn);          
                    
                    holder.iconView = (ImageView) convertView.findViewById(R.id.contact_detail_item_email_icon);
                }
                else if (contactMethod != null && contactMethod.kind == ContactDataKind.DATA_KIND_PHONE) {
                    convertView = inflater.inflate(R.layout.contact_list_item_phone, parent, false);
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                    holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
                    holder.mBtnDial = (ImageButton) convertView.findViewById(R.id.dial_btn);              
                    holder.mBtnSms = (ImageButton) convertView.findViewById(R.id.sms_btn); 
                    
                    holder.iconView = (ImageView) convertView.findViewById(R.id.contact_detail_item_email_icon);
                }
                else if (contactMethod != null && (contactMethod.kind == ContactDataKind.DATA_KIND_GROUP || contactMethod.kind == ContactDataKind.DATA_KIND_RING)) {
                    convertView = inflater.inflate(R.layout.contact_list_item_content, parent, false);
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                    holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
                }
                else if (contactMethod != null && (contactMethod.kind == ContactDataKind.DATA_KIND_APP)) {
                    convertView = inflater.inflate(R.layout.contact_list_item_social, parent, false);
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.user_info_social_icon);
                }
                else {
                    convertView = inflater.inflate(R.layout.contact_list_item_detail, parent, false);
                    holder.nameTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_name_tv);
                    holder.telTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_phone_number_tv);
                }

                convertView.setTag(holder);
            }
        }

        if ( null != items ) {
            // Read again from the view actually being returned, whether recycled or just inflated.
            holder = (ContactListItemViews)convertView.getTag(); 

            // For app rows the data string, not the label, goes into the name view; the label only
            // picks the icon.
            if (holder.type == ContactDataKind.DATA_KIND_APP) {

                if (contactMethod.data != null) {
                    holder.nameTextView.setText(contactMethod.data);
                } else {
                    holder.nameTextView.setText("");
                }

                // The label is compared, ignoring case, against two mimetype constants; any other
                // label gets the third social drawable.
                if (contactMethod.label.equalsIgnoreCase(ContactMimetype.USERID_MIMITYPE_G7)) {
                    holder.iconView.setBackgroundResource(R.drawable.user_info_social_facebook);
                } else if (contactMethod.label.equalsIgnoreCase(ContactMimetype.USERID_MIMITYPE_TWITTER)) {
                    holder.iconView.setBackgroundResource(R.drawable.user_info_social_twitter);
                } else {
                    holder.iconView.setBackgroundResource(R.drawable.user_info_social_sina);
                }
            } else {
                // Null label or data become empty text, so a recycled row never shows the previous
                // contact's values.
                if (contactMethod.label != null) {
                    holder.nameTextView.setText(contactMethod.label);
                } else {
                    holder.nameTextView.setText("");
                }

                if (contactMethod.data != null) {
                    holder.telTextView.setText(contactMethod.data);
                } else {
                    holder.telTextView.setText("");
                }
                
                // The marker icon is shown only for the primary email and hidden otherwise, since
                // a recycled row may have shown it before.
                if (holder.type == ContactDataKind.DATA_KIND_EMAIL) {
                	if(contactMethod.isPrimary){
                		holder.iconView.setVisibility(View.VISIBLE);
                	}else{
                		holder.iconView.setVisibility(View.GONE);
                	}
                	// A new listener replaces any earlier one on each bind, so it carries this
                	// row's current position and holder.
                	holder.mBtnEmail.setOnClickListener(new DetailButtonClickListener(this, position, holder));
                }
                
                if (holder.type == ContactDataKind.DATA_KIND_PHONE) {
                	if(contactMethod.isPrimary){
                		holder.iconView.setVisibility(View.VISIBLE);
                	}else{
                		holder.iconView.setVisibility(View.GONE);
                	}
                	// Dial and SMS get separate listener objects with the same position and
                	// holder.
                	holder.mBtnDial.setOnClickListener(new DetailButtonClickListener(this, position, holder));
                	holder.mBtnSms.setOnClickListener(new DetailButtonClickListener(this, position, holder));
                }
               
                
            }
        }

        return convertView;
    }

    /**
     * Returns false for a negative or too-large position; otherwise removes the item from the
     * shared list, shifting later items up, and refreshes the view.
     */
    public boolean delItem(int position) {
        if(position>=0 && position<items.size()){
            items.remove(position);      
            notifyDataSetChanged(); 
            return true;
        }
        return false;
    }

    /**
     * Row view cache stored in each row's tag; type holds the ContactDataKind value the row was
     * inflated for, and the button fields are set only for layouts that contain them.
     */
    public static final class ContactListItemViews {

        public static int ITEMTYPE_CONTACT = 1;
        public static int ITEMTYPE_GROUPCHAR = 2;

        public int type;
        public TextView nameTextView;
        public TextView telTextView;
        public ImageView iconView;
        public int contactID;

        public int mCurSkin = -1;

        public ImageButton mBtnSms = null;
        public ImageButton mBtnDial = null;
        public ImageButton mBtnEmail = null;

    }

    /**
     * Integer codes naming the three row actions: SMS, dial and email.
     */
    public static final class OperateType {
        public static final int TYPE_SMS =1;
        public static final int TYPE_DIAL = 2;
        public static final int TYPE_EMAIL = 3;
    }
}
