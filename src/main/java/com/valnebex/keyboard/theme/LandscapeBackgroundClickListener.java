/*
 * Opens BackgroundPickerActivity when clicked, with the extra pickup_background_for set to
 * background_for_landscape. The portrait listener sends background_for_portrait under the same
 * key.
 */
package com.valnebex.keyboard.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class LandscapeBackgroundClickListener implements View.OnClickListener{
final ThemeSelectionActivity activity;

LandscapeBackgroundClickListener(ThemeSelectionActivity _activity){
	this.activity=_activity;
}
	@Override
	public void onClick(View v) {
		Intent iLandscapeBackground = new Intent(activity,BackgroundPickerActivity.class);
		Bundle bundleLandscape = new Bundle();
		bundleLandscape.putString("pickup_background_for",
				"background_for_landscape");
		iLandscapeBackground.putExtras(bundleLandscape);
		// Plain startActivity, so no result comes back to this activity.
		activity.startActivity(iLandscapeBackground);
	}

}
