/*
 * Background body of a thumbnail query. It collects contacts that need pictures into resultList,
 * then fills pictures from local data under the operator's read lock, but only if collection saw a
 * qualifying contact.
 */
package com.soltavan.contact.util.Facebook;

import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;

class AsyncQueryRunnable implements Runnable
{
	final FacebookProfileOperator operator;
	final ArrayList picList;
	final ArrayList resultList;

	AsyncQueryRunnable(FacebookProfileOperator operator, ArrayList picList, ArrayList resultList)
	{
		this.operator = operator;
		this.picList = picList;
		this.resultList = resultList;
	}

	@Override
	public void run()
	{
		JbLog.i("FacebookProfileOperator", "startAsynQuery startAsynQuery run");
		operator.collectContactPics(picList, resultList, false);
		if(operator.needsNetUpdate)
		{
			operator.readFacebookLock(true);
			try
			{
				operator.queryPicBatch(resultList);
			}
			finally
			{
				// Released in finally, so an exception in the batch cannot leave the read lock
				// held.
				operator.readFacebookLock(false);
			}
		}
	}
}
