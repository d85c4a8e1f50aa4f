/*
 * Places the MessagePopup carried by a what-0 message at the keyboard position that
 * LicensingDialog stored in location. Messages with any other code are ignored.
 */
package com.valnebex.keyboard;

import android.os.Handler;
import android.os.Message;

class LicensingDialogHandler extends Handler {
	final LicensingDialog owner;
	
	LicensingDialogHandler(LicensingDialog owner) {
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 0:
        	
        	// 在鍵盤位置顯示 MessagePopup
        	((MessagePopup) msg.obj).showAtPosition(owner.location[0], owner.location[1]);
            break;
        default:
        }
    }
	
}
