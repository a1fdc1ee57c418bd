/*
 * Robolectric tests of the cash receive screen, opened as MainActivity's first screen for employee
 * 1001. The dealer spinner is filled by a call to the seeded service stub. pay() fills the two
 * amount fields and remarks and clicks pay, and each message the form shows is read as a toast. A
 * confirmed payment goes out through a second AsyncTask. It should then appear on the pending
 * screen.
 */
package com.zaltefen.nitoltyre.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltefen.nitoltyre.AppTestBase;
import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.activity.MainActivity;
import com.zaltefen.nitoltyre.model.PendingListObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashReceiveFragmentTest extends AppTestBase {
    private MainActivity activity;
    private Spinner dealers;

    @Before
    public void openCashReceive() {
        activity = startMain("1001", "Rahim Uddin", "Sales Officer");
        // The fragment's views sit in the activity's container, so they are found through the
        // activity.
        dealers = activity.findViewById(R.id.ddl_dealerlist_cash);
    }

    private void selectDealer(int position) {
        dealers.setSelection(position);
        // The spinner reports its selection through the main looper, so the dealer info updates
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(String amount, String confirm) {
        ((EditText) activity.findViewById(R.id.txtCashAmt)).setText(amount);
        ((EditText) activity.findViewById(R.id.txtConfirmCashAmt)).setText(confirm);
        ((EditText) activity.findViewById(R.id.txt_remarks)).setText("collected at shop");
        activity.findViewById(R.id.btn_payment_cash).performClick();
    }

    @Test
    public void loadsTheEmployeesDealersAndShowsThePickedOne() {
        // Four entries: the placeholder at 0 plus the three dealers the stub holds for employee
        // 1001.
        assertEquals(4, dealers.getCount());
        assertEquals("--Select Dealer--", dealers.getItemAtPosition(0).toString());
        assertEquals("Padma Motors", dealers.getItemAtPosition(3).toString());
        selectDealer(2);
        String info = ((TextView) activity.findViewById(R.id.tv_dealerinfo)).getText().toString();
        assertTrue(info, info.startsWith("Dlr Name: Meghna Auto Parts") && info.contains("MobileNo: 01711000102"));
    }

    /**
     * The form keeps its state between calls, so each pay() passes one more check than the last:
     * blank field, then mismatch, then dealer, then zero, then a fractional amount.
     */
    @Test
    public void checksRunInTheCodesOrder() {
        pay("", "500");
        assertEquals("Please fill mandetory fields", ShadowToast.getTextOfLatestToast());
        pay("500", "400");
        assertEquals("Cash Amt and Confirm Cash Amt is not same", ShadowToast.getTextOfLatestToast());
        pay("500", "500");
        assertEquals("Please select Dealer.", ShadowToast.getTextOfLatestToast());
        // A dealer must be picked here, or the zero amount would stop at the dealer check instead.
        selectDealer(1);
        pay("0", "0");
        assertEquals("Cash should be getter than 0.0", ShadowToast.getTextOfLatestToast());
        // 12.50 passes the match and zero checks but is refused, so only whole amounts are
        // accepted.
        pay("12.50", "12.50");
        assertEquals("Please input valid amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConfirmedPaymentIsSavedListedAsPendingAndTheFormCleared() {
        selectDealer(1);
        pay("7500", "7500");
        // Payment is not sent until the user confirms this dialog.
        assertEquals(activity.getString(R.string.dialog_savepayment), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The OK click starts the save task, which only runs here.
        runTasks();
        assertEquals("Payment Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.txtCashAmt)).getText().toString());
        // After saving, the form is emptied and the spinner goes back to the placeholder, so the
        // next pay() fails on the dealer.
        assertEquals(0, dealers.getSelectedItemPosition());
        pay("100", "100");
        assertEquals("Please select Dealer.", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(MainActivity.MENU_PENDING);
        runTasks();
        ListView list = activity.findViewById(R.id.lv_pendingProcessList);
        // The new receipt is the last row; D101 is the dealer at spinner position 1.
        PendingListObject saved = (PendingListObject) list.getItemAtPosition(list.getCount() - 1);
        assertEquals("D101", saved.getDealerId());
        assertEquals("7500", saved.getCashAmt());
    }
}
