package com.soltavan.contact.ui;

final class RefreshRunnable
  implements Runnable
{
  final ContactSelectionActivity activity;

  RefreshRunnable(ContactSelectionActivity activity)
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
