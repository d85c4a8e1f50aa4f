/*
 * Opens BackgroundPickerActivity when clicked, with the extra pickup_background_for set to
 * background_for_portrait. The landscape listener sends background_for_landscape under the same
 * key.
 */
package com.valnebex.keyboard.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class PortraitBackgroundClickListener implements View.OnClickListener{
final ThemeSelectionActivity activity;

PortraitBackgroundClickListener(ThemeSelectionActivity _activity){
	this.activity=_activity;
}
	@Override
	public void onClick(View v) {
		Intent iPortraitBackground = new Intent(activity, BackgroundPickerActivity.class);
		Bundle bundlePortrait = new Bundle();
		bundlePortrait.putString("pickup_background_for",
				"background_for_portrait");
		iPortraitBackground.putExtras(bundlePortrait);
		// Plain startActivity, so no result comes back to this activity.
		activity.startActivity(iPortraitBackground);
	}

}
