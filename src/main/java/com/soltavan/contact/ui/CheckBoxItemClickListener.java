/*
 * Toggles the check box inside a tapped list row and records its new state in the shared map,
 * keyed by row position; the activity reference is only stored.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.soltavan.contact.R;

import java.util.Map;

class CheckBoxItemClickListener implements AdapterView.OnItemClickListener
{

	CheckBoxItemClickListener(GroupActivity groupActivity, Map checkBoxes) {
		activity = groupActivity;
		map = checkBoxes;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
		CheckBox cb = (CheckBox) view.findViewById(R.id.checbox);
		
		boolean isChecked = false;
		if(cb != null) {
			
			if(!cb.isChecked()){
				isChecked = true;
			} else {
				isChecked = false;
			}
			if(this.map != null){
				

				// A later tap on the same position overwrites the earlier entry with the flipped
				// value.
				this.map.put(position, isChecked);
				
			}
			
			cb.setChecked(isChecked);
		}
		
	}
	
	
	
	final GroupActivity activity;
	final Map map;
}
