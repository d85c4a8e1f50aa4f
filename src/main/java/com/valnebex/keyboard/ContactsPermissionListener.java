/*
 * Requests the contacts, accounts and audio permissions as soon as a dialog button is pressed,
 * whichever button it is.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class ContactsPermissionListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    ContactsPermissionListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
		// Request code 1 reaches the activity's permission callback, where it tells this request
		// apart from the audio-only request with code 2.
		ActivityCompat.requestPermissions(settings, new String[] {
			"android.permission.READ_CONTACTS",
			"android.permission.GET_ACCOUNTS",
			"android.permission.RECORD_AUDIO",
		}, 1);
    }
}
