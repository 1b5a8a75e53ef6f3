package com.soltavan.contact.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.soltavan.contact.logic.model.Editor;
import com.soltavan.contact.ui.widget.BaseContactEditorView;
import com.soltavan.contact.ui.widget.PhotoEditorView;

/**
 * Handles the photo options dialog and photo requests for one contact editor. Item positions in
 * createDialog line up with the cases in onClick.
 */
class EditPhotoListener
  implements DialogInterface.OnClickListener, Editor.EditorListener
{
  final EditContactActivity activity;
  private long contactId;
  private PhotoEditorView photoEditor;
  private boolean singleOption;

  public EditPhotoListener(EditContactActivity paramEditContactActivity, long paramLong, boolean paramBoolean, PhotoEditorView paramPhotoEditorView)
  {
    this.activity = paramEditContactActivity;
    this.contactId = paramLong;
    this.singleOption = paramBoolean;
    this.photoEditor = paramPhotoEditorView;
  }

  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog is dismissed before any action, so it is gone even for an unknown index.
    paramDialogInterface.dismiss();
    switch (paramInt)
    {
    default:
      return;
    case 0:
      // Marks this photo super primary, then clears the flag on every other editor's photo so that
      // only one stays set.
      this.photoEditor.setSuperPrimary(true);
      int i = this.activity.editorContainer.getChildCount();
      for (int j = 0; j < i; j++)
      {
        View localView = this.activity.editorContainer.getChildAt(j);
        if (localView instanceof BaseContactEditorView)
        {
          PhotoEditorView localPhotoEditorView = ((BaseContactEditorView)localView).getPhotoEditor();
          // Skips this editor's own photo so the flag just set is not cleared again.
          if (!localPhotoEditorView.equals(this.photoEditor))
            localPhotoEditorView.setSuperPrimary(false);
        }
      }
      return;
    case 1:
      this.photoEditor.setPhotoBitmap(null);
      return;
    // Index 2 falls through to picking a new photo below; every other unlisted index returns above.
    case 2:
    }
    this.activity.pickPhoto(this.contactId);
  }

  public Dialog createDialog()
  {
    ContextThemeWrapper localContextThemeWrapper = new ContextThemeWrapper(this.activity, android.R.style.Theme_Light);
    String[] arrayOfString;
    // With singleOption only the first entry is offered, so only index 0 can be clicked.
    if (this.singleOption)
    {
      arrayOfString = new String[1];
      arrayOfString[0] = this.activity.getString(2131165838);
    }
    else
    {
      arrayOfString = new String[3];
      arrayOfString[0] = this.activity.getString(2131165838);
      arrayOfString[1] = this.activity.getString(2131165667);
      arrayOfString[2] = this.activity.getString(2131165666);
    }
    ArrayAdapter localArrayAdapter = new ArrayAdapter(localContextThemeWrapper, 17367043, arrayOfString);
    AlertDialog.Builder localAlertDialogBuilder = new AlertDialog.Builder(localContextThemeWrapper);
    localAlertDialogBuilder.setTitle(2131165660);
    // -1 leaves no item preselected.
    localAlertDialogBuilder.setSingleChoiceItems(localArrayAdapter, -1, this);
    return localAlertDialogBuilder.create();
  }

  public void onDeleted(Editor paramEditor)
  {
  }

  public void onRequest(int paramInt)
  {
    // Request 1 is handled only while the activity is active. With a photo set it shows the
    // options dialog. Without one it picks a photo directly, unless singleOption is set.
    if ((this.activity.isActive()) && (paramInt == 1))
      if (this.photoEditor.hasSetPhoto())
        createDialog().show();
    else
      if (!this.singleOption)
        this.activity.pickPhoto(this.contactId);
  }

  public void onRequest(int paramInt, String paramString)
  {
    if ((this.activity.isActive()) && (paramInt == 3))
    {
      // The pending id is set before the path is applied, so it is already in place when
      // applyPhotoPath runs.
      this.activity.pendingContactId = this.contactId;
      this.activity.applyPhotoPath(paramString);
    }
  }
}
