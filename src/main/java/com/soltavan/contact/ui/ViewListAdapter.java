/*
 * Binds a list of contact records to list rows: records of type 0 become section header rows, and
 * all others become contact rows showing a name, a labelled number, a photo and, in choice modes,
 * a check box. It also serves as the pinned-header source, mapping positions to sections through a
 * supplied section indexer. Selection is kept as a set of contact ids, or raw contact ids when
 * enabled, rather than positions. Each new list must go through changeData so that the contact
 * count used by isSelectAll and getContactCount stays current.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.model.ContactDataKind;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.PinnedHeaderListView.PinnedHeaderAdapter;
import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.ContactsSectionIndexer;
import com.soltavan.contact.util.NumberType;
import com.soltavan.contact.util.ResourceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewListAdapter extends BaseAdapter implements PinnedHeaderAdapter
{

    private LayoutInflater inflater;
    private ThemeSkin themeSkin;
    private Context context;
    private ArrayList items;
    private boolean searchMode;
    private SectionIndexer sectionIndexer;

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    /**
     * One of the CHOICE_MODE constants; setChoiceMode turns any other value into none.
     */
    private int choiceMode;

    /**
     * Chooses whether m_RawContactId or m_Contactid is the selection key; ids already in
     * selectedIds are not converted when it changes, so set it before selecting.
     */
    private boolean useRawId;
    private Set selectedIds;
    /**
     * Number of non-header rows, recomputed by changeData and decremented by delItem.
     */
    private int contactCount;
    private boolean showPhoto;
    /**
     * Optional map from Integer position to Boolean that, in multiple-choice mode, decides the
     * check box state instead of selectedIds.
     */
    private Map checkData;

    public ViewListAdapter(Context context, ArrayList items1)
    {
        inflater = null;
        this.context = null;
        items = null;
        searchMode = false;
        choiceMode = 0;
        useRawId = false;
        selectedIds = new HashSet();
        contactCount = 0;
        showPhoto = true;
        checkData = null;
       
        this.context = context;
        // changeData runs before the inflater and skin are set, which works because it only stores
        // the list, counts rows and notifies.
        changeData(items1, false);
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        searchMode = false;
        
        if(this.context != null)
            themeSkin = com.soltavan.contact.ui.theme.ThemeSkin.getInstance(this.context.getApplicationContext());
        
    }

    /**
     * Stores the list without copying it and leaves the selection as it is; a null or empty list
     * invalidates the view, otherwise type-0 headers are skipped in the count. Example: header,
     * Ann, Andy gives contactCount 2.
     */
    public void changeData(ArrayList items1, boolean isSearch)
    {
        items = items1;
        searchMode = isSearch;
        contactCount = 0;
        if(items == null || items.size() == 0)
        {
            notifyDataSetInvalidated();
        } else
        {
            notifyDataSetChanged();
            Iterator it = items.iterator();
            do
            {
                if(!it.hasNext())
                    break;
                ContactInfo info = (ContactInfo)it.next();
                if(info.m_Type != 0)
                    contactCount++;
            } while(true);
        }
    }

    public void setIndexer(ContactsSectionIndexer sectionIndexer)
    {
        this.sectionIndexer = sectionIndexer;
    }

    public int getCount()
    {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int index)
    {
        return items != null && index < getCount() ? items.get(index) : null;
    }

    public long getItemId(int index)
    {
        // Row ids are positions, so they shift when items are removed or reordered.
        return index;
    }

    public boolean isEnabled(int position)
    {
        // Header rows are not clickable.
        ContactInfo contact = (ContactInfo)getItem(position);
        if(contact != null)
            return contact.m_Type != 0;
        else
            return super.isEnabled(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactInfo contact = (ContactInfo)getItem(position);
        ContactListItemViews itemViews = null;
        // Rows are recycled through a ContactListItemViews holder kept in the view tag; a fresh
        // view gets the header layout only for a type-0 record, so a null record gets the contact
        // layout.
        if(convertView == null)
        {
            itemViews = new ContactListItemViews();
            if(contact == null || contact.m_Type != 0)
            {
                itemViews.type = ContactListItemViews.ITEMTYPE_CONTACT;
                convertView = inflater.inflate(R.layout.view_list_contact_item, parent, false);
                itemViews.nameTextView = (TextView)convertView.findViewById(R.id.view_list_name);
                itemViews.telTextView = (TextView)convertView.findViewById(R.id.view_list_number);
                itemViews.iconView = (QuickContactBar)convertView.findViewById(R.id.view_list_photo);
                itemViews.checkView = (CheckBox)convertView.findViewById(R.id.view_list_check);
            } else
            {
                itemViews.type = ContactListItemViews.ITEMTYPE_GROUPCHAR;
                convertView = inflater.inflate(R.layout.view_list_section_item, parent, false);
                itemViews.nameTextView = (TextView)convertView.findViewById(R.id.view_list_name);
            }
            convertView.setTag(itemViews);
        } else
        {
            itemViews = (ContactListItemViews)convertView.getTag();
            // A recycled view is kept only when its holder type matches the record's kind;
            // otherwise a new row of the right layout is inflated in its place.
            if(!(contact != null && itemViews.type == ContactListItemViews.ITEMTYPE_CONTACT && contact.m_Type != 0))
                if(contact != null && itemViews.type == ContactListItemViews.ITEMTYPE_GROUPCHAR && contact.m_Type == 0)
                    itemViews = null;
                else
                {
                    itemViews = new ContactListItemViews();
                    if(contact == null || contact.m_Type != 0)
                    {
                        itemViews.type = ContactListItemViews.ITEMTYPE_CONTACT;
                        convertView = inflater.inflate(R.layout.view_list_contact_item, parent, false);
                        itemViews.nameTextView = (TextView)convertView.findViewById(R.id.view_list_name);
                        itemViews.telTextView = (TextView)convertView.findViewById(R.id.view_list_number);
                        itemViews.iconView = (QuickContactBar)convertView.findViewById(R.id.view_list_photo);
                        itemViews.checkView = (CheckBox)convertView.findViewById(R.id.view_list_check);
                    } else
                    {
                        itemViews.type = ContactListItemViews.ITEMTYPE_GROUPCHAR;
                        convertView = inflater.inflate(R.layout.view_list_section_item, parent, false);
                        itemViews.nameTextView = (TextView)convertView.findViewById(R.id.view_list_name);
                    }
                    convertView.setTag(itemViews);
                }
        }
        // Reading the holder back from the tag makes every branch above end with the holder that
        // belongs to convertView.
        itemViews = (ContactListItemViews)convertView.getTag();
        // The skin is applied only when this row was last themed with a different one, so a
        // recycled row is not re-themed on every bind.
        if(itemViews.mCurSkin != themeSkin.getCurrentSkin())
        {
            try
            {
                if(contact != null && contact.m_Type != 0)
                    themeSkin.loadSkin(convertView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST);
                else
                    themeSkin.loadSkin(convertView, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST_SORT);
            }
            catch(OutOfMemoryError oome)
            {
                // Even after an out-of-memory error the row is marked with the current skin below,
                // so loading is not retried on later binds.
                System.gc();
            }
            itemViews.mCurSkin = themeSkin.getCurrentSkin();
        }
        if(items == null || contact == null)
            return convertView;
        // Without a theme colour the highlight colour stays 0.
        Integer iColor = themeSkin.getColor("Color", "search_hightlight_color", "android:textColor", ThemeSkin.THEME_COLOR);
        int iHighLightColor = 0;
        if(iColor != null)
            iHighLightColor = iColor.intValue();
        itemViews = (ContactListItemViews)convertView.getTag();
        // Header rows show only the section text stored in the record's name.
        if(contact.m_Type == 0)
        {
            itemViews.nameTextView.setText(contact.m_Name.m_Value);
            return convertView;
        }
        boolean fromName = false;
        // A search hit of type 31 is highlighted inside the name line; any other hit goes to the
        // number line with a type label in front.
        if(searchMode && contact.SearchResult != null && contact.SearchResult.m_Type == 31)
        {
            applyColorSpan(itemViews.nameTextView, contact.SearchResult.m_Value, null, contact.SearchResult.mActiveInfoStartPos, contact.SearchResult.mActiveInfoEndPos, iHighLightColor);
            fromName = true;
        } else
        if(contact.m_Name != null && contact.m_Name.m_Value != null && contact.m_Name.m_Value.length() > 0)
            itemViews.nameTextView.setText(contact.m_Name.m_Value);
        if(!fromName && searchMode && contact.SearchResult != null)
        {
            String strSearchType = null;
            if(contact.SearchResult.m_Type == 36)
                strSearchType = context.getString(ContactDataKind.getTypeLabelResource(2));
            else
            if(contact.SearchResult.m_Type == 37)
                strSearchType = context.getString(ContactDataKind.getTypeLabelResource(11));
            else
                strSearchType = NumberType.getNumberType(context, contact.SearchResult.m_Type);
            // An unknown type falls back to the label for type 7, and a space separates label from
            // value. Example: label L and value 5551234 show "L 5551234" with only the hit range
            // of the value coloured.
            if(strSearchType == null)
                strSearchType = NumberType.getNumberType(context, 7);
            strSearchType = (new StringBuilder()).append(strSearchType).append(" ").toString();
            applyColorSpan(itemViews.telTextView, contact.SearchResult.m_Value, strSearchType, contact.SearchResult.mActiveInfoStartPos, contact.SearchResult.mActiveInfoEndPos, iHighLightColor);
        } else
        if(contact.m_Number != null && contact.m_Number.m_Value != null)
        {
            // Without a search hit the primary number is shown, else the first phone-list entry,
            // each with its type label.
            String strType = NumberType.getNumberType(context, contact.m_Number.m_Type);
            if(strType == null)
                strType = NumberType.getNumberType(context, 7);
            itemViews.telTextView.setText((new StringBuilder()).append(strType).append(" ").append(contact.m_Number.m_Value).toString());
        } else
        if(contact.m_PhoneList != null && contact.m_PhoneList.size() > 0)
        {
            String strType = NumberType.getNumberType(context, ((ContactField)contact.m_PhoneList.get(0)).m_Type);
            if(strType == null)
                strType = NumberType.getNumberType(context, 7);
            itemViews.telTextView.setText((new StringBuilder()).append(strType).append(" ").append(((ContactField)contact.m_PhoneList.get(0)).m_Value).toString());
        } else
        {
            // Clearing the text keeps a recycled row from showing the previous contact's number.
            itemViews.telTextView.setText("");
        }
      
         QuickContactBar quickContactBar = (QuickContactBar)itemViews.iconView;
         // The photo is hidden when either this adapter or the global head-display setting turns
         // it off.
         if(!showPhoto || !ContactSettings.SettingStruct.mDisplayHead)
         {
             if(quickContactBar.getVisibility() == View.VISIBLE)
                 quickContactBar.setVisibility(View.GONE);
         } else
         {
             String strName = null;
             if(contact.m_Name != null)
                 strName = contact.m_Name.m_Value;
             else
                 strName = "";
             
             if(quickContactBar.getVisibility() == View.GONE)
                 quickContactBar.setVisibility(View.VISIBLE);

             Drawable drawable = null;
             // A generated placeholder is shown at once, and the stored photo is then loaded
             // asynchronously by photo id into the same bar.
             drawable = com.soltavan.contact.util.ResourceManager.getContactsPhoto(GoContactApp.getInstances().getApplicationContext(), contact.m_Type, strName, 0);
             quickContactBar.setImageDrawable(drawable);
             GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(quickContactBar, contact.m_PhotoId);
             // The contact id is handed to the photo bar only when no choice mode is active.
             if(choiceMode == CHOICE_MODE_NONE)
                 quickContactBar.setContactID(contact.m_Contactid);
         }
         if(itemViews.checkView !=  null)
         {
             switch(choiceMode)
             {
             case CHOICE_MODE_SINGLE:
                 // Single choice uses the skin's radio-box drawable, or the bundled radio button
                 // when the skin supplies none.
                 Drawable drawable = com.soltavan.contact.ui.theme.ThemeSkin.getInstance(GoContactApp.getInstances().getApplicationContext()).getDrawable("ImageView", "combcation_radiobox", 6);
                 if(drawable != null)
                 {
                     itemViews.checkView.setButtonDrawable(drawable);
                 } else
                 {
                     itemViews.checkView.setButtonDrawable(R.drawable.list_radio_button);    //默认
                 }
                 if(itemViews.checkView.getVisibility() != View.VISIBLE)
                     itemViews.checkView.setVisibility(View.VISIBLE);
                 boolean selected = selectedIds.contains(useRawId ? contact.m_RawContactId : contact.m_Contactid);
                 itemViews.checkView.setChecked(selected);

                 break;
             case CHOICE_MODE_MULTIPLE:
                 if(itemViews.checkView.getVisibility() != View.VISIBLE)
                     itemViews.checkView.setVisibility(View.VISIBLE);
                 boolean multiSel = selectedIds.contains(useRawId ? contact.m_RawContactId : contact.m_Contactid);
                 itemViews.checkView.setChecked(multiSel);
                 // When a check map is set, its entry for this position wins over the selection
                 // set, and a missing entry shows unchecked.
                 if(checkData != null)
                 {
                     Boolean checked = Boolean.valueOf(false);
                     checked = (Boolean)checkData.get(position);
                     if(checked == null || !checked)
                         itemViews.checkView.setChecked(false);
                     else
                         itemViews.checkView.setChecked(true);
                 }
                 break;
             default:
                 // With no choice mode the check box is hidden.
                 if(itemViews.checkView.getVisibility() != View.GONE)
                     itemViews.checkView.setVisibility(View.GONE);
                 break;
             }
         }
         itemViews.contactID = contact.m_Contactid;
      
        return convertView;
    }

    public boolean delItem(int position)
    {
        // The removal happens under the contact logic's write lock; because the exception is
        // caught, the lock is always released afterwards.
        if(position >= 0 && position < items.size())
        {
            GoContactApp.getInstances().GetContactLogic().writeContactListLock(true);
            try
            {
                items.remove(position);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            GoContactApp.getInstances().GetContactLogic().writeContactListLock(false);
            notifyDataSetChanged();
            contactCount--;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Colours the characters of source from top up to bottom and only then inserts prefix in
     * front, so top and bottom count from the start of source alone. An empty source or a bottom
     * of 0 leaves the view's text unchanged.
     */
    private static void applyColorSpan(TextView view, String source, String prefix, int top, int bottom, int color)
    {
        if(source == null || source.equals(""))
            return;
        if(bottom == 0)
            return;
        SpannableStringBuilder span = new SpannableStringBuilder(source);
        span.setSpan(new ForegroundColorSpan(color), top, bottom, 33);
        if(prefix != null)
            span.insert(0, prefix);
        view.setText(span);
    }

    /**
     * Returns 0 when there are no rows or no indexer, 2 when the position is the row just before
     * the next section starts, and 1 otherwise. Example: with sections starting at 0 and 5,
     * position 4 gives 2 and position 3 gives 1.
     */
    public int getPinnedHeaderState(int position)
    {
        if(getCount() <= 0)
        {
            return 0;
        } else
        {
            if(sectionIndexer == null)
                return 0;
            int section = 0;
            position = toListPosition(position);
            if(position < 0)
                return 0;
            section = sectionOf(position);
            int nextSecPos = positionOfSection(section + 1);
            if(nextSecPos != -1 && position == nextSecPos - 1)
                return 2;
            else
                return 1;
        }

    }

    public void configurePinnedHeader(View header, int position, int alpha)
    {
        // The header's holder is built once and cached in its tag, keeping the header's original
        // text colours and background.
        ContactListItemViews itemViews = (ContactListItemViews)header.getTag();
        if(itemViews == null)
        {
            itemViews = new ContactListItemViews();
            itemViews.nameTextView = (TextView)header.findViewById(R.id.view_list_name);
            itemViews.textColor = itemViews.nameTextView.getTextColors();
            itemViews.background = header.getBackground();
            header.setTag(itemViews);
        }
        int section = sectionOf(toListPosition(position));
        itemViews.nameTextView.setText(getSections(section));
    }

    private int toListPosition(int position)
    {
        return position;
    }

    private int sectionOf(int position)
    {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : -1;
    }

    private int positionOfSection(int section)
    {
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(section) : -1;
    }

    /**
     * Sections outside the indexer yield a single space, so the header never gets null text.
     */
    public String getSections(int section)
    {
        if(sectionIndexer != null && section >= 0 && section < sectionIndexer.getSections().length)
            return (String)sectionIndexer.getSections()[section];
        else
            return " ";
    }

    /**
     * Any value other than 0, 1 or 2 becomes none, and the selection is cleared on every call.
     */
    public void setChoiceMode(int mode)
    {
        switch(mode)
        {
        default:
            choiceMode = 0;
            break;

        case 0:
        case 1:
        case 2:
            choiceMode = mode;
            break;
        }
        selectedIds.clear();
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Selects every contact row in multiple-choice mode and returns false in any other mode;
     * headers are skipped and the view is not notified.
     */
    public boolean selectAll()
    {
        if(items != null && choiceMode == 2)
        {
            Iterator it = items.iterator();
            do
            {
                if(!it.hasNext())
                    break;
                ContactInfo info = (ContactInfo)it.next();
                if(info.m_Type != 0)
                    selectedIds.add(useRawId ? info.m_RawContactId : info.m_Contactid);
            } while(true);
            return true;
        } else
        {
            return false;
        }
    }

    public void clearSeletion()
    {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * In single mode the previous choice is dropped first; the result is false when there is no
     * record or its key was already selected.
     */
    public boolean setSelectItem(int position)
    {
        int key = getSelectionKey(position);
        if(key == -1)
            return false;
        if(choiceMode == 1)
            selectedIds.clear();
        return selectedIds.add(key);
    }

    public boolean clearItemSelect(int position)
    {
        int key = getSelectionKey(position);
        if(key == -1)
            return false;
        return selectedIds.remove(key);
    }

    public boolean isItemSelect(int position)
    {
        int key = getSelectionKey(position);
        if(key == -1)
            return false;
        return selectedIds.contains(key);
    }

    private int getSelectionKey(int position)
    {
        // A position equal to the count passes this test, but getItem returns null for it, so it
        // still maps to -1; a record whose id is -1 is treated the same as no record.
        if(position < 0 || position > getCount())
            return -1;
        ContactInfo info = (ContactInfo)getItem(position);
        if(info == null)
            return -1;
        else
            return useRawId ? info.m_RawContactId : info.m_Contactid;
    }

    public int selectCount()
    {
        return selectedIds != null ? selectedIds.size() : 0;
    }

    /**
     * In single mode a tap on the chosen row clears the selection and a tap on any other row
     * replaces it; in multiple mode the key is added or removed. The result is false only for no
     * record or no choice mode.
     */
    public boolean onItemClick(int position)
    {
        int key = getSelectionKey(position);
        if(key == -1)
            return false;
        if(choiceMode == 1)
            if(selectedIds.contains(key))
            {
                selectedIds.clear();
                return true;
            } else
            {
                selectedIds.clear();
                selectedIds.add(key);
                return true;
            }
        if(choiceMode == 2)
        {
            if(selectedIds.contains(key))
            {
                selectedIds.remove(key);
                return true;
            } else
            {
                selectedIds.add(key);
                return true;
            }
        } else
        {
            return false;
        }
    }

    /**
     * The live set is returned, so callers see later selections and any change they make affects
     * this adapter.
     */
    public Set getSelection()
    {
        return selectedIds;
    }

    public void setGetRawId(boolean isRawId)
    {
        useRawId = isRawId;
    }

    /**
     * Compares counts only: with no contact rows it is true, and with 3 contacts and 3 selected
     * ids it is true whichever ids those are.
     */
    public boolean isSelectAll()
    {
        return contactCount <= selectedIds.size();
    }

    /**
     * Inverts the selection among contact rows only; no change is notified, so the caller must
     * refresh the list.
     */
    public void reverseSelect()
    {
        if(items != null)
        {
            Iterator it = items.iterator();
            do
            {
                if(!it.hasNext())
                    break;
                ContactInfo info = (ContactInfo)it.next();
                if(info.m_Type != 0)
                {
                    int id = useRawId ? info.m_RawContactId : info.m_Contactid;
                    if(selectedIds.contains(id))
                        selectedIds.remove(id);
                    else
                        selectedIds.add(id);
                }
            } while(true);
        }
    }

    public int getContactCount()
    {
        return contactCount;
    }

    public void setShowPhoto(boolean show)
    {
        showPhoto = show;
    }

    public void setCheckData(Map checkMap)
    {
        checkData = checkMap;
    }

    /**
     * Per-row holder kept in the view tag; type records which layout the row was inflated from,
     * and mCurSkin records the skin it was last themed with, starting at -1.
     */
    public static final class ContactListItemViews
    {
        public static int ITEMTYPE_CONTACT = 1;
        public static int ITEMTYPE_GROUPCHAR = 2;
        public int type;
        public TextView nameTextView;
        public TextView telTextView;
        public QuickContactBar iconView;
        public CheckBox checkView;
        public RadioButton radioView;
        public Drawable background;
        public ColorStateList textColor;
        public int contactID;
        public int mCurSkin = -1;
    }
}
