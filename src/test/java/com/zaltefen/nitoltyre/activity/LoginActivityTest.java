/*
 * Robolectric tests of the login screen, launched through the manifest's launcher intent with GPS
 * switched on before each test. The startup checks come first: an offline device gets a network
 * alert, GPS off gets a GPS alert, and otherwise the three permissions are requested unless
 * already granted. Sign-in fills the office id and PIN fields and clicks login. runTasks then
 * carries the request to the seeded SOAP service stub and back. These tests also check the extras
 * handed to MainActivity.
 */
package com.zaltefen.nitoltyre.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;

import com.zaltefen.nitoltyre.AppTestBase;
import com.zaltefen.nitoltyre.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {
    private Application app;

    @Before
    public void gpsOn() {
        app = RuntimeEnvironment.getApplication();
        setGps(true);
    }

    private void setGps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** LoginActivity as the manifest's launcher intent starts it. */
    private Activity launch() throws Exception {
        // Resolving the launcher intent from the manifest checks that the login screen is the
        // app's entry point, not just that the class works.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    private void signIn(Activity activity, String officeId, String pin) {
        ((TextInputLayout) activity.findViewById(R.id.editTextOfficeID)).getEditText().setText(officeId);
        ((TextInputLayout) activity.findViewById(R.id.editTextPassword)).getEditText().setText(pin);
        ((Button) activity.findViewById(R.id.buttonLogin)).performClick();
        // The login call runs as an AsyncTask, so its result and any dialog only exist after this.
        runTasks();
    }

    @Test
    public void onlineWithGpsOnRequestsTheThreePermissions() throws Exception {
        // Online, GPS on and nothing granted: a single request with all three permissions, in this
        // order.
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        assertEquals(LoginActivity.RequestPermissionCode, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void grantedPermissionsAreNotRequestedAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // null means no request was made at all.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void gpsOffShowsTheGpsAlertThatOpensLocationSettings() throws Exception {
        setGps(false);
        Activity activity = launch();
        assertEquals(app.getString(R.string.msg_gps), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void offlineShowsTheNetworkAlertThatOpensSettings() throws Exception {
        // A null active network makes CheckNetworkStatus report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = launch();
        assertEquals("No network connection !!!", dialogMessage());
        // When offline the screen stops at the network alert and asks for no permissions.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aDeniedPermissionLeadsToTheAppSettingsPage() throws Exception {
        Activity activity = launch();
        // One denial among three grants is enough to send the user to the settings page.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        // The names are three nulls, so this test depends only on the request code and the
        // results.
        activity.onRequestPermissionsResult(LoginActivity.RequestPermissionCode, new String[3], results);
        assertEquals(app.getString(R.string.msg_permission_allow), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package, so the details page of this app opens.
        assertEquals("package:com.zaltefen.nitoltyre", settings.getDataString());
    }

    @Test
    public void blankFieldsAreRefused() throws Exception {
        Activity activity = launch();
        // A PIN of only spaces counts as blank, so the fields are trimmed before the check.
        signIn(activity, "1001", "   ");
        assertEquals("Please fill up OfficeID & Password!", dialogMessage());
    }

    @Test
    public void aGoodIdAndPinOpenMainActivityWithTheEmployee() throws Exception {
        Activity activity = launch();
        // The id with spaces around it still signs in and is passed on as "1001", so it is trimmed
        // before use.
        signIn(activity, " 1001 ", "1234");
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Rahim Uddin", main.getStringExtra("emp_name"));
        assertEquals("1001", main.getStringExtra("emp_id"));
        assertEquals("Sales Officer", main.getStringExtra("UserLabel"));
        // The login screen closes itself, so Back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        Activity activity = launch();
        signIn(activity, "1001", "9999");
        assertEquals("Invalid Id or password.", dialogMessage());
        assertFalse(activity.isFinishing());
    }
}
