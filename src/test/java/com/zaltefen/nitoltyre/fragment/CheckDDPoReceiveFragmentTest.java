/*
 * Robolectric tests of the cheque, DD and pay order screen, opened from MainActivity's menu for
 * employee 1001. A cheque number must be verified against the service stub for the chosen dealer
 * before payment. A new cheque then needs its date and amount. An existing one comes back locked,
 * with what was paid and what remains. pay() fills bank, branch and both amounts and clicks pay.
 * Most checks answer with an alert dialog, and the dealer check on verify with a toast.
 */
package com.zaltefen.nitoltyre.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltefen.nitoltyre.AppTestBase;
import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckDDPoReceiveFragmentTest extends AppTestBase {
    private MainActivity activity;

    @Before
    public void openChequeReceive() {
        activity = startMain("1001", "Rahim Uddin", "Sales Officer");
        shadowOf(activity).clickMenuItem(MainActivity.MENU_CHEQUE);
        runTasks();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void selectDealer(int dealer) {
        ((Spinner) activity.findViewById(R.id.ddl_dealerlist_ck)).setSelection(dealer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The verify call is an AsyncTask, so runTasks is needed before its result shows.
     */
    private void verify(int dealer, String chequeNo) {
        selectDealer(dealer);
        field(R.id.et_checkNo).setText(chequeNo);
        activity.findViewById(R.id.btnChequeVerify).performClick();
        runTasks();
    }

    /** Verifies the number and fills in what a new cheque needs. */
    private void verifyNew(int dealer, String chequeNo, String amount) {
        verify(dealer, chequeNo);
        // Typing the date directly, in the day-short month-year form the picker also writes,
        // avoids opening the picker in each test.
        field(R.id.txtChqDate).setText("1-Jan-2027");
        field(R.id.txtCheckAmt).setText(amount);
    }

    private void pay(String amount, String confirm) {
        field(R.id.et_DrawBank).setText("Sonali Bank");
        field(R.id.et_Brach).setText("Bogura");
        field(R.id.et_payAmt).setText(amount);
        field(R.id.txtConfirmChequeAmt).setText(confirm);
        activity.findViewById(R.id.btn_payment_ck).performClick();
    }

    @Test
    public void aNewChequeIsPaidInPartThenVerifiesAsExistingWithItsPendingAmount() {
        verify(1, "CHQ-9001");
        assertEquals("New Cheque", text(R.id.lblChqTypeData));
        assertTrue(field(R.id.txtCheckAmt).isEnabled());

        activity.findViewById(R.id.btnChqDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months start at 0, so 2 is March and the field reads "5-Mar-2026".
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5-Mar-2026", text(R.id.txtChqDate));

        field(R.id.txtCheckAmt).setText("10000");
        // Only 4000 of the 10000 cheque is paid, leaving 6000 for the second verify.
        pay("4000", "4000");
        assertEquals(activity.getString(R.string.msg_13), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        runTasks();
        assertEquals("Payment Successfully.", ShadowToast.getTextOfLatestToast());
        // A saved payment clears the cheque number and the verify result, so the next payment
        // needs a new verify.
        assertEquals("", text(R.id.et_checkNo));
        assertEquals("", text(R.id.lblChqTypeData));

        // The same number and dealer now match the saved cheque.
        verify(1, "CHQ-9001");
        assertEquals("Existing Cheque", text(R.id.lblChqTypeData));
        assertFalse(field(R.id.txtCheckAmt).isEnabled());
        assertFalse(field(R.id.txtChqDate).isEnabled());
        assertEquals("10000", text(R.id.txtCheckAmt));
        assertEquals("5-Mar-2026", text(R.id.txtChqDate));
        // Already paid: 4000. The pay field is prefilled with the rest, 10000 - 4000 = 6000.
        assertEquals("4000", text(R.id.lblTotPayData));
        assertEquals("6000", text(R.id.et_payAmt));

        // 6500 exceeds the 6000 still open, so it is refused.
        pay("6500", "6500");
        assertEquals("Not available blance", dialogMessage());
    }

    @Test
    public void paymentNeedsAVerifiedChequeAndMatchingAmountsAboveZero() {
        // Dealer 0 is the placeholder, so verify stops with a toast before asking the service.
        verifyNew(0, "CHQ-1", "3000");
        assertEquals("Please select Dealer first.", ShadowToast.getTextOfLatestToast());
        // Blank fields are reported before the missing verify, so this check comes first.
        pay("", "");
        assertEquals("Please fill mandetory fields", dialogMessage());
        pay("1000", "1000");
        assertEquals("Chq num is not verified. Please click verify button", dialogMessage());
        verifyNew(2, "CHQ-2", "3000");
        // 3500 exceeds the 3000 cheque amount. The balance check comes before the match check,
        // which is why 1000 against 100 is tested only after it.
        pay("3500", "3500");
        assertEquals("Not available blance", dialogMessage());
        pay("1000", "100");
        assertEquals("Pay Amt and Confirm Pay Amt is not same", dialogMessage());
        pay("0", "0");
        assertEquals("Cash Amount should be greater than 0.", dialogMessage());
        pay("12.5", "12.5");
        assertEquals("Please input valid amount", dialogMessage());
    }

    @Test
    public void aChangedChequeNumberOrDealerMustBeVerifiedAgain() {
        verifyNew(2, "CHQ-5", "3000");
        // Editing the number after verifying clears the verified state.
        field(R.id.et_checkNo).setText("CHQ-6");
        pay("1000", "1000");
        assertEquals("Chq num is not verified. Please click verify button", dialogMessage());
        verifyNew(2, "CHQ-6", "3000");
        // Changing the dealer clears it as well, even with the same number.
        selectDealer(1);
        pay("1000", "1000");
        assertEquals("Chq num is not verified. Please click verify button", dialogMessage());
    }

    @Test
    public void cancellingTheConfirmationSavesNothing() {
        verifyNew(1, "CHQ-3", "3000");
        pay("3000", "3000");
        // The negative button cancels the confirmation, so the payment task never starts.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.msg_8), ShadowToast.getTextOfLatestToast());
        verify(1, "CHQ-3");
        // Verifying again still finds a new cheque, so nothing was stored.
        assertEquals("New Cheque", text(R.id.lblChqTypeData));
    }
}
