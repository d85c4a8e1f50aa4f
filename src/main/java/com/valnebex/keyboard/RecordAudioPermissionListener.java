/*
 * Requests only the record-audio permission when any dialog button is pressed. It uses request
 * code 2, so the activity's permission callback can tell it apart from the code-1 request for
 * contacts.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class RecordAudioPermissionListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    RecordAudioPermissionListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(settings, new String[] {
			"android.permission.RECORD_AUDIO",
		}, 2);
    }
}
