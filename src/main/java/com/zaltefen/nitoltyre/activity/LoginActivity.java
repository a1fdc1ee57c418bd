/*
 * Signs an employee in against a SOAP web service and, on success, opens MainActivity with the
 * employee's name, id and user label. onCreate and onRestart first check the network: when online,
 * CheckPermission's GPS alert is shown, otherwise a network alert. The login button checks that
 * both fields are filled and, when online, runs the Login task. The task's background step fills
 * the activity's emp fields, and its onPostExecute passes them on. Permission results lead either
 * to fetching the device location or to a prompt that opens the app's settings page.
 */
package com.zaltefen.nitoltyre.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.other.CheckNetworkStatus;
import com.zaltefen.nitoltyre.other.CheckPermission;
import com.zaltefen.nitoltyre.other.ViewDialog;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    Button btnLogin;
    TextInputLayout OfficeIDEditText, PasswordEditText;
    /**
     * OfficeID and strPIN are set by the button handler before the Login task starts, and the task
     * reads them from its background thread.
     */
    String sReturn = "", OfficeID = "", strPIN="";
    /**
     * Written by Login.doInBackground and read by onPostExecute to fill the MainActivity intent.
     */
    String emp_name, emp_id, sUserLabel;

    ViewDialog alert = new ViewDialog();

    CheckNetworkStatus cnst = new CheckNetworkStatus();
    CheckPermission cp = new CheckPermission();

    /**
     * The same value CheckPermission uses for its request, so onRequestPermissionsResult can
     * recognise the reply.
     */
    public static final int RequestPermissionCode = CheckPermission.RequestPermissionCode;
    private boolean GpsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The network state decides the first prompt: online goes on to the GPS check, offline
        // shows only the network dialog.
        if (cnst.isNetworkOnline(LoginActivity.this)) {
            cp.showGPSDisabledAlertToUser(LoginActivity.this);
        } else {
            cp.NetworkAlertDialog("", LoginActivity.this);
        }

        OfficeIDEditText = findViewById(R.id.editTextOfficeID);
        btnLogin = findViewById(R.id.buttonLogin);
        PasswordEditText = findViewById(R.id.editTextPassword);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OfficeID = OfficeIDEditText.getEditText().getText().toString().trim();
                    strPIN = PasswordEditText.getEditText().getText().toString().trim();

                    // Both values are trimmed first, so a field holding only spaces counts as
                    // empty.
                    if (OfficeID.equals("") || strPIN.equals("")) {
                        alert.showDialog(LoginActivity.this, "Please fill up OfficeID & Password!");
                    } else {
                        // When offline, the press does nothing further and no message is shown.
                        if (cnst.isNetworkOnline(LoginActivity.this)) {
                            new LoginActivity.Login().execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart: method called");
        super.onRestart();
        CheckPermission cp = new CheckPermission();
        // Repeats onCreate's network and GPS check each time the activity returns from being
        // stopped, as after coming back from the settings screen.
        if (cnst.isNetworkOnline(LoginActivity.this)) {
            cp.showGPSDisabledAlertToUser(LoginActivity.this);
        } else {
            cp.NetworkAlertDialog("", LoginActivity.this);
        }
    }

    //region showMessageOKCancel
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        Log.d(TAG, "showMessageOKCancel: called");
        // Not cancelable, so the dialog closes only through OK, and the caller's listener decides
        // what follows.
        new AlertDialog.Builder(LoginActivity.this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }
    //endregion

    //region onRequestPermissionsResult override
    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String permission[],  @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult: start");
        switch (requestCode) {
            case RequestPermissionCode:

                // An empty result array, as when the request is cancelled, does nothing. Indexes 0
                // to 2 are camera, fine location and external-storage write, the order in which
                // CheckPermission requests them. All three must be granted before the device
                // location is fetched.
                if (grantResults.length > 0) {
                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean FineLocationPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteExternalPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (CameraPermission && FineLocationPermission && WriteExternalPermission) {
                        Log.d(TAG, "Permission Granted");
                        cp.getDeviceLocation(LoginActivity.this);
                    } else {
                        showMessageOKCancel(getApplicationContext().getString(R.string.msg_permission_allow),
                            new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's system details page, where the user can
                                    // grant the missing permissions by hand.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                    }
                }

                break;
        }
    }
    //endregion

    //region Login
    private class Login extends AsyncTask<Void, Void, String> {
        private String sReturn;

        ProgressDialog Dialog;

        @Override
        protected void onPreExecute() {
            // A modal, untitled, non-cancelable progress dialog that stays up until onPostExecute
            // dismisses it.
            Dialog = new ProgressDialog(LoginActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Sending...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Method name, namespace, endpoint URL and SOAP action all come from string resources.
            String METHOD_NAME = getApplicationContext().getResources().getString(R.string.METHOD_NAME_LOGIN);
            String NAMESPACE = getApplicationContext().getResources().getString(R.string.NAMESPACE);
            String URL = getApplicationContext().getResources().getString(R.string.URL);
            String SOAP_ACTION = getApplicationContext().getResources().getString(R.string.SOAP_ACTION_LOGIN);

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The office id is sent as emp_id and the PIN as emp_password.
            request.addPropertyIfValue("emp_id",OfficeID);
            request.addPropertyIfValue("emp_password",strPIN);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);
            // Setting dotNet makes ksoap2 encode the request in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject root = (SoapObject) envelope.bodyIn;
                // An empty response body counts as a failed login.
                if (root.getPropertyCount() == 0)
                    return "0";

                // The reply is walked as a .NET DataSet: the first property, then diffgram, then
                // NewDataSet, whose children are the result rows. A missing level or a value of
                // another type throws and lands in the catch.
                root = (SoapObject) root.getProperty(0);
                root = (SoapObject) root.getProperty("diffgram");
                root = (SoapObject) root.getProperty("NewDataSet");

                int n = root.getPropertyCount();

                // Each row overwrites the three fields, so with several rows the last row's values
                // are the ones passed on.
                for (int i = 0; i < n; i++) {
                    SoapObject row = (SoapObject) root.getProperty(i);

                    emp_name = row.getProperty("emp_name").toString().trim();
                    emp_id = row.getProperty("emp_id").toString().trim();
                    sUserLabel = row.getProperty("UserLabel").toString().trim();
                }

                return "1";
            } catch (Exception e) {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String sReturn) {
            Dialog.dismiss();
            Dialog = null;

            if (sReturn.equals("1")) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                intent.putExtra("emp_name", emp_name);
                intent.putExtra("emp_id", emp_id);
                intent.putExtra("UserLabel", sUserLabel);

                // finish runs before startActivity, so the login screen leaves the back stack and
                // Back from MainActivity does not return to it.
                finish();

                startActivity(intent);
            } else {
                alert.showDialog(LoginActivity.this, "Invalid Id or password.");
            }

        }
    }
    //endregion
}
