/*
 * Drives the photo options dialog for one contact's photo editor and answers that editor's
 * requests. createDialog lists one item (use) or three (use, remove, change), and onClick acts on
 * the tapped index. Index 0 makes this editor's photo super-primary and clears that flag on the
 * other editor views in the activity's container. Index 1 clears the bitmap, and index 2 asks the
 * activity to pick a new photo for contactId. The request callbacks either show the dialog, pick a
 * photo directly, or pass a picked image path to the activity.
 */
package com.soltavan.contact.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.Editor;
import com.soltavan.contact.ui.widget.BaseContactEditorView;
import com.soltavan.contact.ui.widget.PhotoEditorView;

class EditPhotoListener
  implements DialogInterface.OnClickListener, Editor.EditorListener
{
  final EditContactActivity activity;
  private long contactId;
  private PhotoEditorView photoEditor;
  /**
   * When true, the dialog offers only the use item, and a request with no photo set does not open
   * a picker.
   */
  private boolean singleOption;

  public EditPhotoListener(EditContactActivity activity, long contactId, boolean singleOption, PhotoEditorView photoEditor)
  {
    this.activity = activity;
    this.contactId = contactId;
    this.singleOption = singleOption;
    this.photoEditor = photoEditor;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    switch (which)
    {
    default:
      return;
    case 0:
      this.photoEditor.setSuperPrimary(true);
      // Only BaseContactEditorView children carry a photo editor, so among those children the
      // super-primary flag stays set on this editor alone.
      int count = this.activity.editorContainer.getChildCount();
      for (int index = 0; index < count; index++)
      {
        View child = this.activity.editorContainer.getChildAt(index);
        if (child instanceof BaseContactEditorView)
        {
          PhotoEditorView editor = ((BaseContactEditorView)child).getPhotoEditor();
          if (!editor.equals(this.photoEditor))
            editor.setSuperPrimary(false);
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
    ContextThemeWrapper themedContext = new ContextThemeWrapper(this.activity, android.R.style.Theme_Light);
    String[] items;
    if (this.singleOption)
    {
      items = new String[1];
      items[0] = this.activity.getString(R.string.photo_use);
    }
    else
    {
      items = new String[3];
      items[0] = this.activity.getString(R.string.photo_use);
      items[1] = this.activity.getString(R.string.photo_remove);
      items[2] = this.activity.getString(R.string.photo_change);
    }
    ArrayAdapter adapter = new ArrayAdapter(themedContext, android.R.layout.simple_list_item_1, items);
    AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
    builder.setTitle(R.string.photo_dialog_title);
    // With -1, no item starts checked; each tap calls onClick here with the tapped index.
    builder.setSingleChoiceItems(adapter, -1, this);
    return builder.create();
  }

  public void onDeleted(Editor editor)
  {
  }

  public void onRequest(int request)
  {
    // Request 1 is handled only while the activity is active. With a photo set it shows the
    // options dialog. Without one it picks a photo directly, unless singleOption is set.
    if ((this.activity.isActive()) && (request == 1))
      if (this.photoEditor.hasSetPhoto())
        createDialog().show();
    else
      if (!this.singleOption)
        this.activity.pickPhoto(this.contactId);
  }

  public void onRequest(int request, String path)
  {
    if ((this.activity.isActive()) && (request == 3))
    {
      // pendingContactId is set first, so it already holds this contact's id when applyPhotoPath
      // runs.
      this.activity.pendingContactId = this.contactId;
      this.activity.applyPhotoPath(path);
    }
  }
}
