/*
 * Handles the voice-input warning buttons. The negative button sets the mode preference to its off
 * value and cancels voice mode. The positive button marks the warning as accepted and enables
 * voice mode.
 */
package com.valnebex.keyboard;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final LatinIMESettings settings;
    
    ConfirmDialogListener(LatinIMESettings settings) {
        this.settings = settings;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            settings.voiceModePref.setValue(settings.voiceModeOffValue);
            settings.voiceInputController.cancelVoiceMode();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            settings.voiceWarningAccepted = true;
            settings.voiceInputController.enableVoiceMode();
        }
        // Runs for every button, including any other than positive or negative, so the settings UI
        // reflects whatever state results.
        settings.applyVoiceInputState();
    }
}
