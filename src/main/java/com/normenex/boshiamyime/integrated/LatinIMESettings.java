package com.normenex.boshiamyime.integrated;

/**
 * The settings screen under the name that the bubbles' listeners and the input method's
 * settingsActivity name: the one of com.valnebex.keyboard.
 */
public class LatinIMESettings extends com.valnebex.keyboard.LatinIMESettings {
}
