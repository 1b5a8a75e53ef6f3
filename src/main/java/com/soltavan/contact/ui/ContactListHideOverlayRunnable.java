/*
 * A Runnable bound to one ContactListActivity; running it calls hideLetterOverlay on that
 * activity, which may have begun finishing by then.
 */
package com.soltavan.contact.ui;

final class ContactListHideOverlayRunnable implements Runnable
{

	final ContactListActivity activity;
	
  ContactListHideOverlayRunnable(ContactListActivity contactListActivity)
  {
	  this.activity = contactListActivity;
  }
  
  public void run()
  {
    // Skips hiding the letter overlay once the activity is finishing, since the runnable may run late.
    if (!this.activity.isFinishing())
      this.activity.hideLetterOverlay();
  }
}
