/*
 * Shows rows fetched for the current employee from a SOAP web service, each with a cash receipt
 * id, dealer id, amount, entry date and settle flag. onCreate reads emp_id and emp_name from the
 * hosting activity's intent. onCreateView empties PendingListArray and starts GetPendingList, an
 * AsyncTask that shows a progress dialog, sends emp_id, turns the returned .NET DataSet rows into
 * PendingListObject items and then either binds a PendingListAdapter or shows a no-data message.
 * onDestroyView dismisses the dialog and cancels the task. Tapping a row shows that row's receipt
 * number, dealer id and amount in a dialog.
 */
package com.zaltefen.nitoltyre.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltefen.nitoltyre.Adapter.PendingListAdapter;
import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.model.PendingListObject;
import com.zaltefen.nitoltyre.other.ViewDialog;
import com.zaltefen.nitoltyre.other.ViewDialogSuccess;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PendingHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PendingHistoryFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    //define string
    private String emp_id = "";
    /**
     * Both fields are filled from the hosting activity's intent extras in onCreate; only emp_id is
     * sent to the service, as the emp_id request property.
     */
    private String emp_name = "";

    /**
     * Scratch fields that doInBackground overwrites for each parsed row before copying them into a
     * new PendingListObject, so after a load they hold the last row's values.
     */
    String CashRcvId; //CR_Num
    String DealerId;
    String CashAmt;
    String SlipNo;
    String EntryDate; //Date
    String isSettle;
    String FullName;
    String UserLabel;
    ArrayList<String> CR_Num;

    //ListView
    ListView lv_pendingProcessList;
    /**
     * Shared by the background task, which appends parsed rows, and the UI thread, which clears
     * it, hands it to the adapter and reads it by position on click; being final, it stays the
     * same list object for the fragment's lifetime.
     */
    final ArrayList<PendingListObject> PendingListArray = new ArrayList<PendingListObject>();
    TextView txt_nodata;
    /**
     * The task started by the latest onCreateView; onDestroyView uses this reference to dismiss
     * its dialog and cancel it.
     */
    GetPendingList getPendingList;

    Button btnBack;
    /**
     * Index of the most recently tapped row, set in onItemClick.
     */
    int SelectedPosition;
    ViewDialog alert = new ViewDialog();
    ViewDialogSuccess alert_success = new ViewDialogSuccess();

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public PendingHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PendingHistoryFragment.
     */
    public static PendingHistoryFragment newInstance(String param1, String param2) {
        PendingHistoryFragment fragment = new PendingHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The intent must carry extras whenever it is present, because getExtras() is dereferenced
        // without a check.
        Intent intent = getActivity().getIntent();
        if(intent != null) {
            emp_id = intent.getExtras().getString("emp_id");
            emp_name = intent.getExtras().getString("emp_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pending_history, container, false);

        // Taps on rows go to ItemListViewClickListener, which looks each row up in
        // PendingListArray by its position.
        lv_pendingProcessList = view.findViewById(R.id.lv_pendingProcessList);
        lv_pendingProcessList.setClickable(true);
        lv_pendingProcessList.setOnItemClickListener(new ItemListViewClickListener());
        txt_nodata = view.findViewById(R.id.txt_nodata);

        // Runs each time the view is created. PendingListArray is emptied first, so a recreated
        // view lists each row once, and the adapter is attached when the task finishes.
        PendingListArray.clear();
        getPendingList = new GetPendingList();
        getPendingList.execute();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still loading when the view goes, as on rotation, is dropped with its dialog.
        // The new view loads the list again.
        if (getPendingList.Dialog != null) {
            getPendingList.Dialog.dismiss();
        }
        getPendingList.cancel(true);
    }

    /**
     * Forwards the uri only while mListener is non-null; onDetach sets it back to null.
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
        mListener = null;
    }

    /**
     * Maps a tapped position straight to PendingListArray, so it relies on the adapter showing
     * that list in the same order; tapping the third row (position 2) shows the CR_Num, DealerID
     * and Cash Amt of PendingListArray.get(2).
     */
    public class ItemListViewClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View arg1, int position, long id ){

            try {
                lv_pendingProcessList.getItemAtPosition(position);

                PendingListObject itemPendingObj = PendingListArray.get(position);

                String CR_DlrId = itemPendingObj.getDealerId();
                String CR_AMT = itemPendingObj.getCashAmt();
                String CR_NUM = itemPendingObj.getCashRcvId();

                SelectedPosition = position;
                alert_success.showDialog(getActivity(), "CR_Num: " + CR_NUM + ", DealerID: " + CR_DlrId + ", Cash Amt: " + CR_AMT);

            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //Pending Request
    private class GetPendingList extends AsyncTask<Void, Void, String>
    {
        /**
         * Kept as a field so onDestroyView can dismiss it; onPostExecute sets it to null after
         * dismissing it.
         */
        ProgressDialog Dialog;
        private String sReturn;
        @Override
        protected void onPreExecute() {
            // Built from getActivity(), so the task has to start while the fragment is attached,
            // as it does in onCreateView.
            Dialog = new ProgressDialog(getActivity());
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            // Not cancelable, so the user cannot dismiss it mid-request; onPostExecute dismisses it,
            // or onDestroyView when the view goes first.
            Dialog.setCancelable(false);
            Dialog.show();
        }
        @Override
        protected String doInBackground(Void... params)
        {
            // The namespace, method name, endpoint URL and SOAP action all come from string
            // resources.
            SoapObject request = new SoapObject(getActivity().getApplicationContext().getResources().getString(R.string.NAMESPACE), getActivity().getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetPendingMR));
            // ksoap2's addPropertyIfValue leaves the property out when emp_id is null.
            request.addPropertyIfValue("emp_id", emp_id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            (new MarshalBase64()).register(envelope);
            // With dotNet set, ksoap2 writes the request in the form that .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(getActivity().getApplicationContext().getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(getActivity().getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetPendingMR), envelope);
                SoapObject SoapResult = (SoapObject) envelope.bodyIn;

                // The reply is a .NET DataSet: property 0 is the dataset, its diffgram holds
                // NewDataSet, and NewDataSet has one child per row, so a reply with 3 rows gives
                // count = 3 and adds 3 items.
                if (SoapResult.getPropertyCount() >= 1) {
                    SoapObject dataSet = (SoapObject) SoapResult.getProperty(0);
                    SoapObject diffgram = (SoapObject) dataSet.getProperty("diffgram");
                    SoapObject NewDataSet = (SoapObject) diffgram.getProperty("NewDataSet");
                    int count = NewDataSet.getPropertyCount();

                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            SoapObject obj = (SoapObject) NewDataSet.getProperty(i);

                            // Every row needs all five fields; a missing field or a failed cast
                            // throws into the catch, which returns "2" even though earlier rows
                            // were already added.
                            CashRcvId = obj.getProperty("CashRcvId").toString();
                            DealerId = obj.getProperty("DealerId").toString();
                            CashAmt = obj.getProperty("CashAmt").toString();
                            EntryDate = obj.getProperty("EntryDate").toString();
                            isSettle = obj.getProperty("isSettle").toString();

                            PendingListObject item = new PendingListObject();

                            item.setCashRcvId(CashRcvId);
                            item.setDealerId(DealerId);
                            item.setCashAmt(CashAmt);
                            item.setEntryDate(EntryDate);
                            item.setisSettle(isSettle);

                            // Appended on the background thread; the UI reads the list only once
                            // onPostExecute runs.
                            PendingListArray.add(item);
                        }
                    }
                }
                return "1";
            } catch (Exception ex) {
                this.sReturn = ex.toString();
                return "2";
            }
        }
        @Override
        protected void onPostExecute(final String result)
        {
            // Dismissed before the branch so the dialog closes on both outcomes; setting it to
            // null tells onDestroyView that nothing is left to dismiss.
            Dialog.dismiss();
            Dialog=null;
            // A "1" result leads to the adapter when rows exist and to the no-data text when none
            // do; any other result shows the no-data text as well.
            if(result=="1"){
                //ListView extraction here.
                if(PendingListArray.size() > 0){
                    txt_nodata.setText("");
                    PendingListAdapter adapter = new PendingListAdapter(getActivity(), PendingListArray);
                    lv_pendingProcessList.setAdapter(adapter);
                }
                else{
                    txt_nodata.setText("No Data Found!");
                    txt_nodata.setVisibility(View.VISIBLE);
                }
            }
            else {
                txt_nodata.setText("No Data Found!");
                txt_nodata.setVisibility(View.VISIBLE);
            }

        }
    }
}
