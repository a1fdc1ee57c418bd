/*
 * Checks that MainActivity titles itself from the intent's extras, opens on cash receive, and
 * swaps the container's fragment for each menu item.
 */
package com.zaltefen.nitoltyre.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zaltefen.nitoltyre.AppTestBase;
import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.fragment.CashReceiveFragment;
import com.zaltefen.nitoltyre.fragment.CheckDDPoReceiveFragment;
import com.zaltefen.nitoltyre.fragment.PendingHistoryFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Fragment open(MainActivity activity, int menuItem) {
        // clickMenuItem returns what onOptionsItemSelected returned, which is true only for the
        // three ids it handles.
        assertTrue(shadowOf(activity).clickMenuItem(menuItem));
        // The fragment replace is only committed, so the main looper must run before the container
        // shows the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    @Test
    public void showsTheEmployeeAndSwitchesAmongTheThreeScreens() {
        MainActivity activity = startMain("1001", "Rahim Uddin", "Sales Officer");
        assertEquals("Rahim Uddin (Sales Officer)", activity.getTitle().toString());
        assertTrue(shown(activity) instanceof CashReceiveFragment);
        assertTrue(open(activity, MainActivity.MENU_CHEQUE) instanceof CheckDDPoReceiveFragment);
        assertTrue(open(activity, MainActivity.MENU_PENDING) instanceof PendingHistoryFragment);
        assertTrue(open(activity, MainActivity.MENU_CASH) instanceof CashReceiveFragment);
    }
}
