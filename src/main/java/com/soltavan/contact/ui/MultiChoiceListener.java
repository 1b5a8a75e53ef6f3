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

  public MultiChoiceListener(ImportVCardActivity paramImportVCardActivity)
  {
    this.activity = paramImportVCardActivity;
    this.checkedItems = new HashSet();
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // List indices are never negative, so -1 marks the button that applies the selection. Other
    // values toggle that index.
    if (paramInt == -1)
    {
      if (this.checkedItems != null)
      {
        ArrayList localArrayList = new ArrayList();
        int i = this.activity.vCardFiles.size();
        // Files are collected in list order, not in the order they were checked.
        for (int j = 0; j < i; j++)
          if (this.checkedItems.contains(Integer.valueOf(j)))
            localArrayList.add(this.activity.vCardFiles.get(j));
        if (localArrayList.size() > 0)
        {
          this.activity.importVCards(localArrayList);
          return;
        }
        // With nothing checked, the activity finishes instead of importing.
        this.activity.finish();
      }
    }
    else if (this.checkedItems != null)
    {
      if (this.checkedItems.contains(Integer.valueOf(paramInt)))
        this.checkedItems.remove(Integer.valueOf(paramInt));
      else
        this.checkedItems.add(Integer.valueOf(paramInt));
    }
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt, boolean paramBoolean)
  {
    // Toggles only when the set disagrees with the new checked state, which keeps the set in step
    // with the dialog. Otherwise the mismatch is logged.
    if ((this.checkedItems != null) && (this.checkedItems.contains(Integer.valueOf(paramInt)) != paramBoolean))
    {
      onClick(paramDialogInterface, paramInt);
      return;
    }
    JbLog.e("ImportVCardActivity", String.format("Inconsist state in index %d (%s)", new Object[] { Integer.valueOf(paramInt), ((ImportVCardActivity.VCardFile)this.activity.vCardFiles.get(paramInt)).getCanonicalPath() }));
  }
}
