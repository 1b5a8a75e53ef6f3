/*
 * Drives dragging contacts onto group rows in GroupActivity, sharing the activity's touchX,
 * touchY, dropPosition and dragView state. Every touch-down hides the keyboard, and nothing else
 * happens unless the activity is in drag mode. A move finds the group row under the finger,
 * highlights it and restores the row highlighted before, then moves the drag view. A release or
 * cancel adds the dragged contacts to the group under the finger, ends the drag and refreshes the
 * contact list.
 */
package com.soltavan.contact.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.theme.ThemeSkin;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.JbLog;

class GroupTouchListener
    implements android.view.View.OnTouchListener
{

    final GroupActivity activity;

    GroupTouchListener(GroupActivity groupactivity)
    {
        activity = groupactivity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            AndroidDevice.hideInputMethod(activity);
        JbLog.v(">>>>>>>>>>mContactListView", ">>>>>>>>>>onTouchEvent");
        // Outside drag mode the event is left unconsumed, so the list scrolls and handles clicks
        // as usual.
        if(!activity.dragMode)
            return false;
        switch(event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            JbLog.v(">>>>>>>>>>mContactListView", ">>>>>>>>>>ACTION_DOWN");
            activity.touchX = (int)event.getRawX();
            activity.touchY = (int)event.getRawY();
            int x = (int)event.getX();
            int y = (int)event.getY();
            activity.touchX = (int)event.getX();
            activity.touchY = (int)event.getY();
            JbLog.d("DEBUG", (new StringBuilder()).append("getX=").append(x).append("getY=").append(y).append("\ngetRawX=").append((int)event.getRawX()).append("getRawY=").append((int)event.getRawY()).append("\n").toString());
            // falls through to the ACTION_UP / ACTION_CANCEL handling

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            JbLog.v(">>>>>>>>>>mContactListView", ">>>>>>>>>>ACTION_CANCEL");
            // A visible drag view marks a drag in progress; if a group row is under the finger,
            // its highlight is reset and the dragged contacts are added to that group.
            if(activity.dragView.getVisibility() != View.GONE)
            {
                if(activity.dropPosition != -1)
                {
                    ViewGroup droppedRow = (ViewGroup)activity.groupListView.getChildAt(activity.dropPosition - activity.groupListView.getFirstVisiblePosition());
                    droppedRow.setBackgroundResource(R.drawable.group_drop_target);
                    activity.addContactsToGroup(((GroupInfo)activity.groupList.get(activity.dropPosition)));
                    // Resetting to -1 keeps a later release from adding to the same group twice;
                    // the action buttons are then enabled only while contacts remain selected.
                    activity.dropPosition = -1;
                    if(activity.getSelectedCount() > 0)
                        activity.updateButtonState(true);
                    else
                        activity.updateButtonState(false);
                }
                activity.endDrag();
                activity.dragView.setVisibility(View.GONE);
                activity.contactAdapter.setData(activity.contactList);
                activity.contactAdapter.notifyDataSetChanged();
            }
            break;

        case MotionEvent.ACTION_MOVE:
            JbLog.v(">>>>>>>>>>mContactListView", ">>>>>>>>>>ACTION_MOVE");
            if(activity.dragView.getVisibility() != View.GONE)
            {
                activity.touchX = (int)event.getX();
                activity.touchY = (int)event.getY();
                // The row highlighted on the previous move is restored first; a null child means
                // that row has scrolled out of view.
                if(activity.dropPosition != -1)
                {
                    ViewGroup lastDropRow = (ViewGroup)activity.groupListView.getChildAt(activity.dropPosition - activity.groupListView.getFirstVisiblePosition());
                    if(lastDropRow != null)
                        lastDropRow.setBackgroundResource(R.drawable.group_drop_target);
                }
                // The probe point sits half the drag view's width left of the finger and, in
                // portrait, one drag-view height above it, with Y shifted by the view's top;
                // landscape omits the height. Example: rawX 300 with a 200-pixel-wide drag view
                // gives dropX 200.
                int dropX = (int)event.getRawX() - activity.dragView.getWidth() / 2;
                int dropY = (int)event.getRawY() - v.getTop() - activity.dragView.getHeight();
                if(AndroidDevice.isLandScapeMode(activity))
                    dropY = (int)event.getRawY() - v.getTop();
                activity.dropPosition = activity.groupListView.pointToPosition(dropX, dropY);
                // If no row lies under that point, the finger's raw X is tried with the portrait
                // offset.
                if(activity.dropPosition == -1)
                    activity.dropPosition = activity.groupListView.pointToPosition((int)event.getRawX(), (int)event.getRawY() - v.getTop() - activity.dragView.getHeight());
                if(activity.dropPosition != -1)
                {
                    ViewGroup dropRow = (ViewGroup)activity.groupListView.getChildAt(activity.dropPosition - activity.groupListView.getFirstVisiblePosition());
                    if(dropRow != null)
                    {
                        Drawable dropContactBg = activity.themeSkin.getDrawable("ImageView", "group_list_dragadd", ThemeSkin.GROUPMAIN_ID);
                        dropRow.setBackgroundDrawable(dropContactBg);
                    }
                }
                // Returning true consumes the move so the list does not scroll while dragging; a
                // move with the drag view gone reaches default and is left unconsumed.
                activity.moveDragView(activity.touchX, activity.touchY);
                return true;
            }

        default:
            break;
        }

        return false;
    }
}
