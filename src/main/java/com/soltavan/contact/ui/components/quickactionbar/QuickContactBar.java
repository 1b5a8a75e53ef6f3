/*
 * An ImageView that opens a quick-action popup about either a saved contact or a bare phone
 * number. Callers set one of the two with setContactID or setContactNumber, and each setter clears
 * the other. A click builds a new QuickActionBar anchored at the clicked view, fills it through
 * the addActionItem helpers and shows it. The action listeners reach back through the
 * package-private context and actionBar fields to launch their task and to dismiss the popup.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;

/*******************************************************************************
 * QuickContactBar浮动菜单功能，可对联系人进行快速处理
 * 
 */
public class QuickContactBar extends ImageView implements View.OnClickListener{

    /**
     * Kept for the listeners, which hand it to CallAndSmsUtil and ContactLogic.
     */
    Context context = null;
    
    /**
     * -1 means no contact is set.
     */
    private int contactId = -1;
    private String contactNumber = null;
    
    /**
     * The bar from the latest click; every action listener dismisses through it.
     */
    QuickActionBar actionBar = null;
    

    
    public QuickContactBar(Context context) {
        super(context);
        this.context = context;
        setOnClickListener(this);
        
    }
    
    
    public QuickContactBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);        
        this.context = context;
        setOnClickListener(this);
    }
    
    public QuickContactBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOnClickListener(this);
    }
    
    public void setContactID(int contactId) {
        // The two setters clear each other, so at most one of id and number is set.
        contactNumber = null;
        this.contactId = contactId;
    }
    
    public void setContactNumber(String number) {
        contactId = -1;
        contactNumber = number;
    }

    @Override
    public void onClick(View v) {
        
        // A new bar is built on every click. When iniButtonItem returns early (no id or number, or
        // the contact is gone) there is none, and nothing is shown.
        actionBar = null;
        iniButtonItem(v);
        if (actionBar != null)
            actionBar.show();
        
    }

    public void iniButtonItem(View v) {
        ContactInfo ci = null;
        ActionItem dialItem = null; // 拨号
        ActionItem detailItem = null; // 联系人详情
        ActionItem smsItem = null; // 短信
        ActionItem mailItem = null; // 邮件
        ActionItem newContactItem = null; // 新建联系人
        
        // Neither id nor number is set, so no bar is built.
        if (contactId == -1 && contactNumber == null) {
            return;
        }
        
        // Looked up even when only a number is set; the number branch does not use ci.
        ci = GoContactApp.getInstances().GetContactLogic().getContactInfo(contactId);
        
        // A number gets dial, SMS and new-contact actions; ci is passed as null so the listeners
        // act on the number.
        if (contactNumber != null) {
            dialItem = addActionItemDial(null, contactNumber);
            smsItem = addActionItemSms(null, contactNumber);
            newContactItem = addActionItemNew(contactNumber);
        } else {
            // An id was set but no contact was found for it, so no bar is built.
            if (ci == null)
                return;
            
            dialItem = addActionItemDial(ci, null);
            // The detail action uses the id stored in ci and appears only when that id is 1 or
            // more.
            detailItem = addActionItemDetail(ci.m_Contactid, ci.m_Type);
            smsItem = addActionItemSms(ci, null);
            mailItem = addActionItemMail(ci);
        }
        
        actionBar = new QuickActionBar(v);
        actionBar.setEnableActionsLayoutAnim(true);
        
        // addActionItem drops nulls, so only the actions that apply appear, in the order dial,
        // detail, SMS, mail, new contact.
        actionBar.addActionItem(dialItem);
        actionBar.addActionItem(detailItem);
        actionBar.addActionItem(smsItem);
        actionBar.addActionItem(mailItem);
        actionBar.addActionItem(newContactItem);
    }
    
    public ActionItem addActionItemDetail(int id, int type) {
        if (id < 1)
            return null;
        
        return new ActionItem(getResources().getDrawable(R.drawable.qa_btn_sns), "", new ViewDetailListener(this, id));
    }
    
    public ActionItem addActionItemDial(ContactInfo ci, String number) {
        if (ci == null && number == null) {
            return null;
        }
        
        // A number alone is enough; without one, the contact needs at least one phone entry.
        if (number == null && (ci.m_PhoneList == null || ci.m_PhoneList.size() < 1)) {
            return null;
        }
        
        // Names are left empty because QuickActionBar shows only icons.
        return new ActionItem(getResources().getDrawable(R.drawable.qa_btn_phone), "", new DialListener(this, ci, number));
    }
    
    public ActionItem addActionItemSms(ContactInfo ci, String number) {
        if (ci == null && number == null) {
            return null;
        }
        
        if (number == null && (ci.m_PhoneList == null || ci.m_PhoneList.size() < 1)) {
            return null;
        }
        
        return new ActionItem(getResources().getDrawable(R.drawable.qa_btn_sms), "", new SmsListener(this, ci, number));
    }
    
    public ActionItem addActionItemMail(ContactInfo ci) {
        // Mail needs a contact with at least one address in m_MailList.
        if (ci == null || ci.m_MailList == null || ci.m_MailList.size() < 1) {
            return null;
        }
        
        return new ActionItem(getResources().getDrawable(R.drawable.qa_btn_mail), "", new EmailListener(this, ci));
    }
    
    public ActionItem addActionItemNew(String number) {
        if (number == null) {
            return null;
        }
        
        return new ActionItem(getResources().getDrawable(R.drawable.qa_btn_add), "", new AddNewContactListener(this, number));
    }
    
    public ActionItem addActionItemInsert(String number) {
        if (number == null) {
            return null;
        }
        
        // Like addActionItemNew, but with the qa_btn_sns icon and a listener that passes false
        // instead of true.
        return new ActionItem(getResources().getDrawable(R.drawable.qa_btn_sns), "", new InsertContactListener(this, number));
    }
    
}
