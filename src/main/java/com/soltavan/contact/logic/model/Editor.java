/*
 * Contract between an editing view and its owner: the owner registers a listener and receives the
 * editor's deletion and numbered requests such as REQUEST_PICK_PHOTO.
 */
package com.soltavan.contact.logic.model;

/**
 * A view that edits part of a contact and reports requests (such as picking a photo) to its
 * listener.
 */
public interface Editor {
	/** Request of an editor: pick a photo for it. */
	int REQUEST_PICK_PHOTO = 1;

	void setEditorListener(EditorListener listener);

	interface EditorListener {
		void onDeleted(Editor editor);

		void onRequest(int request);
	}
}
