/*
 * Activity shown before an outgoing call is placed. It reads the number from the "number" extra,
 * looks up the matching contact to show a name and photo, and presents an AlertDialog with cancel
 * and dial buttons. A check box lets the user turn this confirmation off through
 * CallConfirmCheckListener, which writes to this activity's settings field. Cancelling and the
 * negative button both finish the activity through the two finish listeners, while the positive
 * button hands the number to DialNumberListener.
 */
package com.soltavan.contact.util.CallMonitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;

/**
 * 拨号前询问对话框
 *
 */
public class CallConfirm extends Activity 
{

	/**
	 * 设置实例
	 *
	 */
    ContactSettings settings = ContactSettings.getInstances(this);

    /**
     * Held in a field so the check box gets a listener bound to this activity. The listener
     * reaches the settings through this activity's settings field.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CallConfirmCheckListener(this);

    /**
     * 初始化
     *
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);

        // 拨号号码
        String phone = getIntent().getStringExtra("number");

        // 设置视图
        View dialogView = getLayoutInflater().inflate(R.layout.call_confam, null);
        // If no contact matches the raw number, and a non-empty IP prefix is configured that the
        // number starts with, the lookup is retried without the prefix. For a prefix "P" and the
        // number "P12345", the second lookup uses "12345".
        ContactInfo info = GoContactApp.getInstances().GetContactLogic().getContactInfoByPhone(phone, null);
        final String ipNumber = ContactSettings.SettingStruct.mIpNum;
        if(info == null && ipNumber != null && ipNumber.length() > 0 && phone.startsWith(ipNumber)) 
        {
            String num = phone.substring(ipNumber.length());
            info = GoContactApp.getInstances().GetContactLogic()
            		.getContactInfoByPhone(num, null);
        }

        // 加载用户头像
        ImageView photView = (ImageView)dialogView.findViewById(R.id.call_confam_photo);
        // A photo id of -1 means there is no photo, so no asynchronous load is started.
        if(info != null && -1L != info.m_PhotoId)
        {
            GoContactApp.getInstances().GetContactLogic()
            	.asynLoadPhoto(photView, info.m_PhotoId);
        }

        // 显示联系人名称
        TextView nameView = (TextView)dialogView.findViewById(R.id.call_confam_name);
        // Falls back to the unknown-name string when there is no contact, no name, or no name
        // value.
        if(info != null && info.m_Name != null && info.m_Name.m_Value != null)
        {
            nameView.setText(info.m_Name.m_Value);
        } 
        else 
        {
            nameView.setText(getString(R.string.unknow));
        }

        // 以后不提示事件
        CheckBox noNeedBox = (CheckBox)dialogView.findViewById(R.id.call_confam_noneed);
        // The check box may be absent from the layout. In that case the confirmation setting
        // cannot be changed from this dialog.
        if(noNeedBox != null)
        {
            noNeedBox.setOnCheckedChangeListener(checkListener);
        }

        // 显示对话内容（用户手机号码）
        TextView detailView = (TextView)dialogView.findViewById(R.id.call_confam_detail);
        detailView.setText(phone);

        // 拨号对话
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.confirm_call)).setIcon(R.drawable.icon_callconfirm).setView(dialogView);
        builder.setOnCancelListener(new FinishOnCancelListener(this)).setNegativeButton(getString(R.string.cancel), new FinishOnClickListener(this)).setPositiveButton(getString(R.string.dial), new DialNumberListener(this, phone)).create().show();
    }
}
