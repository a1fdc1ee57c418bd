/*
 * Robolectric tests of the pending cash receipts screen, opened from MainActivity's menu. The list
 * is loaded from the service stub in an AsyncTask, with a loading dialog while it runs. Rows show
 * the receipt number, dealer, amount and entry date, and tapping a row shows them in a dialog. The
 * tests cover an employee with no receipts, a view built twice and an activity recreated mid-load.
 */
package com.zaltefen.nitoltyre.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltefen.nitoltyre.AppTestBase;
import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PendingHistoryFragmentTest extends AppTestBase {

    /**
     * The screen starts its load when opened, so runTasks is needed before the list is filled.
     */
    private MainActivity openPending(String empId, String empName) {
        MainActivity activity = startMain(empId, empName, "Sales Officer");
        shadowOf(activity).clickMenuItem(MainActivity.MENU_PENDING);
        runTasks();
        return activity;
    }

    private static String rowText(ListView list, int position, int id) {
        // getChildAt reads laid-out rows, which exist only after populateItems.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUnsettledReceiptsAndShowsATappedOne() {
        ListView list = openPending("1001", "Rahim Uddin").findViewById(R.id.lv_pendingProcessList);
        // Robolectric does not lay out the list by itself, so its rows are built here.
        shadowOf(list).populateItems();
        // The stub holds two unsettled receipts for employee 1001, numbers 1 and 3.
        assertEquals(2, list.getCount());
        assertEquals("1", rowText(list, 0, R.id.CashRcvId));
        assertEquals("D101", rowText(list, 0, R.id.lblDealerId));
        assertEquals("15000", rowText(list, 0, R.id.CashAmt));
        assertEquals("2-Dec-2026", rowText(list, 0, R.id.EntryDate));
        assertEquals("3", rowText(list, 1, R.id.CashRcvId));

        shadowOf(list).performItemClick(1);
        // The dialog uses the receipt's number, dealer and amount, in the form "CR_Num: n,
        // DealerID: d, Cash Amt: a".
        assertEquals("CR_Num: 3, DealerID: D103, Cash Amt: 12500", dialogMessage());
    }

    @Test
    public void anEmployeeWithNoneSeesNoDataFound() {
        // Employee 1003 has no pending receipts in the stub.
        MainActivity activity = openPending("1003", "Salma Begum");
        assertEquals("No Data Found!", ((TextView) activity.findViewById(R.id.txt_nodata)).getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_pendingProcessList)).getCount());
    }

    @Test
    public void aRecreatedViewListsEachReceiptOnce() {
        MainActivity activity = openPending("1001", "Rahim Uddin");
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment pending = fragments.findFragmentById(R.id.fragment_container);
        // Detach and attach destroy the fragment's view and build it again, so the load runs a
        // second time.
        fragments.beginTransaction().detach(pending).commitNow();
        fragments.beginTransaction().attach(pending).commitNow();
        runTasks();
        // Two, not four: a second load replaces the rows instead of adding to them.
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_pendingProcessList)).getCount());
    }

    @Test
    public void rotatingWhileLoadingClosesTheDialogAndLoadsAgain() {
        Intent intent = new Intent().putExtra("emp_name", "Rahim Uddin").putExtra("emp_id", "1001").putExtra("UserLabel", "Sales Officer");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runTasks();
        shadowOf(controller.get()).clickMenuItem(MainActivity.MENU_PENDING);
        // Only the main looper runs, so the load task is queued but not run and the loading dialog
        // stays open.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = latestDialog();
        // recreate destroys the activity while its load is still pending.
        controller.recreate();
        // The old dialog is dismissed rather than left on a destroyed window.
        assertFalse(loading.isShowing());
        // The recreated activity restores the pending screen and loads its list again.
        runTasks();
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.lv_pendingProcessList)).getCount());
    }
}
