/*
 * A Runnable bound to one ContactSelectionActivity; when run, it hides that activity's letter
 * overlay through hideLetterOverlay.
 */
package com.soltavan.contact.ui;

final class ContactSelectionHideOverlayRunnable
  implements Runnable
{
  final ContactSelectionActivity activity;

  ContactSelectionHideOverlayRunnable(ContactSelectionActivity activity)
  {
    this.activity = activity;
  }

  public void run()
  {
    // Once the activity is finishing, hiding the letter overlay is skipped.
    if (this.activity.isFinishing())
      return;
    this.activity.hideLetterOverlay();
  }
}
