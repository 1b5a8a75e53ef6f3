/*
 * Builds a ListView of titles inside a focusable PopupWindow 180 dp wide. The adapter reports
 * ids[position] as each row's id, so the click handler receives the command id along with the row.
 */
package com.soltavan.contact.ui.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.soltavan.contact.R;

/**
 * A drop-down list of commands under a view: the row picked goes to itemClickListener with its
 * command id, then the menu closes.
 */
public class PopupMenu {
	public interface PopupMenuItemClickListner {
		void OnPopupMenuItemClick(int menuId);
	}

	/**
	 * ThemeSettingActivity sets it right after construction.
	 */
	PopupMenuItemClickListner itemClickListener;
	final ListView listView;
	private final PopupWindow window;

	public PopupMenu(Context context, final int[] ids, String[] titles) {
		listView = new ListView(context);
		listView.setBackgroundColor(0xFF37474F);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.theme_popup_item, titles) {
			public long getItemId(int position) {
				// ids and titles must be the same length and order, since row i shows titles[i]
				// and reports ids[i].
				return ids[position];
			}
		});
		listView.setOnItemClickListener(new PopupMenuItemClickAdapter(this));
		window = new PopupWindow(listView, (int) (180 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
