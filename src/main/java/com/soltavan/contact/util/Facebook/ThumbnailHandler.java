/*
 * Receives the result messages sent by FacebookProfileOperator.sendResult on the handler's thread.
 * It stamps the Facebook update time on success codes, then passes picDataList and the code to
 * getterHandler.
 */
package com.soltavan.contact.util.Facebook;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.util.JbLog;

class ThumbnailHandler extends Handler
{
	final FacebookProfileOperator operator;
	
	ThumbnailHandler(FacebookProfileOperator operator)
	{
		super();
		this.operator = operator;
	}

	@Override
	public void handleMessage(Message msg)
	{
		JbLog.i("FacebookProfileOperator", (new StringBuilder("handleMessage what=")).append(msg.what).append("msg.arg1").append(msg.arg1).toString());
		// Only messages with what 291 are handled; others are ignored.
		if(291 == msg.what)
		{
			if(msg.arg1 == FacebookProfileOperator.RET_SUCCESS_NEW || msg.arg1 == FacebookProfileOperator.RET_SUCCESS_UPDATE)
			{
				operator.updateFBTime();
			}
			// Called for every result code, including failures and throttled requests, so the
			// receiver must check aQueryRet.
			operator.getterHandler.onFBThumbnailQueryComplete(operator.picDataList, msg.arg1);
		}
	}
}
