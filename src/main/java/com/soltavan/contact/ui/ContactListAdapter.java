/*
 * Binds ContactInfo entries to contact_call_item rows, each showing a photo bar, a name and a
 * number. getView reuses rows through a ContactViewHolder tag and restyles a row only when the
 * theme skin has changed since it was last styled. It highlights the matched range of a search
 * result. The photo is taken either from the contact id or by looking up a contact from the
 * number. setList swaps the data without notifying, so callers must refresh the list themselves.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.NumberType;
import com.soltavan.contact.util.ResourceManager;

import java.util.List;

class ContactListAdapter extends BaseAdapter  {
	private LayoutInflater inflater = null;
	private Context context = null;
	private List list = null;
	/**
	 * Set in applySkin and read by highlightText, so highlighting relies on applySkin having run
	 * for a row first.
	 */
	private ThemeSkin themeSkin;
	public ContactListAdapter(Context c, List list) {
		context = c;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setList(List l){
		list = l;
	}
	
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	public Object getItem(int position) {
		// A position outside the list throws from list.get.
		return (list != null) ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	private void applySkin(View v) {
		if (v != null) {
			// holder.position stores the skin id the row was last styled with, not its list
			// position, so an unchanged skin skips the reload on each bind.
			ContactViewHolder holder = (ContactViewHolder) v.getTag();
			if (holder != null) {
				themeSkin = ThemeSkin.getInstance(context
						.getApplicationContext());
				if (holder.position != themeSkin.getCurrentSkin()) {
					try {
						themeSkin.loadSkin(v, ThemeSkin.ROOT_VIEW_ID,
								ThemeSkin.DIAL_LIST_ITEM_ID);

					} catch (OutOfMemoryError e) {
						// On running out of memory a collection is requested and the row keeps its
						// old look; the skin id is still recorded below, so the load is not
						// retried until the skin changes again.
						System.gc();
					}
				}
				holder.position = themeSkin.getCurrentSkin();
			}
		}
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ContactInfo info = null;
		String number_type = null;
		// With no list there is nothing to bind, so convertView, possibly null, is returned as is.
		if(list == null){
			return view;
		}
		else{
			try{
				// Any failure fetching the item, such as a position past the end, returns
				// convertView unchanged.
				info = (ContactInfo)list.get(position);
			}
			catch(Exception e){
				return convertView;
			}
		}
		
		// A value of -1 later makes the photo come from the contact id instead of a lookup by
		// number.
		int type = info.m_DialLogType ;

		if (convertView == null) {
			ContactViewHolder holder = new ContactViewHolder();
			view = inflater.inflate(R.layout.contact_call_item, parent, false);
			holder.quickContactBar = (QuickContactBar) view
					.findViewById(R.id.icon);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.numberView = (TextView) view
					.findViewById(R.id.number);

			holder.checked = true;

			view.setTag(holder);
		} else {
			ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
		}
		
		applySkin(view);
		if (list == null
				|| (list != null && list.size() <= 0)) {
			return view;
		}

		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		// A recycled view without a holder tag yields null here, because every field is reached
		// through the holder.
		if(holder == null){
			return null;
		}
		
		// A search result of type 31 is drawn over the name with its matched range highlighted;
		// otherwise the plain name or an empty string is shown.
		if (info.SearchResult != null
				&& info.SearchResult.m_Type == 31) {
			highlightText(holder.nameView, info.SearchResult.m_Value,
					null, info.SearchResult.mActiveInfoStartPos,
					info.SearchResult.mActiveInfoEndPos);
		} else if (info.m_Name != null) {
			holder.nameView.setText(info.m_Name.m_Value);
		} else {
			holder.nameView.setText("");
		}

		{
			// The number line is chosen in order: a search result of type 20 or below, then
			// m_Number, then the first entry of m_PhoneList, else empty. Each one is labelled by
			// NumberType, falling back to the label for type 7 when its own type has none.
			if (info.SearchResult != null
					&& info.SearchResult.m_Type <= 20) {					
				number_type = NumberType.getNumberType(context, info.SearchResult.m_Type);
				if (number_type == null) {
					number_type = NumberType.getNumberType(context,
							7);
				}
				if (info.SearchResult != null && holder != null) {
					highlightText(
							holder.numberView,
							info.SearchResult.m_Value,
							number_type + " ",
							info.SearchResult.mActiveInfoStartPos,
							info.SearchResult.mActiveInfoEndPos);
				}
			} else if (info.m_Number != null) {
				number_type = NumberType.getNumberType(context, info.m_Number.m_Type);
				if (number_type == null) {
					number_type = NumberType.getNumberType(context,
							7);
				}
				holder.numberView.setText(number_type + " "
						+ info.m_Number.m_Value);
			} else if (info.m_PhoneList != null
					&& info.m_PhoneList.size() > 0) {
				// Only the first phone entry is shown, whatever the list's length.
				number_type = NumberType.getNumberType(context, ((ContactField) info.m_PhoneList.get(0)).m_Type);
				if (number_type == null) {
					number_type = NumberType.getNumberType(context,
							7);
				}
				holder.numberView.setText(number_type + " "
						+ ((ContactField) info.m_PhoneList.get(0)).m_Value);
			} else {
				holder.numberView.setText("");
			}
		}

		// When the head setting is off, the photo bar is hidden and no photo is looked up.
		if(!SettingStruct.mDisplayHead) {
			holder.quickContactBar.setVisibility(View.GONE);
		}else {

			String sName = "";
			if (info.m_Name != null) {
				sName = info.m_Name.m_Value;
			}

			Drawable pi = null;

			// Rows with type -1 get a generated photo from the entry's type and name and are tied
			// to the contact id.
			if (-1 == type) {
				pi = ResourceManager.getContactsPhoto(
						GoContactApp.getInstances().getApplicationContext(),
						info.m_Type, sName, 0);
				holder.quickContactBar.setImageDrawable(pi);
				holder.quickContactBar.setContactID(info.m_Contactid);
			} else {
				if (info.m_Number != null) {
					// Other rows with a number look up a contact by it. If one is found with a
					// photo, that photo loads asynchronously and the bar takes its contact id;
					// otherwise a generated photo is shown and the bar is tied to the number.
					ContactInfo tempContact = GoContactApp.getInstances().GetContactLogic()
							.getContactInfoByPhone(info.m_Number.m_Value, sName);
					
					if (null != tempContact && -1 != tempContact.m_PhotoId) {
						GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(
								holder.quickContactBar, tempContact.m_PhotoId);
						holder.quickContactBar.setContactID(tempContact.m_Contactid);
					} else {
						pi = ResourceManager.getContactsPhoto(
								GoContactApp.getInstances().getApplicationContext(),
								info.m_Type, sName, 0);
						holder.quickContactBar.setImageDrawable(pi);
						holder.quickContactBar.setContactNumber(info.m_Number.m_Value);
					}
				}
				else{
					pi = ResourceManager.getContactsPhoto(
							GoContactApp.getInstances().getApplicationContext(),
							info.m_Type, sName, 0);
					holder.quickContactBar.setImageDrawable(pi);
					holder.quickContactBar.setContactID(info.m_Contactid);
				}
			}
			// An entry carrying its own photo id starts an asynchronous load after the choice
			// above, so that photo is loaded into the same bar.
			if(-1 != info.m_PhotoId) {
				GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(
						holder.quickContactBar, info.m_PhotoId);
			}
		}

		return view;
	}

	private void highlightText(TextView textview, String value,
			String prefix, int start, int end) {

		// With an empty value only the prefix is shown, and for names the prefix is null.
		if ((value == null) || (value.equals(""))) {
			textview.setText(prefix);
			return;
		}

		// An end of 0 means no match range, so the text is shown without highlighting.
		if(end == 0){
			textview.setText(prefix != null ? prefix + value : value);
			return;
		}
		// only highlight string that matches query
        Integer   i = themeSkin.getColor("Color", "search_hightlight_color", "android:textColor", ThemeSkin.THEME_COLOR);
        // A missing theme colour falls back to 0.
        int color = i != null ? i.intValue() : 0;
		// The span is set on the value before the prefix is inserted, so start and end are offsets
		// within the value alone. Because the span is exclusive at its start, inserting at 0
		// shifts it. E.g. value "5551234", range 0 to 3 and prefix "Mobile " end with the
		// highlight on "555" at 7 to 10.
		SpannableStringBuilder span = new SpannableStringBuilder(value);
		span.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (prefix != null) {
			span.insert(0, prefix);
		}
		textview.setText(span);
	}


}
