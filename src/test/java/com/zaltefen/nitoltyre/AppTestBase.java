package com.zaltefen.nitoltyre;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltefen.nitoltyre.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import webservice.SoapServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a freshly seeded SOAP service stand-in on the port that the app's URL names, and
 * runs the screens' AsyncTasks when it calls runTasks().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private HttpServer server;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startService() throws IOException {
        server = SoapServiceStub.start(SoapServiceStub.DEFAULT_PORT);
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopService() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Lets the main thread start what it has queued, runs the AsyncTasks, then their results. */
    protected void runTasks() {
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity as LoginActivity starts it for the employee. */
    protected MainActivity startMain(String empId, String empName, String userLabel) {
        Intent intent = new Intent().putExtra("emp_name", empName).putExtra("emp_id", empId).putExtra("UserLabel", userLabel);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        runTasks();
        return activity;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button of the latest support AlertDialog, e.g. DialogInterface.BUTTON_POSITIVE. */
    protected static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
