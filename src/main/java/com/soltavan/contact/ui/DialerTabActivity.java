/*
 * Hosts a two-tab screen, dialer and recent calls, above a custom key pad whose keys build the
 * number held in the static inputNum. Each key press updates inputNum and redraws it through
 * showInput, which also steps the font size down as the text nears the container edge. It then
 * runs dispatchInput, which first offers the number to SpecialCharSequenceMgr. Otherwise
 * dispatchInput selects the call log tab for empty input, or the dialer tab plus a DialActivity
 * contact search for anything else. Releasing a touch on the input field or touch layout calls the
 * current number and clears it. Vibrate and tone flags are reread from ContactSettings on every
 * click and written back from the dial dialog callback.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.DialerTouchNotifier;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.interfaces.IDialDialogHandler;
import com.soltavan.contact.logic.interfaces.IDialerTouchHandler;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.Numberconvert;
import com.soltavan.contact.util.SpecialCharMgr.SpecialCharSequenceMgr;
import com.soltavan.contact.util.TonePlayer;
import com.soltavan.contact.util.Util;

import java.util.HashMap;
import java.util.Locale;

/**
 * The activity itself serves as click, long-click and touch listener for the keys and input area,
 * as tab change listener, and as the handler given to DialerTouchNotifier.
 */
