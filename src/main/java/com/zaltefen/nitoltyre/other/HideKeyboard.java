/*
 * Closes the soft keyboard for whichever view in the activity's window holds it.
 */
package com.zaltefen.nitoltyre.other;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard from the activity's window.
 */
public class HideKeyboard {

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token covers the whole window, so no focused view is needed; flags 0
        // means no extra conditions.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
