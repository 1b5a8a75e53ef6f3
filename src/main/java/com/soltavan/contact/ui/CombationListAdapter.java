/*
 * Turns a map of group names to contact lists into list rows, one CombationEntry per key whose
 * value is a non-null list, kept in the map's iteration order. getView inflates a fresh themed row
 * for each position. It wires the remove button to the shared click listener, adds a text watcher
 * given that row's entry, and passes the entry's label and members to a CombationListItem.
 * delContact drops a whole group and refreshes the list, and getCombSelected reads one contact
 * back by group and member index.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.CombationListItem;
import com.soltavan.contact.ui.theme.ThemeSkin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CombationListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private ArrayList groups = null;
    private View.OnClickListener clickListener = null;
    /**
     * Overwritten by the constructor's eMode and passed unchanged into each CombationListItem.
     */
    private int mode = 2;
    
    private ThemeSkin skin;
    
    
    //groups store all the information about the groups
    //members store the contacts info about group which has (.size() bigger than 0) contacts
    //otherwise store null 
    public CombationListAdapter(Context context, Map members, int eMode) {
        this.context = context;
        this.mode = eMode;
        groups = new ArrayList();
        
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        Iterator iterator = members.entrySet().iterator();
        if ( null != iterator ) {
            while ( iterator.hasNext() ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if ( null != entry ) {
                    String key = (String) entry.getKey();
                    if ( null != key ) {
                        // Keys mapped to null are skipped, so getCount can be smaller than the
                        // map's size; label and name both start as the key.
                        ArrayList list = (ArrayList) members.get(key);
                        if ( null != list ) {
                            CombationEntry item = new CombationEntry(this);
                            item.label = key;
                            item.name = key;
                            item.members = list; 
                            groups.add(item);
                        }
                    }
                }
            }
            // The skin is looked up through the application context, not the one passed in.
            if ( context != null ) {
            	skin = ThemeSkin.getInstance(context.getApplicationContext());
            }
        }
    }
    
    public void setOnclickLinster(View.OnClickListener l) {
        clickListener = l;
    }
    
    public int getCount() {
        return groups.size();
    }

    public Object getItem(int position) {
        return groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        CombationEntry combEntry = null;
        
        if ( null != groups ) {
            combEntry = (CombationEntry) groups.get(position);
            if ( null != combEntry ) {
                // convertView is ignored: each call builds a new item and inflates a new row, so
                // no view state carries over between rows.
                CombationListItem item = new CombationListItem(context, mode, position);
                item.mName = combEntry.name;
                
                retView = inflater.inflate(R.layout.combation_group_item, parent, false );
                // If loading the skin runs out of memory, a garbage collection is requested and
                // the row is still returned, just without the skin.
                try{
                	skin.loadSkin(retView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.COMBATION_LIST_ITEM_ID);
                }catch(OutOfMemoryError e){
                	System.gc();    	
                }
                
                item.mButton = (Button) retView.findViewById(R.id.comb_remove_repeat_btn);
                item.mButton.setOnClickListener(clickListener);
                
                item.mNameTextView = (EditText) retView.findViewById(R.id.search_query);
                // A new watcher is added on each call; because the row was just inflated, its
                // field has no earlier watcher.
                item.mNameTextView.addTextChangedListener(new CombationTextWatcher(this, combEntry));
                
                item.mRepeatList = (LinearLayout) retView.findViewById(R.id.comb_repeat_list);
                
                item.UpdateData(combEntry.label, combEntry.members);
                
                // The tag lets code holding only the row view reach its CombationListItem.
                retView.setTag( item );
            }
        }
        return retView;
    }

    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Removing a group shifts later groups down one index, and notifyDataSetChanged makes the list
     * rebind them; an index equal to or past the size is ignored.
     */
    public void delContact(int position) {
        if ( position < groups.size() ) {
            groups.remove(position);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Returns null when either index is past its list or the entry has no members; for example,
     * groupPos 1 with two groups and repeatPos 3 on a three-member list gives null.
     */
    public ContactInfo getCombSelected(int groupPos, int repeatPos) {
        ContactInfo info = null;
        if ( groups != null ) {
            if ( groupPos < groups.size() ) {
                CombationEntry combEntry = (CombationEntry) groups.get(groupPos);
                if ( combEntry != null && combEntry.members != null 
                        && repeatPos < combEntry.members.size())
                    info = (ContactInfo) combEntry.members.get(repeatPos);
            }
        }
        return info;
    }
    
}
