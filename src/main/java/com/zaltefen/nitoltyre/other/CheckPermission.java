/*
 * Handles checks done before location work: whether GPS is on, whether camera, fine location and
 * external storage write permissions are granted, and prompts that send the user to system
 * settings. showGPSDisabledAlertToUser is the entry point. With GPS on, it calls getDeviceLocation
 * or requests the three permissions under RequestPermissionCode, then returns true. With GPS off,
 * it shows a non-cancelable dialog that opens location settings and returns false.
 * NetworkAlertDialog gives a similar prompt that leads to the general settings screen.
 */
package com.zaltefen.nitoltyre.other;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.zaltefen.nitoltyre.R;

public class CheckPermission {
    /**
     * Set on each call to showGPSDisabledAlertToUser and read later by its dialog button, so a
     * second call replaces the context an earlier dialog would use.
     */
    Context context;

    /**
     * Passed with the permission request; the activity's onRequestPermissionsResult receives the
     * same code, 7, to match the answer to this request.
     */
    public static final int RequestPermissionCode = 7;

    public boolean showGPSDisabledAlertToUser(Context context){
        this.context=context;

        LocationManager manager = (LocationManager) this.context.getSystemService( Context.LOCATION_SERVICE );
        // A true result means only that GPS is on; the permission request is asynchronous and not
        // yet answered when the method returns.
        if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            //All Camera, Access fine location permission
            if(CheckingPermissionIsEnabledOrNot(this.context)) {
                //Getting GPS
                getDeviceLocation(this.context);
            }
            else{
                //Requesting Permission
                RequestMultiplePermission(this.context);
            }
            return true;
        }
        else{
            // The dialog cannot be cancelled, so the only way out is the button that opens
            // location settings; the method returns false without waiting for the user.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(this.context.getString(R.string.msg_gps))
                    .setCancelable(false)
                    .setPositiveButton("Goto Settings Page To Enable GPS",
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id){
                                    Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    CheckPermission.this.context.startActivity(callGPSSettingIntent);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();

            return false;
        }
    }

    public void getDeviceLocation(Context context){
    }

    public boolean CheckingPermissionIsEnabledOrNot(Context context) {

        // The result is true only if all three are granted, so camera and location granted but
        // storage denied gives false.
        int CameraPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        int LocationPermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int StoragePermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (CameraPermissionResult == PackageManager.PERMISSION_GRANTED && LocationPermissionResult == PackageManager.PERMISSION_GRANTED && StoragePermissionResult == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }

    }

    /**
     * The context must be an Activity because it is cast for requestPermissions, and the user's
     * answer arrives later in that activity's onRequestPermissionsResult.
     */
    public void RequestMultiplePermission(Context context) {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions((Activity) context, new String[]
                {
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    /**
     * The context builds the dialog and is also used from the button's click handler to open the
     * general settings screen; the message and title are fixed.
     */
    public void NetworkAlertDialog(String resname, Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("No network connection !!!")
                .setCancelable(false)
                .setPositiveButton("Go to Settings.",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                context.startActivity(settingsIntent);

                            }
                        });
        AlertDialog alert = builder.create();
        alert.setTitle("NML Operating");
        alert.show();
    }

    /**
     * Shows a non-cancelable dialog whose single OK button runs okListener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, Context context) {

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }
}
