package com.android.inputmethod.voice;

import android.content.Context;

/**
 * Keeps the voice input state that the settings screen reports: whether its warning dialog is
 * showing and whether voice mode is on. One instance per process.
 */
public class VoiceInputController {
    private static VoiceInputController instance;

    private boolean warningShowing;
    private boolean voiceModeOn;

    private VoiceInputController() {
    }

    public static synchronized VoiceInputController getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceInputController();
        }
        return instance;
    }

    public void warningDialogShown() {
        warningShowing = true;
    }

    public void warningDialogDismissed() {
        warningShowing = false;
    }

    public void enableVoiceMode() {
        voiceModeOn = true;
    }

    public void cancelVoiceMode() {
        voiceModeOn = false;
    }

    public void voiceInputEnabled() {
        voiceModeOn = true;
    }

    public void voiceInputDisabled() {
        voiceModeOn = false;
    }

    public boolean isWarningDialogShowing() {
        return warningShowing;
    }

    public boolean isVoiceModeOn() {
        return voiceModeOn;
    }
}
