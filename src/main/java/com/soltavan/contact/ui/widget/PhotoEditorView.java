/*
 * Shows the photo of one photo row and writes changes into that row as PNG bytes. setValues must
 * run before setPhotoBitmap, hasSetPhoto or setSuperPrimary, since all of them read the row.
 * setEditorListener must run before the first tap.
 */
package com.soltavan.contact.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.Editor;
import com.soltavan.contact.logic.model.EntityDelta;

import java.io.ByteArrayOutputStream;

/**
 * The photo of a raw contact being edited; a tap asks the listener for a photo (or for the photo
 * options when there is one).
 */
public class PhotoEditorView extends ImageView implements Editor, View.OnClickListener {
	private EntityDelta.ValuesDelta values;
	private EditorListener listener;

	public PhotoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setEditorListener(EditorListener listener) {
		this.listener = listener;
	}

	/** Shows the photo of this photo row. */
	public void setValues(EntityDelta.ValuesDelta values) {
		this.values = values;
		byte[] photo = values.getAsByteArray(Photo.PHOTO);
		if (photo != null) {
			// Bytes that cannot be decoded give a null bitmap, which leaves the view empty.
			setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
		} else {
			setImageResource(R.drawable.editor_photo_empty);
		}
	}

	/** Sets the photo, or removes it for null. */
	public void setPhotoBitmap(Bitmap photo) {
		if (photo == null) {
			// A null photo clears the column in the row, so hasSetPhoto then returns false.
			values.put(Photo.PHOTO, (byte[]) null);
			setImageResource(R.drawable.editor_photo_empty);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		values.put(Photo.PHOTO, out.toByteArray());
		setImageBitmap(photo);
	}

	public boolean hasSetPhoto() {
		return values.getAsByteArray(Photo.PHOTO) != null;
	}

	/** Makes this the photo the contact shows (or not), among those of its raw contacts. */
	public void setSuperPrimary(boolean superPrimary) {
		values.put(Photo.IS_SUPER_PRIMARY, superPrimary ? 1 : 0);
	}

	public void onClick(View view) {
		// Every tap sends REQUEST_PICK_PHOTO to the listener.
		listener.onRequest(REQUEST_PICK_PHOTO);
	}
}
