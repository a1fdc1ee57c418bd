/*
 * Records a cheque, DD or PO payment from a dealer for the employee named in the host activity's
 * intent, using a SOAP web service in three steps. When the view is created, a background task
 * loads that employee's dealers into a spinner whose first entry is a placeholder; picking a
 * dealer copies its details into shared string fields. The verify button sends the dealer and
 * cheque number to the service, which tells a new cheque from a known one; the reply fills or
 * unlocks the amount and date inputs and sets the verified flag and pending amount. The pay button
 * checks the inputs against that state and, after a confirmation dialog, a third task sends the
 * shared fields to the save service; a positive numeric reply clears the form. All three tasks
 * read and write the fragment's fields directly, so a verify has to finish before a payment is
 * accepted.
 */
package com.zaltefen.nitoltyre.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.model.DealerModel;
import com.zaltefen.nitoltyre.other.CheckNetworkStatus;
import com.zaltefen.nitoltyre.other.HideKeyboard;
import com.zaltefen.nitoltyre.other.ViewDialog;
import com.zaltefen.nitoltyre.other.ViewDialogSuccess;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckDDPoReceiveFragment extends Fragment {
    private static final String TAG = "CheckDDPoReceiveFragmen";
    /**
     * Bundle keys written by newInstance; onCreate takes emp_id and emp_name from the activity's
     * intent extras rather than from these arguments.
     */
    private static final String ARG_PARAM1 = "emp_id";
    private static final String ARG_PARAM2 = "emp_name";
    /**
     * Sent with the dealer-list and save requests; while it is null or empty, the pay button shows
     * an error instead of saving.
     */
    private String emp_id = "";
    private String emp_name = "";
    /**
     * Built on the background thread of getDealerList and then handed to the spinner adapter;
     * entry 0 is always the "-1" placeholder dealer.
     */
    private ArrayList<DealerModel> dealerModels;
    private Button btnChqDate, btnChequeVerify, btn_payment_ck;
    private Spinner ddl_dealerlist, ddl_collectionType;
    private HideKeyboard hideKeyboard;
    private EditText etDrawBank, etBrawBranch, etChequeNo, etChequeDate, etChequeAmt, etConfirmPayAmt, etPayAmt, et_remarks;
    /**
     * A new picker is built on each click of the date button, so this only holds the most recent
     * one.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Shows validation errors from the pay button.
     */
    ViewDialog alert = new ViewDialog();
    ViewDialogSuccess alert_success = new ViewDialogSuccess();
    /**
     * Month abbreviations indexed like Calendar months, 0 for Jan to 11 for Dec, so the date
     * picker's month index maps straight onto a name.
     */
    List<String> MonthList, categories;
    ArrayAdapter<String> dataAdapter;
    TextView tv_dealerinfo, lblTotPayData, lblRemainPayAmtData, lblChqTypeData;
    LinearLayout DrawBankSection, BrachSection, ChqAmtSection, PayAmtSection, RemarksSection, ChqTypeSection;
    RelativeLayout CkDDPONoSection, ChqDateSection;
    /*** Globar var ***/
    String DlrID = "", DlrName, ResponsiblePerson, Address1, LdgAcNo, MobileNo, DrawBank, DrawBankBranch, ChequeNo, ChequeDate, ChequeAmt, PayAmt, ConfirmPayAmt, remarks, CollectionType;
    /**
     * CKNo to ChqDate hold the row returned by an existing-cheque verify. NewOrExistingChq starts
     * as "Existing", verify sets it to "New" or "Existing", and the pay button compares it to
     * "new" ignoring case.
     */
    String CKNo, CKAmt, TotPay, PendingPay, ChqDate, NewOrExistingChq = "Existing";
    /**
     * Written by the verify task on its background thread and by listeners on the UI thread, and
     * read only by the pay button.
     */
    boolean chqVerifiedOrNot = false;
    /**
     * Kept so that onDestroyView can reach the running load and its progress dialog.
     */
    private getDealerList dealerListTask;
    private OnFragmentInteractionListener mListener;

    public CheckDDPoReceiveFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with two string arguments stored under the emp_id and emp_name keys.
     */
    public static CheckDDPoReceiveFragment newInstance(String param1, String param2) {
        CheckDDPoReceiveFragment fragment = new CheckDDPoReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The employee comes from the activity's launching intent. When an intent is present, its
        // extras are read directly, so that intent is expected to carry both keys.
        Intent returningIntent = getActivity().getIntent();
        if (returningIntent != null) {
            this.emp_id = returningIntent.getExtras().getString("emp_id");
            this.emp_name = returningIntent.getExtras().getString("emp_name");
        }
        // Filled once per fragment instance and used only to format the date picker's result.
        MonthList = new ArrayList<String>();
        MonthList.add("Jan");
        MonthList.add("Feb");
        MonthList.add("Mar");
        MonthList.add("Apr");
        MonthList.add("May");
        MonthList.add("Jun");
        MonthList.add("Jul");
        MonthList.add("Aug");
        MonthList.add("Sep");
        MonthList.add("Oct");
        MonthList.add("Nov");
        MonthList.add("Dec");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the form, wires every listener, and finishes by starting the dealer load.
        View myView = inflater.inflate(R.layout.fragment_checkddpo_receive, container, false);
        tv_dealerinfo = myView.findViewById(R.id.tv_dealerinfo);
        btn_payment_ck = myView.findViewById(R.id.btn_payment_ck);
        // Each click reruns the whole validation chain in a fixed order: network, employee,
        // mandatory fields, verified flag, number format, dealer, and then the amount rules for a
        // new or existing cheque. The first rule that fails shows its message and stops the chain.
        btn_payment_ck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "onClick: Payment Check Click...");
                HideKeyboard.hideSoftKeyboard(getActivity());

                // When the device is offline, the click only hides the keyboard and does nothing
                // else.
                CheckNetworkStatus ck = new CheckNetworkStatus();
                if (ck.isNetworkOnline(getActivity())) {
                    // These snapshots of the inputs are the values SaveChequeDDReceive sends
                    // later, so the save uses what the form held at this click.
                    DrawBank = etDrawBank.getText().toString();
                    DrawBankBranch = etBrawBranch.getText().toString();
                    ChequeNo = etChequeNo.getText().toString();
                    ChequeDate = etChequeDate.getText().toString();
                    ChequeAmt = etChequeAmt.getText().toString();
                    PayAmt = etPayAmt.getText().toString();
                    ConfirmPayAmt = etConfirmPayAmt.getText().toString();
                    remarks = et_remarks.getText().toString();

                    if (emp_id == null || emp_id.equalsIgnoreCase("")) {
                        alert.showDialog(getActivity(), "Emp id not found");
                    } else {
                        // Cheque number and confirm amount are not part of this check. The number
                        // is covered by the verify step, and the confirm amount is compared with
                        // the pay amount further down.
                        if (DrawBank.equalsIgnoreCase("") || DrawBankBranch.equalsIgnoreCase("") || ChequeDate.equalsIgnoreCase("") || ChequeAmt.equalsIgnoreCase("") || PayAmt.equalsIgnoreCase("")) {
                            alert.showDialog(getActivity(), "Please fill mandetory fields");
                        } else {
                            // ChequeVerify sets this flag on every response it can parse, new or
                            // existing. A failed verify, another dealer, an edited cheque number
                            // and clearFields after a successful save reset it.
                            if (chqVerifiedOrNot == false) {
                                alert.showDialog(getActivity(), "Chq num is not verified. Please click verify button");
                            } else if (!ChequeAmt.matches("[0-9]{1,9}") || !PayAmt.matches("[0-9]{1,9}")) {
                                alert.showDialog(getActivity(), "Please input valid amount");
                            } else {
                                // Amounts are handled as whole int values, so the check above
                                // refuses any other text. PendingPay holds the last lookup's
                                // pending amount, "0" for a new cheque.
                                int iChkAmt = Integer.parseInt(ChequeAmt);
                                int iPendingPay = Integer.parseInt(PendingPay);
                                int iPayAmt = Integer.parseInt(PayAmt);
                                // DlrID is "" before any dealer is selected and "-1" while the
                                // placeholder is selected.
                                if (DlrID.matches("") || DlrID.matches("-1")) {
                                    alert.showDialog(getActivity(), "Please Select the dealer");
                                } else {
                                    // A new cheque is limited by the cheque amount typed in the
                                    // form, and an existing one by the pending amount the service
                                    // returned.
                                    if (NewOrExistingChq.equalsIgnoreCase("new")) {
                                        /*** new cheque run this block code ***/
                                        if (iChkAmt >= iPayAmt) {
                                            // This compares text, not numbers: "0100" and "100"
                                            // count as different even though their values are
                                            // equal.
                                            if (PayAmt.equalsIgnoreCase(ConfirmPayAmt)) {
                                                // The digits-only format already rules out negative
                                                // values, so zero is the only amount left to refuse
                                                // here.
                                                if (iPayAmt != 0) {
                                                    // Nothing is saved yet. Only the Yes button of this
                                                    // confirmation starts the save task.
                                                    DataUpdateAlertDialog(getActivity().getApplicationContext().getString(R.string.msg_13));
                                                } else {
                                                    alert.showDialog(getActivity(), "Cash Amount should be greater than 0.");
                                                }
                                            } else {
                                                alert.showDialog(getActivity(), "Pay Amt and Confirm Pay Amt is not same");
                                            }
                                        } else {
                                            alert.showDialog(getActivity(), "Not available blance");
                                        }
                                        /*** end new cheque run this block code ***/
                                    } else {
                                        /*** Existing cheque run this block code ***/
                                        if (iPendingPay >= iPayAmt) {
                                            if (PayAmt.equalsIgnoreCase(ConfirmPayAmt)) {
                                                if (iPayAmt != 0) {
                                                    DataUpdateAlertDialog(getActivity().getApplicationContext().getString(R.string.msg_13));
                                                } else {
                                                    alert.showDialog(getActivity(), "Cash Amount should be greater than 0.");
                                                }

                                            } else {
                                                alert.showDialog(getActivity(), "Pay Amt and Confirm Pay Amt is not same");
                                            }
                                        } else {
                                            alert.showDialog(getActivity(), "Not available blance");
                                        }
                                        /*** end Existing cheque run this block code ***/
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // Each selection, the placeholder included, goes through displayUserData, which also
        // cancels an earlier verify.
        ddl_dealerlist = myView.findViewById(R.id.ddl_dealerlist_ck);
        ddl_dealerlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because getDealerList fills this spinner with an adapter of
                // DealerModel items.
                DealerModel dModel = (DealerModel) parent.getSelectedItem();
                displayUserData(dModel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        DrawBankSection = myView.findViewById(R.id.DrawBankSection);
        CkDDPONoSection = myView.findViewById(R.id.CkDDPONoSection);
        BrachSection = myView.findViewById(R.id.BrachSection);
        ChqDateSection = myView.findViewById(R.id.ChqDateSection);
        ChqAmtSection = myView.findViewById(R.id.ChqAmtSection);
        PayAmtSection = myView.findViewById(R.id.PayAmtSection);
        RemarksSection = myView.findViewById(R.id.RemarksSection);

        // The pay button reads these inputs, and the verify task fills or locks some of them.
        etDrawBank = myView.findViewById(R.id.et_DrawBank);
        etBrawBranch = myView.findViewById(R.id.et_Brach);
        etChequeNo = myView.findViewById(R.id.et_checkNo);
        etChequeDate = myView.findViewById(R.id.txtChqDate);
        etPayAmt = myView.findViewById(R.id.et_payAmt);
        etChequeAmt = myView.findViewById(R.id.txtCheckAmt);
        etConfirmPayAmt = myView.findViewById(R.id.txtConfirmChequeAmt);
        et_remarks = myView.findViewById(R.id.et_remarks);
        // A cheque number edited after its verify has to be verified again.
        etChequeNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chqVerifiedOrNot = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Written only by the verify task and cleared by clearFields.
        lblTotPayData = myView.findViewById(R.id.lblTotPayData);
        lblRemainPayAmtData = myView.findViewById(R.id.lblRemainPayAmtData);
        lblChqTypeData = myView.findViewById(R.id.lblChqTypeData);

        // The first entry, "Cheque", is the default. The selected text is what the save request
        // sends as collectionType.
        categories = new ArrayList<String>();
        categories.add("Cheque");
        categories.add("DD");
        categories.add("PO");
        ddl_collectionType = myView.findViewById(R.id.ddl_collectionType);
        dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddl_collectionType.setAdapter(dataAdapter);
        ddl_collectionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the spinner itself rather than the adapter position, so CollectionType
                // always holds the visible label.
                CollectionType = ddl_collectionType.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // An existing-cheque verify disables this button, and a new-cheque verify enables it
        // again.
        btnChqDate = myView.findViewById(R.id.btnChqDate);
        btnChqDate.setEnabled(true);
        etChequeDate = myView.findViewById(R.id.txtChqDate); /** ChequeDate **/
        btnChqDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // For example, monthOfYear 2 and dayOfMonth 5 give "5-Mar-"
                                // followed by the year. The saved chequeDate is this text.
                                etChequeDate.setText(dayOfMonth + "-" + MonthList.get(monthOfYear) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        btnChequeVerify = myView.findViewById(R.id.btnChequeVerify);
        // Checks run in this order: network, dealer, a cheque number of "0", then an empty number.
        // The number is trimmed first, so " 0 " is refused as "0" and the input is cleared.
        btnChequeVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckNetworkStatus ck = new CheckNetworkStatus();
                if (ck.isNetworkOnline(getActivity())) {
                    if (DlrID.matches("") || DlrID.equalsIgnoreCase("-1")) {
                        displayMessage("Please select Dealer first.");
                    } else {
                        ChequeNo = etChequeNo.getText().toString().trim();
                        if (ChequeNo.equalsIgnoreCase("0")) {
                            displayMessage("Please input valid chq No");
                            // Clearing the text also fires the cheque-number watcher, which resets
                            // the verified flag.
                            etChequeNo.setText("");
                        } else {
                            if (!ChequeNo.equalsIgnoreCase("")) {
                                // A new task is needed for each click because an AsyncTask can run
                                // only once. It reads DlrID and ChequeNo from the fields set just
                                // above.
                                new ChequeVerify().execute();
                            } else {
                                displayMessage("Please fill Chq/DD/PO No");
                            }
                        }
                    }

                } else {
                    displayMessage("No Network connection.");
                }
            }
        });
        // Stored in a field rather than run anonymously, so onDestroyView can dismiss its dialog
        // and cancel it.
        dealerListTask = new getDealerList();
        dealerListTask.execute();
        return myView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes, as on rotation, is dropped with its dialog.
        // The new view loads the dealers again.
        if (dealerListTask.Dialog != null) {
            dealerListTask.Dialog.dismiss();
        }
        dealerListTask.cancel(true);
    }

    /**
     * Copies the selected dealer into the fields used by the save request. The placeholder entry
     * blanks them and sets DlrID to "-1". Either way the cheque has to be verified again.
     */
    private void displayUserData(DealerModel dModel) {
        Log.d(TAG, "Spinner OnClick: displayUserData: ");
        chqVerifiedOrNot = false;
        // The placeholder is recognised by its id alone.
        if (dModel.getDlrID().equalsIgnoreCase("-1")) {
            tv_dealerinfo.setText("");
            DlrID = "-1";
            DlrName = "";
            ResponsiblePerson = "";
            Address1 = "";
            LdgAcNo = "";
            MobileNo = "";
        } else {
            DlrID = dModel.getDlrID();
            DlrName = dModel.getDlrName();
            ResponsiblePerson = dModel.getResponsiblePerson();
            Address1 = dModel.getAddress1();
            LdgAcNo = dModel.getLdgAcNo();
            MobileNo = dModel.getMobileNo();
            // Shows the selected dealer's details as one block of labelled lines.
            String dStatement = "Dlr Name: " + DlrName + "\nResponsiblePerson: " + ResponsiblePerson + "\nAddress1: " + Address1 + "\nLdgAcNo: " + LdgAcNo + "\nMobileNo: " + MobileNo;
            tv_dealerinfo.setText(dStatement);
        }
    }

    /**
     * Loads the employee's dealers behind a non-cancelable progress dialog. The background step
     * calls the service, turns each returned row into a DealerModel and hands the adapter to the
     * UI thread; onPostExecute then reports success or failure.
     */
    private class getDealerList extends AsyncTask<Void, Void, String> {
        private String sReturn;
        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the form stays blocked until onPostExecute or
            // onDestroyView dismisses it.
            Dialog = new ProgressDialog(getActivity());
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String iRet = "0";
            SoapObject request = new SoapObject(getActivity().getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getActivity().getApplicationContext().getResources().getString(R.string.METHOD_NAME_getDealerList));
            request.addPropertyIfValue("empid", emp_id);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            (new MarshalBase64()).register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The endpoint URL, namespace, method names and SOAP actions all come from string
            // resources.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getActivity().getApplicationContext().getResources().getString(R.string.URL));
            // Invoke web service
            try {
                androidHttpTransport.call(getActivity().getApplicationContext().getResources().getString(R.string.SOAP_ACTION_getDealerList), envelope);

                // The result nests as result, diffgram, NewDataSet and then one child per row, the
                // layout of a serialized .NET DataSet. A failed cast or lookup on the way down
                // ends in the catch with "0".
                SoapObject response = (SoapObject) envelope.bodyIn;
                // With an empty body, iRet stays "0" and no adapter is set.
                if (response.getPropertyCount() != 0) {
                    SoapObject rootLevelOne = (SoapObject) response.getProperty(0);
                    SoapObject rootLevelTwo = (SoapObject) rootLevelOne.getProperty("diffgram");
                    SoapObject rootLevelThree = (SoapObject) rootLevelTwo.getProperty("NewDataSet");

                    // With zero rows, the list holds only the placeholder, so the spinner still
                    // gets an adapter and the task still returns "1".
                    int recordCount = rootLevelThree.getPropertyCount();
                    dealerModels = new ArrayList<DealerModel>();
                    // Placing the placeholder first makes index 0 mean "no dealer", which
                    // clearFields relies on when it resets the spinner.
                    DealerModel dModel = new DealerModel("-1", "--Select Dealer--", "", "", "", "", "");
                    dealerModels.add(dModel);
                    for (int i = 0; i < recordCount; i++) {
                        SoapObject mainUnit = (SoapObject) rootLevelThree.getProperty(i);
                        // Every column is read by name and trimmed, so the dealer id compared
                        // elsewhere, such as with "-1", has no surrounding spaces.
                        String df_DlrID = mainUnit.getProperty("DlrID").toString().trim();
                        String df_DlrName = mainUnit.getProperty("DlrName").toString().trim();
                        String df_ResponsiblePerson = mainUnit.getProperty("ResponsiblePerson").toString().trim();
                        String df_Address1 = mainUnit.getProperty("Address1").toString().trim();
                        String df_LdgAcNo = mainUnit.getProperty("LdgAcNo").toString().trim();
                        String df_MobileNo = mainUnit.getProperty("MobileNo").toString().trim();
                        String df_IsActive = mainUnit.getProperty("IsActive").toString().trim();

                        dModel = new DealerModel(df_DlrID, df_DlrName, df_ResponsiblePerson, df_Address1, df_LdgAcNo, df_MobileNo, df_IsActive);
                        dealerModels.add(dModel);
                    }

                    // doInBackground runs off the UI thread, so the adapter is posted to it.
                    // ArrayAdapter shows each item through DealerModel's toString.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayAdapter<DealerModel> dealerAdapter = new ArrayAdapter<DealerModel>(getActivity(), android.R.layout.simple_spinner_item, dealerModels);
                            dealerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                            ddl_dealerlist.setAdapter(dealerAdapter);
                        }
                    });
                    // "1" means the dealer list was loaded. onPostExecute reports a failed load,
                    // which leaves the spinner without an adapter.
                    iRet = "1";
                }
            } catch (Exception exception) {
                iRet = "0";
            }
            return iRet;
        }

        /**
         * Setting Dialog to null after dismissing lets onDestroyView's null check skip a dialog
         * that is already gone.
         */
        protected void onPostExecute(final String result) {
            Dialog.dismiss();
            Dialog = null;
            if (result.equals("1")) {

            } else {
                displayMessage("Dealer list not loaded.");
            }
        }
    }

    /**
     * Asks the service whether this dealer's cheque number is already known and adjusts the form
     * to match. Every parsed reply sets the verified flag, the pending amount and
     * NewOrExistingChq, which the pay button reads later.
     */
    private class ChequeVerify extends AsyncTask<Void, Void, String> {
        private String sReturn;
        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "ChequeVerify: onPreExecute");
            Dialog = new ProgressDialog(getActivity());
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(TAG, "ChequeVerify: doInBackground");
            String iRet = "0";
            SoapObject request = new SoapObject(getActivity().getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getActivity().getApplicationContext().getResources().getString(R.string.METHOD_NAME_ChequeVerify));
            // Both values come from the verify click, which made sure the dealer is real and the
            // number is neither empty nor "0".
            request.addPropertyIfValue("DealerId", DlrID);
            request.addPropertyIfValue("ChequeNo", ChequeNo);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            (new MarshalBase64()).register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getActivity().getApplicationContext().getResources().getString(R.string.URL));
            // Invoke web service
            try {
                androidHttpTransport.call(getActivity().getApplicationContext().getResources().getString(R.string.SOAP_ACTION_ChequeVerify), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                // An empty response body means the service knows no such cheque for this dealer.
                // The cheque is treated as new, with nothing pending, and what an earlier existing
                // cheque locked is cleared and unlocked.
                if (response.getPropertyCount() == 0) {
                    iRet = "0";
                    // Setting "0" keeps the pay button's parseInt of the pending amount valid for
                    // a new cheque.
                    PendingPay = "0";
                    // Toasts and views must be handled on the UI thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            displayMessage("New Cheque.");
                            // Unlike the all-zero-row branch below, this branch leaves the pay,
                            // confirm and total and remaining labels as they were.
                            etChequeAmt.setEnabled(true);
                            etChequeDate.setEnabled(true);
                            btnChqDate.setEnabled(true);
                            etChequeAmt.setText("");
                            etChequeDate.setText("");
                            lblChqTypeData.setText("New Cheque");
                        }
                    });
                    // These fields are written on the background thread after the UI update is
                    // posted, and the pay button reads them only after onPostExecute has dismissed
                    // the blocking dialog.
                    NewOrExistingChq = "New";
                    chqVerifiedOrNot = true;
                } else {
                    // Only the first returned row is used.
                    SoapObject rootLevelOne = (SoapObject) response.getProperty(0);
                    SoapObject rootLevelTwo = (SoapObject) rootLevelOne.getProperty("diffgram");
                    SoapObject rootLevelThree = (SoapObject) rootLevelTwo.getProperty("NewDataSet");
                    SoapObject mainUnit = (SoapObject) rootLevelThree.getProperty(0);
                    CKNo = mainUnit.getProperty("ChequeNo").toString();
                    CKAmt = mainUnit.getProperty("ChequeAmt").toString();
                    TotPay = mainUnit.getProperty("TotalPay").toString();
                    PendingPay = mainUnit.getProperty("PendingAmt").toString();
                    ChqDate = mainUnit.getProperty("ChequeDate").toString();

                    // A returned row whose cheque amount, total pay and pending amount are all "0"
                    // counts as a new cheque, the same as an empty response. The test is an exact
                    // text match, so a value such as "0.00" would fall to the existing-cheque
                    // branch.
                    if (CKAmt.equalsIgnoreCase("0") && TotPay.equalsIgnoreCase("0") && PendingPay.equalsIgnoreCase("0")) {
                        chqVerifiedOrNot = true;
                        iRet = "0";
                        NewOrExistingChq = "New";
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etChequeAmt.setEnabled(true);
                                etChequeDate.setEnabled(true);
                                etChequeAmt.setText("");
                                etPayAmt.setText("");
                                etConfirmPayAmt.setText("");
                                lblTotPayData.setText("");
                                lblRemainPayAmtData.setText("");
                                etChequeDate.setText("");
                                lblChqTypeData.setText("New Cheque");
                                btnChqDate.setEnabled(true);
                            }
                        });
                    } else {
                        iRet = "1";
                        chqVerifiedOrNot = true;
                        NewOrExistingChq = "Existing";
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Locking the amount and date keeps the cheque's recorded values
                                // in the form. The pay amount is pre-filled with the pending
                                // amount, and the confirm input is emptied so the user has to type
                                // it again.
                                etChequeAmt.setEnabled(false);
                                etChequeDate.setEnabled(false);
                                etChequeAmt.setText(CKAmt);
                                etConfirmPayAmt.setText("");
                                etPayAmt.setText(PendingPay);
                                lblTotPayData.setText(TotPay);
                                lblRemainPayAmtData.setText(PendingPay);
                                etChequeDate.setText(ChqDate);
                                lblChqTypeData.setText("Existing Cheque");
                                btnChqDate.setEnabled(false);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                // On any exception the exception text is returned, which is neither "0" nor "1",
                // so onPostExecute reports the failure, and the cheque counts as not verified.
                chqVerifiedOrNot = false;
                sReturn = exception.toString();
                return sReturn;
            }
            return iRet;
        }

        @Override
        protected void onPostExecute(final String result) {
            Log.d(TAG, "ChequeVerify: onPostExecute");
            Dialog.dismiss();
            Dialog = null;
            // Only the existing-cheque branch returns "1" and only the new-cheque branches return
            // "0". Anything else is an error text.
            if (result.equals("1")) {
                displayMessage("Existing Cheque");
            } else if (result.equals("0")) {
                displayMessage("New Cheque");
            } else {
                displayMessage("Cheque not verified. Please try again.");
            }
        }
    }

    /**
     * Sends the payment captured by the last accepted pay click to the save service, behind a
     * blocking progress dialog. The reply text decides success, and a successful save resets the
     * form for the next payment.
     */
    private class SaveChequeDDReceive extends AsyncTask<Void, Void, String> {
        private String sReturn;
        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "SaveChequeDDReceive: onPreExecute");
            Dialog = new ProgressDialog(getActivity());
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setTitle("Please wait...");
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Log.d(TAG, "SaveChequeDDReceive: doInBackground");
            SoapObject request = new SoapObject(getActivity().getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getActivity().getApplicationContext().getResources().getString(R.string.METHOD_NAME_SaveChequePayment));

            // Every value here was captured earlier: the employee in onCreate, the dealer from the
            // spinner, the inputs at the pay click, and the collection type from its spinner.
            request.addPropertyIfValue("emp_id", emp_id);
            request.addPropertyIfValue("dealer_id", DlrID);
            request.addPropertyIfValue("drawBank", DrawBank);
            request.addPropertyIfValue("drawBankBranch", DrawBankBranch);
            request.addPropertyIfValue("chequeNo", ChequeNo);
            request.addPropertyIfValue("chequeDate", ChequeDate);
            request.addPropertyIfValue("chequeAmt", ChequeAmt);
            request.addPropertyIfValue("payAmt", PayAmt);
            request.addPropertyIfValue("confirm_PayAmt", ConfirmPayAmt);
            request.addPropertyIfValue("collectionType", CollectionType);
            // The coordinates are always sent as the fixed text "0.0".
            request.addPropertyIfValue("lat", "0.0");
            request.addPropertyIfValue("lng", "0.0");
            request.addPropertyIfValue("remarks", remarks);

            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            (new MarshalBase64()).register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getActivity().getApplicationContext().getResources().getString(R.string.URL));
            // Invoke web service
            try {
                androidHttpTransport.call(getActivity().getApplicationContext().getResources().getString(R.string.SOAP_ACTION_SaveChequePayment), envelope);
                // The service's reply is turned into text; onPostExecute reads it as a number.
                sReturn = envelope.getResponse().toString();
                return sReturn;
            } catch (Exception exception) {
                sReturn = exception.toString();
                return sReturn;
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            Dialog.dismiss();
            Dialog = null;
            // A reply of "15" counts as a success. "0", "-1" or an exception text all become zero
            // or less and count as a failure.
            int iResult;
            try {
                iResult = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                // The result holds an error description instead of a number
                iResult = 0;
            }
            if (iResult > 0) {
                displayMessage("Payment Successfully.");
                // Clearing the form after a successful save also clears the verified flag, so the
                // next payment needs a new verify.
                clearFields();
            } else {
                displayMessage("Payment not Successfully.");
            }
        }
    }

    /**
     * Forwards the uri to the host only while a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so no callback reaches a detached host.
        mListener = null;
    }

    /**
     * Uses the application context for the toast. Callers run it on the UI thread: listeners,
     * onPostExecute and the runnables posted by the tasks.
     */
    public void displayMessage(String toastString) {
        Toast.makeText(getActivity().getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-cancelable confirmation with the given message. Yes starts a new save task each
     * time it is pressed; Cancel only shows the msg_8 toast and closes the dialog.
     */
    public void DataUpdateAlertDialog(String myString) {
        Log.d(TAG, "DataUpdateAlertDialog: start");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); //for building the alerts
        builder.setMessage(myString)
                .setCancelable(false)
                .setPositiveButton("Yes.", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Log.d(TAG, "DataUpdateAlertDialog: Data update section. Yes pressed");
                        new SaveChequeDDReceive().execute();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d(TAG, "DataUpdateAlertDialog: Data not Saved. cancel pressed");
                Toast.makeText(getActivity(),
                        getActivity().getApplicationContext().getResources().getString(R.string.msg_8), Toast.LENGTH_LONG).show();
                dialog.cancel();
            }
        });
        AlertDialog a = builder.create();
        a.setTitle("NML Operating");
        a.show();
    }

    /**
     * Resets the form after a successful save. Selecting index 0 runs displayUserData with the
     * placeholder, which sets DlrID to "-1". Clearing the cheque number fires the watcher, which
     * also clears the verified flag. Amount and date inputs that an existing-cheque verify
     * disabled stay disabled until a verify finds a new cheque.
     */
    public  void clearFields(){
        ddl_dealerlist.setSelection(0);
        tv_dealerinfo.setText("");
        ddl_collectionType.setSelection(0);
        etDrawBank.setText("");
        etChequeNo.setText("");
        chqVerifiedOrNot = false;
        etBrawBranch.setText("");
        etChequeDate.setText("");
        etChequeAmt.setText("");
        lblTotPayData.setText("");
        lblRemainPayAmtData.setText("");
        lblChqTypeData.setText("");
        etPayAmt.setText("");
        etConfirmPayAmt.setText("");
        et_remarks.setText("");
    }

    /**
     * Callback type for a host that wants a uri from this fragment, used only by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
