/*
 * Records a cash payment from a dealer through a SOAP web service. When the view is created, the
 * getDealerList task fetches the employee's dealers and fills a spinner whose first entry is a
 * "--Select Dealer--" placeholder. Choosing an entry sets DlrID and shows the dealer's details.
 * The payment button validates the amount, its confirmation and the dealer, then asks the user to
 * confirm. After that, the SaveCashPayment task sends the values held in the fragment's fields,
 * and a positive reply clears the form. Both tasks report through toasts and show a progress
 * dialog for as long as they run.
 */
package com.zaltefen.nitoltyre.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.model.DealerModel;
import com.zaltefen.nitoltyre.other.HideKeyboard;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CashReceiveFragment extends Fragment {
    private static final String TAG = "CashReceiveFragment";
    /**
     * Argument keys written by newInstance; onCreate reads values under the same names from the
     * host activity's intent extras instead.
     */
    private static final String ARG_PARAM1 = "emp_id";
    private static final String ARG_PARAM2 = "emp_name";

    private TextView tv_dealerinfo;
    private EditText txtCashAmt, txtConfirmCashAmt, txt_remarks;
    private Button btn_payment_cash;
    private Spinner ddl_dealerlist;
    /**
     * DlrID is empty until the spinner gets an adapter, and "-1" means the placeholder is
     * selected; the payment checks treat both as no dealer chosen. The input fields are snapshots
     * taken on each button press and read later by SaveCashPayment's background thread.
     */
    private String emp_id, emp_name, input_cash_amt="", input_confirm_cash_amt="", input_remarks="", DlrID = "";

    private OnFragmentInteractionListener mListener;
    private HideKeyboard hideKeyboard;
    private ArrayList<DealerModel> dealerModels;
    /**
     * Kept so onDestroyView can dismiss its dialog and cancel the load.
     */
    private getDealerList dealerListTask;

    public CashReceiveFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * aCashReceiveFragment = CashReceiveFragment.newInstance(emp_id, emp_name);
     * @return A new instance of fragment CashReceiveFragment.
     */
    public static CashReceiveFragment newInstance(String param1, String param2) {
        Log.d(TAG, "newInstance: ");
        CashReceiveFragment fragment = new CashReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // emp_id and emp_name come from the activity's intent extras, not from the arguments
        // newInstance stores. emp_id is the value getDealerList and SaveCashPayment send.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            emp_id = intent.getExtras().getString("emp_id");
            emp_name = intent.getExtras().getString("emp_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cash_receive, container, false);
        // Widgets and listeners are set up before the load starts, because the load fills
        // ddl_dealerlist when it completes.
        initWidget(view);

        // DealerList is loading
        dealerListTask = new getDealerList();
        dealerListTask.execute();

        return view;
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

    //region initialize all parmeters
    public void initWidget(View v) {
        Log.d(TAG, "initWidget: ");
        tv_dealerinfo = v.findViewById(R.id.tv_dealerinfo);

        txtCashAmt = v.findViewById(R.id.txtCashAmt);
        txtConfirmCashAmt = v.findViewById(R.id.txtConfirmCashAmt);
        txt_remarks = v.findViewById(R.id.txt_remarks);

        btn_payment_cash = v.findViewById(R.id.btn_payment_cash);
        btn_payment_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: Payment Cash Click...");
                hideKeyboard.hideSoftKeyboard(getActivity());

                input_cash_amt = txtCashAmt.getText().toString().trim();
                input_confirm_cash_amt = txtConfirmCashAmt.getText().toString().trim();
                input_remarks = txt_remarks.getText().toString().trim();

                // Checks run in this order: required fields, matching amounts, dealer chosen,
                // amount a whole number above zero. The amounts are compared as trimmed text, so
                // "100" and "0100" count as different.
                if (input_cash_amt.equalsIgnoreCase("") || input_confirm_cash_amt.equalsIgnoreCase("") || DlrID.equalsIgnoreCase("")) {
                    displayMessage("Please fill mandetory fields");
                } else {
                    if (!input_cash_amt.equalsIgnoreCase(input_confirm_cash_amt)) {
                        displayMessage("Cash Amt and Confirm Cash Amt is not same");
                    } else {
                        if (DlrID.equalsIgnoreCase("-1")) {
                            displayMessage("Please select Dealer.");
                        } else {
                            // The pattern allows only one to nine digits, so the largest accepted
                            // value, 999999999, fits in an int and parseInt cannot overflow.
                            // Inputs such as "12.5", "-5" and "1,000" are rejected here, while "0"
                            // and "000" pass and fail the next check.
                            if (!input_cash_amt.matches("[0-9]{1,9}")) {
                                displayMessage("Please input valid amount");
                            } else if (Integer.parseInt(input_cash_amt) > 0) {
                                // Nothing is sent until the user answers Yes in the confirmation
                                // dialog.
                                DataUpdateAlertDialog(getActivity().getApplicationContext().getString(R.string.dialog_savepayment)); // Save data for payment
                            } else {
                                displayMessage("Cash should be getter than 0.0");
                            }
                        }
                    }
                }
            }
        });

        ddl_dealerlist = v.findViewById(R.id.ddl_dealerlist_cash);
        ddl_dealerlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner selects its first item when the adapter is set, so the placeholder
                // arrives here as soon as loading finishes.
                DealerModel dealerModel = (DealerModel) adapterView.getSelectedItem();
                displayUserData(dealerModel);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    //endregion

    //region displayUserData Right side
    private void displayUserData(DealerModel model) {
        Log.d(TAG, "Spinner OnClick: displayUserData: ");
        // Picking the placeholder clears the info text and sets DlrID to "-1", including when
        // ClearAllField resets the spinner, so the next payment needs a dealer again.
        if(model.getDlrID().equalsIgnoreCase("-1")) {
            DlrID = "-1";
            tv_dealerinfo.setText("");
        } else {
            DlrID = model.getDlrID();
            String userInfo = "Dlr Name: "+model.getDlrName()+
                    "\n\nResponsiblePerson: "+model.getResponsiblePerson()+
                    "\n\nAddress1: "+model.getAddress1()+
                    "\n\nLdgAcNo: "+model.getLdgAcNo()+
                    "\n\nMobileNo: "+model.getMobileNo();
            tv_dealerinfo.setText(userInfo);
        }
    }
    //endregion

    public void onButtonPressed(Uri uri) {
        // Does nothing unless a listener has been set; onDetach clears it.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //region DataUpdateAlertDialog
    public void DataUpdateAlertDialog(String message) {

        Log.d(TAG, "DataUpdateAlertDialog: start");
        // The dialog is not cancelable, so only Yes or Cancel closes it. Yes starts the save with
        // the values captured at the button press.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set message
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes.",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, save the payment
                        Log.d(TAG, "DataUpdateAlertDialog: Payment update section. Yes pressed");
                        new SaveCashPayment().execute();
                    }
                });

        // set negative button message
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // if this button is clicked, just close the dialog box and do nothing
                Log.d(TAG, "DataUpdateAlertDialog: Data not Saved. cancel pressed");
                dialog.cancel();
            }
        });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Nitol Tyre");
        // show alert dialog
        alertDialog.show();
    }
    //endregion

    //region ClearAllField
    private void ClearAllField() {
        Log.d(TAG, "ClearAllField: ");
        // Called only after a successful save. Selecting index 0 picks the placeholder, which
        // resets DlrID to "-1" through the spinner listener.
        txtCashAmt.setText("");
        txtConfirmCashAmt.setText("");
        txt_remarks.setText("");
        ddl_dealerlist.setSelection(0);
    }
    //endregion

    //region displayMessage
    public void displayMessage(String toastString) {
        Toast.makeText(getActivity().getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }
    //endregion

    //region WebService Class SaveCashPayment
    private class SaveCashPayment extends AsyncTask<Void, Void, String> {
        private String sReturn;

        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            // The same modal, non-cancelable progress dialog as the dealer load, shown until
            // onPostExecute dismisses it.
            Dialog = new ProgressDialog(getActivity());
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String METHOD_NAME = getActivity().getApplicationContext().getResources().getString(R.string.METHOD_NAME_SaveCashPayment);
            String NAMESPACE = getActivity().getApplicationContext().getResources().getString(R.string.NAMESPACE);
            String URL = getActivity().getApplicationContext().getResources().getString(R.string.URL);
            String SOAP_ACTION = getActivity().getApplicationContext().getResources().getString(R.string.SOAP_ACTION_SaveCashPayment);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The payment is tied to the signed-in employee and the selected dealer. Both amount
            // fields are sent, although they already matched during validation.
            request.addPropertyIfValue("emp_id",emp_id);
            request.addPropertyIfValue("dealer_id",DlrID);
            request.addPropertyIfValue("cash_amt",input_cash_amt);
            request.addPropertyIfValue("confirm_amt",input_confirm_cash_amt);
            // CollectionType is always "Cash", and lat and lng are sent as the fixed text "0.0".
            request.addPropertyIfValue("CollectionType","Cash");
            request.addPropertyIfValue("lat","0.0");
            request.addPropertyIfValue("lng","0.0");
            request.addPropertyIfValue("remarks",input_remarks);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                // The service's single return value is taken as text, and onPostExecute reads it
                // as a number.
                sReturn = envelope.getResponse().toString();
                return sReturn;
            } catch (Exception e) {
                Log.e(TAG, "SaveCashPayment: ", e);
                // Any network or SOAP failure becomes "0", which onPostExecute reports as an
                // unsuccessful payment.
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String sReturn) {
            Dialog.dismiss();
            Dialog = null;

            // A reply above zero counts as success: for example, "15" shows the success toast and
            // clears the form. A "0", whether from the service or from the catch, keeps the
            // entered values so the user can try again.
            if (Integer.parseInt(sReturn) > 0) {
                displayMessage("Payment Successfully.");
                ClearAllField();
            } else {
                displayMessage("Payment not Successfully.");
            }

        }
    }
    //endregion

    //region WebService Class getDealerList
    private class getDealerList extends AsyncTask<Void, Void, String> {
        private String sReturn;

        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            Dialog = new ProgressDialog(getActivity());
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String METHOD_NAME = getActivity().getApplicationContext().getResources().getString(R.string.METHOD_NAME_getDealerList);
            String NAMESPACE = getActivity().getApplicationContext().getResources().getString(R.string.NAMESPACE);
            String URL = getActivity().getApplicationContext().getResources().getString(R.string.URL);
            String SOAP_ACTION = getActivity().getApplicationContext().getResources().getString(R.string.SOAP_ACTION_getDealerList);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Dealers are requested only for the signed-in employee, under the key "empid".
            request.addPropertyIfValue("empid", emp_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject root = (SoapObject) envelope.bodyIn;
                // On an empty body the spinner never gets an adapter, so DlrID stays empty and the
                // payment button keeps asking for mandatory fields.
                if (root.getPropertyCount() == 0)
                    return "0";

                // Walks the .NET DataSet reply: the first property, then diffgram, then
                // NewDataSet, whose children are dealer rows. Any missing level throws and returns
                // "0".
                root = (SoapObject) root.getProperty(0);
                root = (SoapObject) root.getProperty("diffgram");
                root = (SoapObject) root.getProperty("NewDataSet");

                int n = root.getPropertyCount();
                dealerModels = new ArrayList<>();
                // The placeholder goes in first, at index 0 with DlrID "-1"; displayUserData and
                // ClearAllField rely on both.
                dealerModels.add(new DealerModel("-1", "--Select Dealer--","","","","",""));
                for (int i = 0; i < n; i++) {
                    SoapObject row = (SoapObject) root.getProperty(i);

                    // DlrID is kept untrimmed, while the other dealer fields are trimmed.
                    String DlrID = row.getProperty("DlrID").toString();
                    String DlrName = row.getProperty("DlrName").toString().trim();
                    String ResponsiblePerson = row.getProperty("ResponsiblePerson").toString().trim();
                    String Address1 = row.getProperty("Address1").toString().trim();
                    String LdgAcNo = row.getProperty("LdgAcNo").toString().trim();
                    String MobileNo = row.getProperty("MobileNo").toString().trim();
                    String IsActive = row.getProperty("IsActive").toString().trim();

                    DealerModel dealerModel = new DealerModel(DlrID, DlrName, ResponsiblePerson, Address1, LdgAcNo, MobileNo, IsActive);

                    dealerModels.add(dealerModel);
                }

                // The list is built on the background thread, but the spinner may only be changed
                // on the UI thread, so the adapter is set through runOnUiThread. ArrayAdapter
                // shows each DealerModel using its toString text.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayAdapter<DealerModel> adapter = new ArrayAdapter<DealerModel>(getActivity(), android.R.layout.simple_spinner_item, dealerModels);
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        ddl_dealerlist.setAdapter(adapter);
                    }
                });

                return "1";
            } catch (Exception e) {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String sReturn) {
            Dialog.dismiss();
            // Nulling the dialog after dismissing it lets onDestroyView see that there is no
            // dialog left to dismiss.
            Dialog = null;

            // The spinner was already filled in doInBackground. A failed load is reported here.
            if (sReturn.equals("1")) {
            } else {
                displayMessage("Dealer list not loaded.");
            }
        }
    }
    //endregion
}
