/*
 * Hosts one employee's collection screens in a single container, showing one fragment at a time.
 * onCreate reads the employee's id and name from the starting intent and shows them in the title
 * with the user label. It then opens the cash receive screen. Each menu choice builds a fresh
 * fragment for the same employee and puts it in place of whatever the container holds.
 */
package com.zaltefen.nitoltyre.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.fragment.CashReceiveFragment;
import com.zaltefen.nitoltyre.fragment.CheckDDPoReceiveFragment;
import com.zaltefen.nitoltyre.fragment.PendingHistoryFragment;

/**
 * Main screen for the signed-in employee. It opens on the cash receive screen, and its options
 * menu opens each of the three collection screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These values are the menu item ids, so onOptionsItemSelected can tell the items apart, and
     * the tests click items by them.
     */
    public static final int MENU_CASH = 1, MENU_CHEQUE = 2, MENU_PENDING = 3;
    String emp_id, emp_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        emp_id = getIntent().getStringExtra("emp_id");
        emp_name = getIntent().getStringExtra("emp_name");
        setTitle(emp_name + " (" + getIntent().getStringExtra("UserLabel") + ")");

        // On recreation the fragment manager restores the fragment already shown, so this runs
        // only on a first start; without the check a rotation would fall back to cash receive.
        if (savedInstanceState == null) {
            showFragment(CashReceiveFragment.newInstance(emp_id, emp_name));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_CASH, Menu.NONE, "Cash Receive");
        menu.add(Menu.NONE, MENU_CHEQUE, Menu.NONE, "Cheque/DD/PO Receive");
        menu.add(Menu.NONE, MENU_PENDING, Menu.NONE, "Pending Cash Receipts");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CASH:
                showFragment(CashReceiveFragment.newInstance(emp_id, emp_name));
                return true;
            case MENU_CHEQUE:
                showFragment(CheckDDPoReceiveFragment.newInstance(emp_id, emp_name));
                return true;
            case MENU_PENDING:
                showFragment(PendingHistoryFragment.newInstance(emp_id, emp_name));
                return true;
        }
        // Any other id, such as the platform's home item, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // replace removes the fragment in the container. commit only schedules the change on the
        // main thread, which is why tests idle the main looper before looking.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
