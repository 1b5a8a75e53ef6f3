package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.util.ContactsSectionIndexer;
import com.soltavan.contact.util.JbLog;

/**
 * Confirms a delete from the context menu; position is the row to drop when the list is showing
 * search results.
 */
public class ContactListActivity$DeleteClickListener implements DialogInterface.OnClickListener {

	final ContactListActivity activity;
	private int contactId;
	private int position;

	public ContactListActivity$DeleteClickListener(ContactListActivity activity, int id, int pos) {
		this.activity = activity;
		
		contactId = id;
		position = pos;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		JbLog.i(ContactListActivity.TAG, "onContactDelete:id=" + contactId + ", pos=" + position);
		if (activity.contactLogic.delContact(contactId)) {
			// In search mode only the row is removed, and the count is decremented by one;
			// otherwise the sorted list and its indexer are rebuilt using the deleted id.
			if (activity.searchMode) {
				ViewListAdapter adapter = (ViewListAdapter) activity.getListAdapter();
				adapter.delItem(position);
				activity.updateContactCount(1);
			} else {
				activity.displayedContacts = activity.contactLogic.GetSortContactListByFilter(contactId);
				ContactsSectionIndexer indexer = activity.contactLogic.getKeysIndexer();
				activity.adapter.changeData(activity.displayedContacts, false);
				activity.adapter.setIndexer(indexer);
				activity.updateContactCount(0);
			}
		}
	}
}
