/*
 * Runs the dial-pad search loop on its own thread. It shares the search key and the mSearch lock
 * with ContactLogic, so whoever changes the key must notify on logic.mSearch while this thread
 * waits. Each wake-up reads the key, sleeps briefly and rereads it. It then runs SimpleSearch and
 * repeats it until the key read after a search equals the key searched, and only then posts that
 * list as message 1.
 */
package com.soltavan.contact.logic;

import com.soltavan.contact.ui.GoContactApp;

import java.util.ArrayList;

/**
 * Background dial-pad search. It waits to be notified, searches the current key and posts the
 * results to RecentCalllistActivity. A notify sent while it is searching is not queued; the key
 * check after each search picks up keys typed meanwhile.
 */
public class DialSearchThread extends Thread {
      
	final ContactLogic logic;
	
	public DialSearchThread(ContactLogic logic) {
		this.logic = logic;
	}
	
    public void run() {
        super.run();

        // Reused key buffer, grown only when a key is longer than it and never shrunk.
        char c[] = new char[128];
        String strKey = null;
        // The delay is 50 ms before the first delivered result and 200 ms after, letting fast
        // typing settle before the search.
        int firstDelay = 50;
        // This local shadows the field and uses the app-wide ContactLogic.
        ContactLogic logic = GoContactApp.getInstances().GetContactLogic();
        while (true) {

            try {
            	String strCompare = null;
            	// wait until woken up with a new key
            	do {
            		// wait() must hold the monitor of mSearch; a notify sent before this point is
            		// lost, and the thread sleeps until the next one.
            		synchronized (logic.mSearch) {
            			logic.mSearch.wait();
            		}
            		
            		// The do-loop waits again when strKey still holds the key last searched and it
            		// equals the settled key. strKey is cleared only on delivery, so when no
            		// activity is set the same key is not searched twice.
            		strCompare = logic.getSearchKey();
            		// Taking the key after the sleep means a burst of key presses within the delay
            		// costs one search, not one per press.
            		Thread.sleep(firstDelay);
            		
            		if (!strCompare.equals(logic.getSearchKey()) ) {
                    	strCompare = logic.getSearchKey();
                    } 
       
            	} while (strKey != null && strKey.compareTo(strCompare) == 0 );
            	
                int nTemp = strCompare.length();
                
                if (c.length < nTemp) {
                    c = new char[nTemp];
                }

                strCompare.getChars(0, nTemp, c, 0);
                // strKey keeps the searched key so it can be compared below with the live key.
                strKey = new String(c, 0, nTemp);
                ArrayList contactList = logic.SimpleSearch(strKey);

                while (true) {
                    // search again if the key changed during the search
		                if (strKey.compareTo(logic.getSearchKey()) != 0) {
		                   // Example: "12" is searched while the user types "123"; this branch
		                   // searches "123", loops, and delivers only once a search's key still
		                   // matches.
		                   String lastKey = logic.getSearchKey();
		
		                   nTemp = lastKey.length();
		
		                   if (c.length < nTemp) {
		                       c = new char[nTemp];
		                   }
		
		                   lastKey.getChars(0, nTemp, c, 0);
		                   strKey = new String(c, 0, nTemp);
		                   contactList = logic.SimpleSearch(strKey);
                    // deliver the result to the UI
                    } else {	
                        if (GoContactApp.sRecentCalllistActivity != null) {
                            // Clearing strKey lets the same key be searched again on the next
                            // wake-up.
                            strKey = null;
                            // An empty key still searches but delivers nothing.
                            if (GoContactApp.sRecentCalllistActivity != null && logic.getSearchKey().length() != 0) {
                                GoContactApp.sRecentCalllistActivity.postMessage(1, contactList);
                                // After the first delivery every later wake-up waits 200 ms.
                                firstDelay = 200;
                            }
                        }
                        // Leaves the inner loop and goes back to waiting on mSearch.
                        break;
                    }
                }//while
            } catch (InterruptedException e) {
                // Errors are logged and the loop keeps running, so the thread never exits.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
