/*
 * Static helpers that create a ContactsDictionary, read a MotionEvent's pointer count, and return
 * the account held by the AccountHelper singleton.
 */
package com.valnebex.keyboard;

import android.content.Context;
import android.view.MotionEvent;

import com.android.inputmethod.latin.ContactsDictionary;

public class Wrap5New extends WrapNewBase {

    public static ContactsDictionary newContactsDictionary(Context context, int dicTypeId) {
        return new ContactsDictionary(context, dicTypeId);
    }

    public static int getPointerCount(MotionEvent me) {
        return me.getPointerCount();
    }

    public static String getMainAccount(Context context) {
        return AccountHelper.getInstance().getAccount();
    }
}
