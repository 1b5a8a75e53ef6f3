package com.soltavan.contact.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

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
    private int choiceMode;

    private boolean useRawId;
    private Set selectedIds;
    private int contactCount;
    private boolean showPhoto;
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
        changeData(items1, false);
        inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        searchMode = false;
        
        if(this.context != null)
            themeSkin = com.soltavan.contact.ui.theme.ThemeSkin.getInstance(this.context.getApplicationContext());
        
    }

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
        return index;
    }

    public boolean isEnabled(int position)
    {
        com.soltavan.contact.logic.model.ContactInfo contactinfo = (com.soltavan.contact.logic.model.ContactInfo)getItem(position);
        if(contactinfo != null)
            return contactinfo.m_Type != 0;
        else
            return super.isEnabled(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactInfo contact = (ContactInfo)getItem(position);
        ViewListAdapter$ContactListItemViews contactlistitemviews = null;
        if(convertView == null)
        {
            contactlistitemviews = new ViewListAdapter$ContactListItemViews();
            if(contact == null || ((ContactInfo) (contact)).m_Type != 0)
            {
                contactlistitemviews.type = ViewListAdapter$ContactListItemViews.ITEMTYPE_CONTACT;
                convertView = inflater.inflate(0x7f030016, parent, false);
                contactlistitemviews.nameTextView = (TextView)convertView.findViewById(0x7f08001a);
                contactlistitemviews.telTextView = (TextView)convertView.findViewById(0x7f08001b);
                contactlistitemviews.iconView = (QuickContactBar)convertView.findViewById(0x7f080049);
                contactlistitemviews.checkView = (CheckBox)convertView.findViewById(0x7f08004a);
            } else
            {
                contactlistitemviews.type = ViewListAdapter$ContactListItemViews.ITEMTYPE_GROUPCHAR;
                convertView = inflater.inflate(0x7f030017, parent, false);
                contactlistitemviews.nameTextView = (TextView)convertView.findViewById(0x7f08001a);
            }
            convertView.setTag(contactlistitemviews);
        } else
        {
            contactlistitemviews = (ViewListAdapter$ContactListItemViews)convertView.getTag();
            if(!(contact != null && contactlistitemviews.type == ViewListAdapter$ContactListItemViews.ITEMTYPE_CONTACT && ((ContactInfo) (contact)).m_Type != 0))
                if(contact != null && contactlistitemviews.type == ViewListAdapter$ContactListItemViews.ITEMTYPE_GROUPCHAR && ((ContactInfo) (contact)).m_Type == 0)
                    contactlistitemviews = null;
                else
                {
                    contactlistitemviews = new ViewListAdapter$ContactListItemViews();
                    if(contact == null || ((ContactInfo) (contact)).m_Type != 0)
                    {
                        contactlistitemviews.type = ViewListAdapter$ContactListItemViews.ITEMTYPE_CONTACT;
                        convertView = inflater.inflate(0x7f030016, parent, false);
                        contactlistitemviews.nameTextView = (TextView)convertView.findViewById(0x7f08001a);
                        contactlistitemviews.telTextView = (TextView)convertView.findViewById(0x7f08001b);
                        contactlistitemviews.iconView = (QuickContactBar)convertView.findViewById(0x7f080049);
                        contactlistitemviews.checkView = (CheckBox)convertView.findViewById(0x7f08004a);
                    } else
                    {
                        contactlistitemviews.type = ViewListAdapter$ContactListItemViews.ITEMTYPE_GROUPCHAR;
                        convertView = inflater.inflate(0x7f030017, parent, false);
                        contactlistitemviews.nameTextView = (TextView)convertView.findViewById(0x7f08001a);
                    }
                    convertView.setTag(contactlistitemviews);
                }
        }
        contactlistitemviews = (ViewListAdapter$ContactListItemViews)convertView.getTag();
        if(contactlistitemviews.mCurSkin != themeSkin.getCurrentSkin())
        {
            try
            {
                if(contact != null && ((ContactInfo) (contact)).m_Type != 0)
                    themeSkin.loadSkin(convertView, "Theme.RootViewID", 6);
                else
                    themeSkin.loadSkin(convertView, "Theme.RootViewID", 17);
            }
            catch(OutOfMemoryError oome)
            {
                System.gc();
            }
            contactlistitemviews.mCurSkin = themeSkin.getCurrentSkin();
        }
        if(items == null || contact == null)
            return convertView;
        Integer iColor = themeSkin.getColor("Color", "search_hightlight_color", "android:textColor", 29);
        int iHighLightColor = 0;
        if(iColor != null)
            iHighLightColor = iColor.intValue();
        contactlistitemviews = (ViewListAdapter$ContactListItemViews)convertView.getTag();
        if(((ContactInfo) (contact)).m_Type == 0)
        {
            contactlistitemviews.nameTextView.setText(((ContactInfo) (contact)).m_Name.m_Value);
            return convertView;
        }
        boolean fromName = false;
        if(searchMode && ((ContactInfo) (contact)).SearchResult != null && ((ContactInfo) (contact)).SearchResult.m_Type == 31)
        {
            applyColorSpan(contactlistitemviews.nameTextView, ((ContactInfo) (contact)).SearchResult.m_Value, null, ((ContactInfo) (contact)).SearchResult.mActiveInfoStartPos, ((ContactInfo) (contact)).SearchResult.mActiveInfoEndPos, iHighLightColor);
            fromName = true;
        } else
        if(((ContactInfo) (contact)).m_Name != null && ((ContactInfo) (contact)).m_Name.m_Value != null && ((ContactInfo) (contact)).m_Name.m_Value.length() > 0)
            contactlistitemviews.nameTextView.setText(((ContactInfo) (contact)).m_Name.m_Value);
        if(!fromName && searchMode && ((ContactInfo) (contact)).SearchResult != null)
        {
            String strSearchType = null;
            if(((ContactInfo) (contact)).SearchResult.m_Type == 36)
                strSearchType = context.getString(ContactDataKind.getTypeLabelResource(2));
            else
            if(((ContactInfo) (contact)).SearchResult.m_Type == 37)
                strSearchType = context.getString(ContactDataKind.getTypeLabelResource(11));
            else
                strSearchType = NumberType.getNumberType(context, ((ContactInfo) (contact)).SearchResult.m_Type);
            if(strSearchType == null)
                strSearchType = NumberType.getNumberType(context, 7);
            strSearchType = (new StringBuilder()).append(strSearchType).append(" ").toString();
            applyColorSpan(contactlistitemviews.telTextView, ((ContactInfo) (contact)).SearchResult.m_Value, strSearchType, ((ContactInfo) (contact)).SearchResult.mActiveInfoStartPos, ((ContactInfo) (contact)).SearchResult.mActiveInfoEndPos, iHighLightColor);
        } else
        if(((ContactInfo) (contact)).m_Number != null && ((ContactInfo) (contact)).m_Number.m_Value != null)
        {
            String strType = NumberType.getNumberType(context, ((ContactInfo) (contact)).m_Number.m_Type);
            if(strType == null)
                strType = NumberType.getNumberType(context, 7);
            contactlistitemviews.telTextView.setText((new StringBuilder()).append(strType).append(" ").append(((ContactInfo) (contact)).m_Number.m_Value).toString());
        } else
        if(((ContactInfo) (contact)).m_PhoneList != null && ((ContactInfo) (contact)).m_PhoneList.size() > 0)
        {
            String strType = NumberType.getNumberType(context, ((ContactField)((ContactInfo) (contact)).m_PhoneList.get(0)).m_Type);
            if(strType == null)
                strType = NumberType.getNumberType(context, 7);
            contactlistitemviews.telTextView.setText((new StringBuilder()).append(strType).append(" ").append(((ContactField)((ContactInfo) (contact)).m_PhoneList.get(0)).m_Value).toString());
        } else
        {
            contactlistitemviews.telTextView.setText("");
        }
      
         QuickContactBar quickContactBar = (QuickContactBar)contactlistitemviews.iconView;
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
             drawable = com.soltavan.contact.util.ResourceManager.getContactsPhoto(GoContactApp.getInstances().getApplicationContext(), ((ContactInfo) (contact)).m_Type, strName, 0);
             quickContactBar.setImageDrawable(drawable);
             GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(quickContactBar, contact.m_PhotoId);
             if(choiceMode == CHOICE_MODE_NONE)
                 quickContactBar.setContactID(contact.m_Contactid);
         }
         if(contactlistitemviews.checkView !=  null)
         {
             switch(choiceMode)
             {
             case CHOICE_MODE_SINGLE:
                 Drawable drawable = com.soltavan.contact.ui.theme.ThemeSkin.getInstance(GoContactApp.getInstances().getApplicationContext()).getDrawable("ImageView", "combcation_radiobox", 6);
                 if(drawable != null)
                 {
                     contactlistitemviews.checkView.setButtonDrawable(drawable);
                 } else
                 {
                     contactlistitemviews.checkView.setButtonDrawable(0x7f020034);    //默认
                 }
                 if(contactlistitemviews.checkView.getVisibility() != View.VISIBLE)
                     contactlistitemviews.checkView.setVisibility(View.VISIBLE);
                 boolean selected = selectedIds.contains(useRawId ? ((ContactInfo) (contact)).m_RawContactId : ((ContactInfo) (contact)).m_Contactid);
                 contactlistitemviews.checkView.setChecked(selected);

                 break;
             case CHOICE_MODE_MULTIPLE:
                 if(contactlistitemviews.checkView.getVisibility() != View.VISIBLE)
                     contactlistitemviews.checkView.setVisibility(View.VISIBLE);
                 boolean multiSel = selectedIds.contains(useRawId ? ((ContactInfo) (contact)).m_RawContactId : ((ContactInfo) (contact)).m_Contactid);
                 contactlistitemviews.checkView.setChecked(multiSel);
                 if(checkData != null)
                 {
                     Boolean checked = Boolean.valueOf(false);
                     checked = (Boolean)checkData.get(position);
                     if(checked == null || !checked)
                         contactlistitemviews.checkView.setChecked(false);
                     else
                         contactlistitemviews.checkView.setChecked(true);
                 }
                 break;
             default:
                 if(contactlistitemviews.checkView.getVisibility() != View.GONE)
                     contactlistitemviews.checkView.setVisibility(View.GONE);
                 break;
             }
         }
         contactlistitemviews.contactID = contact.m_Contactid;
      
        return convertView;
    }

    public boolean delItem(int position)
    {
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
        ViewListAdapter$ContactListItemViews contactlistitemviews = (ViewListAdapter$ContactListItemViews)header.getTag();
        if(contactlistitemviews == null)
        {
            contactlistitemviews = new ViewListAdapter$ContactListItemViews();
            contactlistitemviews.nameTextView = (TextView)header.findViewById(0x7f08001a);
            contactlistitemviews.textColor = contactlistitemviews.nameTextView.getTextColors();
            contactlistitemviews.background = header.getBackground();
            header.setTag(contactlistitemviews);
        }
        int section = sectionOf(toListPosition(position));
        contactlistitemviews.nameTextView.setText(getSections(section));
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

    public String getSections(int section)
    {
        if(sectionIndexer != null && section >= 0 && section < sectionIndexer.getSections().length)
            return (String)sectionIndexer.getSections()[section];
        else
            return " ";
    }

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

    public Set getSelection()
    {
        return selectedIds;
    }

    public void setGetRawId(boolean isRawId)
    {
        useRawId = isRawId;
    }

    public boolean isSelectAll()
    {
        return contactCount <= selectedIds.size();
    }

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
}