public class DialerTabActivity extends TabActivity implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnLongClickListener,
		View.OnTouchListener,
		TabHost.OnTabChangeListener,
		IDialDialogHandler,IDialerTouchHandler {

	/**
	 * Tab positions follow the order the tabs are added in onCreate, dialer first and call log
	 * second; setCurrentTab(int) accepts only these two values.
	 */
	public static final int 	TAB_INDEX_DIALER 	= 0;
	public static final int 	TAB_INDEX_RENCENTCALL 	= 1;
	/**
	 * Static, so the typed number outlives this activity instance and is readable through
	 * getInputNum; it stays null until the first key press.
	 */
	private static String 		inputNum 		= null;
	private TabHost 			tabHost 		;
	private int 				savedTabIndex	;
	/**
	 * Tab tags; onTabChanged receives one of these and looks up the child activity stored under
	 * the same tag.
	 */
	private final String 		dialerTag 		= "0";
	private final String 		callLogTag 		= "1";
	private DialerTouchNotifier touchNotifier 	;
	private TonePlayer 			tonePlayer 		;
	private ContactSettings 	settings 		;
	private DialActivity 		dialActivity 	;
	private HashMap extrasMap 					= null;
	private ViewGroup 			dialPanel 		= null;
	private LinearLayout 		panelLayout		= null;
	private LinearLayout 		touchLayout 	= null;
	private LinearLayout 		inputContainer 	= null;
	private TextView 			hintText 		= null;
	/**
	 * Indexed by key number: initViews fills slots 1 to 13 and findKeyIndex scans only those, so
	 * the remaining slots stay null.
	 */
	private View[] 				keyViews 		= new View[18];
	private ImageView 			logoImage 		= null;
	private EditText 			inputEdit 		= null;
	/**
	 * Reloaded from settings on creation and before each click; both are false when no settings
	 * object exists.
	 */
	private boolean 			vibrateOn 		= false;
	private boolean 			toneOn 			= false;

	// For resize text size
	private int 				bigTextStart	= 0;
	/**
	 * smallTextStart is the length at which the text dropped from 20 to 16, bigTextStart one less
	 * than the length at which it dropped from 28 to 20; deleting back to these lengths steps the
	 * size up again.
	 */
	private int 				smallTextStart 	= 0;
	/**
	 * Takes only the values 28, 20 and 16, and picks the branch of the size switch in showInput.
	 */
	private int 				textSizeStage 	= 28; // Font size
	/**
	 * Displayed length after the previous showInput, compared with the new length to tell deleting
	 * from typing.
	 */
	private int 				lastLength 		= 0;

	// Repeated presses on the "*", "p", "w" key
	private long 				lastKeyTime		= 0;
	/**
	 * Counts consecutive presses on key 10 and picks the appended character from "*pw" by
	 * pressCount % 3; every other key handled in onClick sets it back to zero.
	 */
	private int 				pressCount 		= 0;

	// Current UI language
	private String 				language 		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("DialerTabActivity", "oncreate");

		super.onCreate(savedInstanceState);
		// Remove the window title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Content is set only after the no-title feature is requested, since Android requires
		// requestWindowFeature to come before setContentView.
		setContentView(R.layout.screen_dialer);
		Util.writeLog("[DialerTabActivity]onCreate", null);

		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);

		Log.i("DialerTabActivity", "setupDialerTab");
		// dial tab
		final Intent dialerIntent = new Intent("com.android.phone.action.TOUCH_DIALER");
		// The explicit class makes this tab host DialActivity whatever the action string says; the
		// call log tab below is built the same way with RecentCalllistActivity.
		dialerIntent.setClass(this, DialActivity.class);
		final TabHost.TabSpec dialerTab = tabHost.newTabSpec(dialerTag).setIndicator(
				getString(R.string.dialer_titlebar_title),
				getResources().getDrawable(R.drawable.title_icon_dialer))
				.setContent(dialerIntent);
		tabHost.addTab(dialerTab);

		// Recent Calls tab
		Log.i("DialerTabActivity", "setupCallLogTab");
		final Intent callLogIntent = new Intent("com.android.phone.action.RECENT_CALLS");
		callLogIntent.setClass(this, RecentCalllistActivity.class);
		final TabHost.TabSpec callLogIndicatorSpec = tabHost
				.newTabSpec(callLogTag).setIndicator(
						getString(R.string.calllog_titlebar_title),
						getResources().getDrawable(
								R.drawable.title_icon_calllog))
				.setContent(callLogIntent);
		tabHost.addTab(callLogIndicatorSpec);
		// The screen opens on the call log; dispatchInput moves to the dialer tab once the input
		// is non-empty.
		setCurrentTab(TAB_INDEX_RENCENTCALL);

		// onResume prepares the tone again and onPause pauses it.
		tonePlayer = new TonePlayer(this); // Preload Tone
		settings = ContactSettings.getInstances(this);
		initViews();
		// inputNum may still hold a number from an earlier instance, so it is redrawn here to set
		// the text, hint, font size and panel background together.
		showInput(inputNum); // Make sure the font & size is right
		
		// Has to follow the assignment of settings above, otherwise both flags would stay false.
		loadSettings();
		Util.writeLog("[DialerTabActivity]onCreate ed", null);
	}

	@Override
	protected void onResume() {

		Util.writeLog("[DialerTabActivity]onResume", null);
		Log.i("DialerTabActivity", "ContactListActivity::onResume");
		if (tonePlayer != null) {
			tonePlayer.prepareTone();
		}

		// Every resume shows the dial panel again and, when hosted in MainEntry, tells it the
		// panel is open.
		hideDialPanel(false);
		Util.writeLog("[DialerTabActivity]onResume ed", null);
		
		// Refreshed on each resume so showInput chooses between English formatting and raw digits
		// for the current locale.
		language = getResources().getConfiguration().locale.getLanguage();

		super.onResume();
	}

	/**
	 * Init Views
	 */
	private void initViews() {

		inputEdit = (EditText) findViewById(R.id.inputNumEdit);
		dialPanel = (ViewGroup) findViewById(R.id.dialPanelView);
		keyViews[1] = (ImageButton) findViewById(R.id.dialButton1); // 1, long press calls voicemail
		keyViews[2] = (Button) findViewById(R.id.dialButton2); // 2
		keyViews[3] = (Button) findViewById(R.id.dialButton3); // 3
		keyViews[4] = (Button) findViewById(R.id.dialButton4); // 4
		keyViews[5] = (Button) findViewById(R.id.dialButton5); // 5
		keyViews[6] = (Button) findViewById(R.id.dialButton6); // 6
		keyViews[7] = (Button) findViewById(R.id.dialButton7); // 7
		keyViews[8] = (Button) findViewById(R.id.dialButton8); // 8
		keyViews[9] = (Button) findViewById(R.id.dialButton9); // 9
		keyViews[10] = (ImageButton) findViewById(R.id.dialPwBtn);
		keyViews[11] = (Button) findViewById(R.id.dialButtonP); // 0+
		keyViews[12] = (ImageButton) findViewById(R.id.callButton);
		keyViews[13] = (ImageButton) findViewById(R.id.clearInputNum);
		logoImage = (ImageView) findViewById(R.id.dialer_titlebar_icon);

		touchLayout = (LinearLayout) findViewById(R.id.touchViewLayout);

		if (touchLayout != null) {
			touchLayout.setOnTouchListener(this);
		}

		if (inputEdit != null) {
			inputEdit.setOnTouchListener(this);
		}

		hintText = (TextView) findViewById(R.id.hintText);
		// Once mStartLoadTimer exceeds 1 the hint is never shown; showInput applies the same test
		// when the input is empty.
		if (ContactSettings.SettingStruct.mStartLoadTimer>1)
			hintText.setVisibility(View.GONE);
		panelLayout = (LinearLayout) findViewById(R.id.bottonPanelLayout);
		inputContainer = (LinearLayout) findViewById(R.id.inputContainer);
		// Set update default state
		setPanelState(0);

		// The notifier reports flings back through onFiling, where a direction of 0 hides the dial
		// panel.
		touchNotifier = new DialerTouchNotifier(this);
		// Listers
		dialPanel.setOnTouchListener(touchNotifier);
		dialPanel.setLongClickable(true); // To handle the touch
		// In onClick, keys 1 to 9 append their digit, key 11 appends '0', key 12 appends '#', key
		// 10 cycles '*', 'p', 'w' and key 13 deletes the last character.
		for (int i = 1; i < 14; i++) {
			keyViews[i].setOnClickListener(this); // Key Listener
		}

		keyViews[11].setOnLongClickListener(this); // Long press adds "+"
		keyViews[13].setOnLongClickListener(this); // Long press clears the input
		keyViews[1].setOnLongClickListener(this); // Long press calls voicemail
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("DialerTabActivity", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			Log.i("DialerTabActivity", "onConfigurationChanged:hidden yes");

		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			Log.i("DialerTabActivity", "onConfigurationChanged:hidden no");

		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (tonePlayer != null) {
			tonePlayer.pauseTone();
		}
	}

	/**
	 * Closes the options menu of the visible child and always switches to the dialer tab, leaving
	 * savedTabIndex as it was on entry. The intent must carry a component, because its class name
	 * is read without a null check.
	 */
	public void setCurrentTab(Intent intent) {
		// build intent for this tab.

		final boolean isCallsType = CallLog.Calls.CONTENT_TYPE.equals(intent.getType());
		Intent.ACTION_CALL_BUTTON.equals(intent.getAction());
		if (isCallsType) {
			intent.getBooleanExtra("call_key", false);
		}

		final Activity activity = getLocalActivityManager().getActivity(
				tabHost.getCurrentTabTag());

		if (activity != null) {
			activity.closeOptionsMenu();
		}

		final int tabIndex = savedTabIndex;
		final String className = intent.getComponent().getClassName();
		getClass().getName().equals(className);

		tabHost.setCurrentTab(TAB_INDEX_DIALER);
		savedTabIndex = tabIndex;
	}

	/**
	 * Indices other than 0 and 1 are ignored.
	 */
	public void setCurrentTab(int index) {
		if (index >= 0 && index <= 1) {
			tabHost.setCurrentTab(index);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Notify the activity of the selected tab that it has window focus.

		Log.i("DialerTabActivity", "onTabChanged" + tabId);
		// tabId is one of the tag strings, so this finds the child started for that tab; a null
		// activity skips both the focus call and hiding the input method.
		final Activity activity = getLocalActivityManager().getActivity(tabId);
		if (activity != null) {
			activity.onWindowFocusChanged(true);

			// hide the input method
			AndroidDevice.hideInputMethod(activity);
		}
	}

	/**
	 * Show/hide the dial panel.
	 * 
	 * @param hide
	 *            whether hide or show the panel flag
	 * @return the panel hide or show state.
	 */
	public boolean hideDialPanel(final boolean hide) {

		// GONE rather than INVISIBLE matters here, because isDialPanelHided tests for GONE and
		// hideOrOpenPanel depends on that test.
		if (hide) {

			dialPanel.setVisibility(View.GONE);
		} else {

			dialPanel.setVisibility(View.VISIBLE);
		}

		final Activity parent = getParent();
		// Only a MainEntry parent is notified; the return value is the requested flag, not a
		// visibility read back from the view.
		if (isChild() && parent instanceof MainEntry) {
			((MainEntry) parent).onDialPanelStateChange(hide);
		}
		return hide;
	}

	/**
	 * Hide or open the dial panel.
	 */
	public boolean hideOrOpenPanel() {

		// Toggle: a panel reported as GONE gets hideDialPanel(false) and the call returns false,
		// while a visible one is hidden and true is returned.
		boolean dialPanelHided = isDialPanelHided();
		dialPanelHided = !dialPanelHided;
		return hideDialPanel(dialPanelHided);
	}

	/**
	 * Check if the dial panel is hided.
	 */
	public boolean isDialPanelHided() {

		// A null panel, as before initViews runs, counts as shown.
		return dialPanel == null ? false
				: View.GONE == dialPanel.getVisibility();
	}

	/**
	 * Load the vibrate and tone settings.
	 * 
	 */
	private void loadSettings() {

		if (settings == null) {
			vibrateOn = false;
			toneOn = false;
		} else {
			// set the values loaded.
			vibrateOn = settings.getVirbleAble();
			toneOn = settings.getPlaySound();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Hides the dial panel when the fling direction is 0.
	 */
	@Override
	public void onFiling(final int direct) {

		// Any direction other than 0 is ignored.
		if (direct == 0) {

			// hide dial panel down
			hideDialPanel(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Context onGetContext() {

		// return the phone dialer activity
		return this;
	}

	/**
	 * Play the tone type assign with the type parameter
	 * 
	 * @param type
	 *            key code
	 */
	private void playKeyTone(final int type) {

		// Silent when tones are off or no player exists; clicks pass the key index as the tone
		// type, while long presses pass 0 or 1.
		if (toneOn && tonePlayer != null) {
			tonePlayer.playKeyTone(type);
		}
	}

	@Override
	public void onDialog_PressBTN(final int viewID, final int btnFlag,
			final boolean virbleOn, final boolean playSound) {

		// A btnFlag of 1 leaves the current flags and the stored settings untouched; any other
		// value adopts the dialog's choices and stores them.
		if (1 != btnFlag) {

			vibrateOn = virbleOn;
			toneOn = playSound;
			if (settings != null) {

				settings.setVirbleAble(vibrateOn);
				settings.setPlaySound(toneOn);
			}
		}
	}


	@Override
	public void onClick(final View view) {
		// Reread before every key, so vibrate and tone always follow the stored values, including
		// changes saved by onDialog_PressBTN.
		loadSettings();
		if (vibrateOn) {
			AndroidDevice.vibrate(this);
		}

		// An unknown view yields -1 and falls to the default branch, which only resets pressCount.
		final int keyIndex = findKeyIndex(view);
		switch (keyIndex) {
		case 13:
			pressCount = 0;
			if (inputNum != null) {
				int lon = inputNum.length();
				if (lon > 0) {
					// The net effect drops one character: for "123", lon becomes 4 and
					// substring(0, 2) leaves "12". Null or empty input does nothing, not even a
					// dispatch.
					++lon;
					inputNum = inputNum.substring(0, lon - 2);
					showInput(inputNum);

					// call dispatch
					dispatchInput();
				}
			}

			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 11:
		case 12:
	        // play key tone
			playKeyTone(keyIndex);

			if (inputNum == null) {
				inputNum = new String();
			}

			// Key index minus one selects the character: 1 to 9 give '1' to '9', 11 gives '0' and
			// 12 gives '#'.
			inputNum += String.valueOf("123456789*0#".charAt(keyIndex - 1));
			showInput(inputNum);

			// call dispatch
			dispatchInput();
			// Reset after the append, so a following key-10 press starts a new symbol instead of
			// replacing this digit.
			pressCount = 0;
			break;

		case 10:
			// play key tone
			playKeyTone(keyIndex);

			final long currentTime = SystemClock.uptimeMillis();
			final long timeSpan = currentTime - lastKeyTime;
			// A gap longer than 3000 ms starts a new symbol, so the earlier "*", "p" or "w" stays
			// and a fresh "*" is appended.
			if (timeSpan > 3000) {
				pressCount = 0;
			}
			lastKeyTime = currentTime; // Update the recent press time

			if (inputNum == null) {
				inputNum = new String();
			}

			// Repeated presses replace the last character, cycling "*", "p", "w"
			if (pressCount > 0) {
				// Replacement example: with "12*" and pressCount 1, the "*" is cut and "p"
				// appended, giving "12p"; quick further presses give "12w", then "12*".
				int currentLength = inputNum.length();
				if (currentLength > 0) {
					inputNum = inputNum.substring(0, currentLength - 1);
				}
			}
			inputNum += String.valueOf("*pw".charAt(pressCount % 3));
			showInput(inputNum);

			// call dispatch
			dispatchInput();

			// lastKeyTime was set to currentTime above, so this difference is zero and every
			// key-10 press increments pressCount; the time-based reset happens at the next press.
			if ((currentTime - lastKeyTime) < 3000) {
				pressCount++;
			}

			break;

		default:
			pressCount = 0;
			break;
		}
	}

	/**
	 * Find the key index.
	 * 
	 * @param view
	 *            the key view
	 * @return the key index
	 */
	private int findKeyIndex(View view) {

		// Linear scan over keys 1 to 13; the index it returns drives the switches in onClick and
		// onLongClick.
		for (int i = 1; i < 14; ++i) {

			if (keyViews[i].equals(view)) {

				return i;
			}
		}

		return -1;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (KeyEvent.KEYCODE_MENU == keyCode) {

			// Holding the menu key sends repeats with a count above zero; those are consumed here,
			// while the first press still reaches the superclass.
			final boolean longpress = event.getRepeatCount() > 0;
			if (longpress) {
				// doing onPrepareOptionMenu
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(final View v) {

		switch (findKeyIndex(v)) {
		case 11:
			// play key tone
			playKeyTone(0);
			if(inputNum == null)
				inputNum = new String();
			// Unlike a click, this appends "+" without running dispatchInput, so no search or tab
			// switch follows.
			inputNum += "+";
			showInput(inputNum);
			break;
		case 1:
			playKeyTone(1);
			// The input counts as empty when inputNum is null, inputEdit is unbound or the
			// displayed text is empty; only then is voicemail dialled.
			boolean isEmpty = true;
			if (inputNum != null && inputEdit != null) {
				String numStr = inputEdit.getText().toString();
				int len = numStr.length();
				if (len > 0) {
					isEmpty = false;
				}
			}

			if (isEmpty) {
				// A "voicemail" scheme URI with an empty number asks the system to call the
				// voicemail number; the input is then cleared and this activity finishes.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.fromParts("voicemail", "", null));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				cleanInputNum();
				finish();
			}
			break;
		case 13:
			playKeyTone(1);
			cleanInputNum();
			break;
		}

		// Always true, so a long press is consumed and never also reaches onClick.
		return true;
	}

	public void cleanInputNum() {

		// Does nothing while inputNum is still null, before any key press, or before inputEdit is
		// bound; otherwise the emptied input is dispatched so the tabs follow it.
		if (inputNum != null && inputEdit != null) {

			inputNum = "";
			showInput(inputNum);

			dispatchInput();
		}
	}

	/**
	 * Returns null until the first key press.
	 */
	public static String getInputNum() {
		return inputNum;
	}

	/**
	 * Show the input number display.
	 * 
	 * @param numberStr
	 *            number
	 */
	private void showInput(final String numberStr) {

		if (inputEdit == null) {
			return;
		}

		// Null or empty input blanks the field and shows the hint, subject to the same
		// mStartLoadTimer rule as initViews.
		if (numberStr != null && numberStr.length() > 0) {

			// hide hint text
			hintText.setVisibility(View.GONE);

			// Filled here when showInput runs before onResume, as it does from onCreate.
			if (language == null) {
				language = getResources().getConfiguration().locale
						.getLanguage();
			}

			// convert to the English number format only when the language is
			// English
			if (language != null
					&& language.equals(Locale.ENGLISH.getLanguage())) {
				// Only the shown text is reformatted; inputNum keeps the raw characters, so the
				// size logic below measures the formatted text.
				String number = Numberconvert.convert2EnFormat(numberStr);
				inputEdit.setText(number);
			} else {
				inputEdit.setText(numberStr);
			}
		} else {
			// show hint text
			if (ContactSettings.SettingStruct.mStartLoadTimer>1)
				hintText.setVisibility(View.GONE);
			else
				hintText.setVisibility(View.VISIBLE);
			inputEdit.setText("");
		}

		// Make sure the input can be fully displayed in the
		// whole screen
		if (inputEdit != null && inputContainer != null) {

			/*
			 * Here we compare the right edge of inputEdit to the width of
			 * inputContainer; if the difference is less than the given value,
			 * we shrink the text size.
			 */

			final int advacedLength = 20;

			// Edge example: with container width 480, right edge 440 and paddings of 10 each, 460
			// + 20 >= 480, so the text counts as over the edge.
			final int inputRightEdge = inputEdit.getRight()
					+ inputEdit.getPaddingLeft() + inputEdit.getPaddingRight();
			final int bottomRightEdge = inputContainer.getWidth();
			final int currentLength = inputEdit.length();
			final boolean isOverEdge = inputRightEdge + advacedLength >= bottomRightEdge;
			// Shrinking is skipped while the displayed length is falling.
			final boolean isDeleting = (lastLength > currentLength) ? true
					: false;

			// If current is no number input, then use default size.
			if (currentLength == 0) {
				// Empty input resets the size to 28 and clears both thresholds.
				textSizeStage = 28;
				inputEdit.setTextSize(textSizeStage);
				lastLength = currentLength;
				bigTextStart = 0;
				smallTextStart = 0;
			} else {

				switch (textSizeStage) {
				// Small Font Already
				case 16: {
					// Returns to 20 once the length is no greater than the length at which 16 was
					// chosen.
					if (smallTextStart >= currentLength) {
						smallTextStart = 0;
						textSizeStage = 20;
						inputEdit.setTextSize(textSizeStage);
					}

				}
					break;

				// From Big font to Small
				case 20: {
					// At 20, reaching the edge while typing shrinks to 16, and deleting back to
					// bigTextStart grows to 28.
					if (isOverEdge && !isDeleting) {
						smallTextStart = currentLength;
						textSizeStage = 16;
						inputEdit.setTextSize(textSizeStage);
					} else if (bigTextStart >= currentLength) {
						bigTextStart = 0;
						textSizeStage = 28;
						inputEdit.setTextSize(textSizeStage);
					}
				}
					break;

				case 28:// From Default font to Big
				{
					if (isOverEdge && !isDeleting) {
						// Example: dropping to 20 at length 12 stores bigTextStart 11, so deleting
						// down to 11 characters restores 28.
						bigTextStart = currentLength - 1;
						textSizeStage = 20;
						inputEdit.setTextSize(textSizeStage);
					}
				}
					break;
				}

				// Track the current length
				lastLength = currentLength;
			}
		}

		// Check the Input
		final String currentInput = inputEdit.getText().toString();
		if (inputEdit != null) {
			if (currentInput != null && currentInput.length() > 0) {
				// State 1 has no case in setPanelState and gets the default background, the same
				// as state 0.
				setPanelState(1);
			} else {
				setPanelState(0);
			}
		}
	}

	// Dispatch the input number
	private void dispatchInput() {

		// Handle the special characters
		if (SpecialCharSequenceMgr.handleChars(this, inputNum, inputEdit)) {

			// A special sequence was handled, so clear the input
			cleanInputNum();
			// cleanInputNum has already run dispatchInput again on the emptied input, so nothing
			// more is done here.
			return;
		}

		// if the input number is empty, we show the whole list
		if (inputNum != null && inputNum.length() == 0) {

			// show call log tab
			setCurrentTab(TAB_INDEX_RENCENTCALL);
		} else {
			// Class of the child activity in the visible tab.
			final String className = this.getCurrentActivity().getClass()
					.getName();
			final int index = className.indexOf("RecentCalllistActivity");
			// indexOf returns -1 or a position below the length, so this test holds in every case
			// and any non-empty input selects the dialer tab.
			if (index >= 0 || index < className.length()) {

				// show the dialer tab
				setCurrentTab(TAB_INDEX_DIALER);
			}

			// search the contacts with the input number
			dialActivity = DialActivity.getInstance();
			// With no DialActivity instance the search is skipped.
			if (dialActivity != null) {

				dialActivity.searchContact(inputNum);
			}
		}
	}

	/**
	 * A call-back method for receiving the user selected item event on the list
	 * item views.
	 * <p>
	 * Invoked if any item is clicked.
	 * </p>
	 */
	public void onListItemClick() {

		// clean the input number when the item is clicked
		cleanInputNum();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false, leaving the event to the view, when the view or touchLayout is missing.
		if (v == null || touchLayout == null) {
			return false;
		}

		if (v.equals(inputEdit) || v.equals(touchLayout)) {

			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {

				// Shows the pressed background while the finger is down; ACTION_UP restores the
				// normal one.
				setPanelState(2);

			} else if (MotionEvent.ACTION_UP == action) {

				setPanelState(0);

				// 拨打电话
				if (inputNum != null && inputNum.length() > 0) {

					// Held in a local because cleanInputNum empties the static field after the
					// call starts.
					final String number = inputNum;
					if (number != null && number.length() > 0) {

						final Uri telUri = Uri.fromParts(
								"tel", number, null);
						final Intent intent = new Intent(
								Intent.ACTION_CALL, telUri);
						// ACTION_CALL dials at once rather than opening a dialer, and Android
						// requires the CALL_PHONE permission for it.
						startActivity(intent);

						// clean the input
						cleanInputNum();
					}
				}
			}
		}

		// Always false, so the touched view still handles the event itself, for example cursor
		// placement in the EditText.
		return false;
	}

	/**
	 * State 2 selects the pressed drawable; every other value, including 1, selects the normal
	 * one.
	 */
	private void setPanelState(int state) {

		if (panelLayout != null) {
			int rid = 0;
			switch (state) {
			case 2: // down
			{
				rid = R.drawable.btn_search_down;
			}
				break;
			default:
			case 0: // default
			{
				rid = R.drawable.btn_search;
			}
				break;

			}

			panelLayout.setBackgroundResource(rid);
		}
	}

	/**
	 * Option Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_callloglist, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Null-checked before each use below.
		final RecentCalllistActivity recentCalllist = RecentCalllistActivity.getInstance();

		switch (item.getItemId()) {
		case R.id.submenu_logtype_all:
		case R.id.submenu_logtype_incoming:
		case R.id.submenu_logtype_outgoing:
		case R.id.submenu_logtype_missed:
		{
			// Log type items select the call log tab and clear the input before the filter is
			// applied.
			setCurrentTab(TAB_INDEX_RENCENTCALL);
			cleanInputNum();

			if (recentCalllist != null) {
				
				final int itemId = item.getItemId();
				// Menu items map to log types: incoming 3, missed 4, outgoing 5, all others 1.
				recentCalllist.setCurrentLogType(itemId == R.id.submenu_logtype_incoming ? 3
						: itemId == R.id.submenu_logtype_missed ? 4
						: itemId == R.id.submenu_logtype_outgoing ? 5 : 1);
			}

			break;
		}

		case R.id.clear_calllog_menu:
		{
			if (recentCalllist != null) {
				recentCalllist.clearCallLogs();
			}
			
			break;
		}

		case R.id.setting_menu_item: {

			Intent intent = new Intent(this, GoContactPreference.class);
			startActivity(intent);
			break;
		}
		}

		// Returns true for every item, handled or not.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		if (menu == null) {

			// A null menu returns false, so nothing is shown.
			return false;

		} else {

			final MenuItem item = menu.findItem(R.id.clear_calllog_menu);
			final Activity currentActivity = this.getCurrentActivity();
			boolean showCallLogListMenu = false;
			if (currentActivity != null) {
				final String currentClassName = currentActivity.getLocalClassName();
				final int length = currentClassName.length();
				final String className = "RecentCalllistActivity";
				final int index = currentClassName.indexOf(className);
				// The second half holds whenever the first does, so the clear item is enabled
				// exactly when the visible child's class name contains "RecentCalllistActivity".
				showCallLogListMenu = index >= 0 && index <= length;
			}

			if (showCallLogListMenu) {
				item.setEnabled(true);

			} else {

				item.setEnabled(false);
			}

			return true;
		}

	}

	/**
	 * Holder pairing a background image with a title view.
	 */
	public static class BottomChildView {
		public ImageView	bgImage	= null;
		public TextView		titleTextView		= null;
	}
}
