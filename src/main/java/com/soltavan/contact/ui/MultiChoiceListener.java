/*
 * Tracks which vCard files the user checks in a multi-choice dialog and imports them on confirm.
 * Check callbacks toggle file indices in a set. The positive button collects the files at checked
 * indices in list order and passes them to importVCards, or finishes the activity when none are
 * checked.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.util.JbLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class MultiChoiceListener
  implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener
{
  final ImportVCardActivity activity;
  /**
   * Holds the indices of checked entries in activity.vCardFiles.
   */
  private Set checkedItems;

  public MultiChoiceListener(ImportVCardActivity activity)
  {
    this.activity = activity;
    this.checkedItems = new HashSet();
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // -1 is DialogInterface.BUTTON_POSITIVE; any other value is treated as a list index to toggle.
    if (which == -1)
    {
      if (this.checkedItems != null)
      {
        ArrayList files = new ArrayList();
        int i = this.activity.vCardFiles.size();
        for (int j = 0; j < i; j++)
          if (this.checkedItems.contains(Integer.valueOf(j)))
            files.add(this.activity.vCardFiles.get(j));
        if (files.size() > 0)
        {
          this.activity.importVCards(files);
          return;
        }
        this.activity.finish();
      }
    }
    else if (this.checkedItems != null)
    {
      if (this.checkedItems.contains(Integer.valueOf(which)))
        this.checkedItems.remove(Integer.valueOf(which));
      else
        this.checkedItems.add(Integer.valueOf(which));
    }
  }

  public void onClick(DialogInterface dialog, int which, boolean isChecked)
  {
    // The set is toggled only when it disagrees with isChecked; if the set already matches the
    // callback, the mismatch is logged instead.
    if ((this.checkedItems != null) && (this.checkedItems.contains(Integer.valueOf(which)) != isChecked))
    {
      onClick(dialog, which);
      return;
    }
    JbLog.e("ImportVCardActivity", String.format("Inconsist state in index %d (%s)", new Object[] { Integer.valueOf(which), ((ImportVCardActivity.VCardFile)this.activity.vCardFiles.get(which)).getCanonicalPath() }));
  }
}
