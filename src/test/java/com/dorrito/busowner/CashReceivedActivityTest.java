/*
 * Robolectric tests of the cash handover list. Before each test the default owner is signed in,
 * CashReceivedActivity is started and the test waits for its adapter. The helpers open the filter
 * dialog, check whether the centre progress bar is gone and build list rows. The tests cover row
 * colours and opening a handover, the filter's four-day limit, a bus with no data, unreadable or
 * refused answers, and owners with no usable buses or currencies.
 */
package com.dorrito.busowner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrito.busowner.main.CashReceivedActivity;
import com.dorrito.busowner.main.IncomeDetailActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dorrito.busowner.StubServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cash handovers of a bus.
 */
@RunWith(RobolectricTestRunner.class)
public class CashReceivedActivityTest {

    /**
     * The strings come in pairs: a null trip id, a new owner with id 9, and a handover 34 with a
     * null driver id. Later tests sign in the fleet and new owners, or filter to that handover.
     */
    @ClassRule
    public static StubServer server = new StubServer("\"tripId\": 23, \"routeName\"", "\"tripId\": null, \"routeName\"",
            "\"owners\": [", "\"owners\": [{\"id\": 9, \"email\": \"new@example.com\", \"password\": \"new333\", \"name\": \"Ann\", \"phone\": \"0700000000\", \"currencyId\": 1},",
            "\"id\": 34, \"driverId\": 43", "\"id\": 34, \"driverId\": null");

    private CashReceivedActivity objActivity;
    private ListView objListView;

    /**
     * Runs before every test, so each test starts on a fresh screen showing today's handovers of
     * the first bus.
     */
    @Before
    public void openTodaysHandoversOfTheFirstBus() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        objActivity = Robolectric.setupActivity(CashReceivedActivity.class);
        objListView = objActivity.findViewById(R.id.listview_cash_received);
        StubServer.waitUntil(() -> objListView.getAdapter() != null);
    }

    /**
     * The dialog is shown through the main looper, so the looper is idled before the latest dialog
     * is read.
     */
    private AlertDialog openFilterDialog(CashReceivedActivity objScreen) {
        objScreen.openFilterDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The centre progress bar going GONE marks the end of any load, whether it succeeded or
     * failed.
     */
    private static boolean waitOver(CashReceivedActivity objScreen) {
        return objScreen.findViewById(R.id.progress_bar_center).getVisibility() == View.GONE;
    }

    /**
     * Builds a fresh row view each time by passing null as the view to reuse.
     */
    private View row(int intPosition) {
        return objListView.getAdapter().getView(intPosition, null, objListView);
    }

    @Test
    public void listsTodaysHandoversColouredByStatusAndOpensOne() {
        assertEquals("Bus Number : KBX 123A", text(objActivity.getWindow().getDecorView(), R.id.txt_bus_income));
        assertEquals(3, objListView.getAdapter().getCount());
        View objPending = row(0);
        assertEquals("31", text(objPending, R.id.txt_id));
        assertEquals("John Kamau", text(objPending, R.id.txt_forwarded_to_cash_tramsfer));
        // The amount is formatted with two decimals and the currency code with no space between
        // them: 1500 becomes "1,500.00KES".
        assertEquals("1,500.00KES", text(objPending, R.id.txt_amount_cash_tramsfer));
        // A pending handover has a green background; row 2, accepted, is white with grey amount
        // text.
        assertEquals(Color.parseColor("#8bef8b"), ((ColorDrawable) objPending.getBackground()).getColor());
        View objAccepted = row(2);
        assertEquals("33", text(objAccepted, R.id.txt_id));
        assertEquals(Color.WHITE, ((ColorDrawable) objAccepted.getBackground()).getColor());
        assertEquals(Color.parseColor("#777777"), ((TextView) objAccepted.findViewById(R.id.txt_amount_cash_tramsfer)).getCurrentTextColor());

        objListView.performItemClick(objPending, 0, 0);
        Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
        assertEquals(IncomeDetailActivity.class.getName(), objIntent.getComponent().getClassName());
        assertEquals(31, objIntent.getIntExtra("id", 0));
        // The extra holds the raw total collection, "1800", not the 1,500 shown on the row.
        // IncomeDetailActivityTest shows 1,800.00 as the collection and 1,500.00 given to the
        // owner.
        assertEquals("1800", objIntent.getStringExtra("amount"));
        // The date extra uses dd-MM-yyyy, while screens show dates as dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), objIntent.getStringExtra("date"));
        assertEquals("KES", objIntent.getStringExtra("currencyTitle"));
    }

    @Test
    public void filterRefusesOverFourDaysAndShowsNoDataForABusWithout() {
        AlertDialog objDialog = openFilterDialog(objActivity);
        // This from-date makes the range too long, so the positive button shows a toast and leaves
        // the dialog open.
        ReportsActivityTest.pickFromDate(objDialog, 5);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("You can view maximum 4 days records.", ShadowToast.getTextOfLatestToast());
        assertTrue(objDialog.isShowing());

        ReportsActivityTest.pickFromDate(objDialog, 0);
        ((Spinner) objDialog.findViewById(R.id.spinner_bus_dialog)).setSelection(1);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.txt_no_data_cash_received).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, objListView.getVisibility());
        assertEquals("Bus Number : KCA 456B", text(objActivity.getWindow().getDecorView(), R.id.txt_bus_income));
    }

    @Test
    public void unreadableOrRefusedHistoryEndsTheWait() {
        // Yesterday's handover of KDG 789C has no driver id.
        AlertDialog objDialog = openFilterDialog(objActivity);
        ReportsActivityTest.pickFromDate(objDialog, 1);
        ((Spinner) objDialog.findViewById(R.id.spinner_bus_dialog)).setSelection(2);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> waitOver(objActivity));

        // The server refuses this token, so the list stays hidden and the no-data text shows.
        objActivity.getSharedPreferences("busowner_preference", Context.MODE_PRIVATE).edit().putString("api_token", "expired").commit();
        openFilterDialog(objActivity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> waitOver(objActivity));
        assertEquals(View.VISIBLE, objActivity.findViewById(R.id.txt_no_data_cash_received).getVisibility());
        assertEquals(View.GONE, objListView.getVisibility());
    }

    @Test
    public void anOwnerWithoutUsableBusesOrCurrenciesSeesNoDataAndCanFilter() throws Exception {
        // The fleet owner's one bus has a null trip id.
        server.signIn(RuntimeEnvironment.getApplication(), "fleet@example.com", "fleet22");
        // The fleet owner's only bus has a null trip id; the test just needs the wait to end.
        CashReceivedActivity objUnreadable = Robolectric.setupActivity(CashReceivedActivity.class);
        StubServer.waitUntil(() -> waitOver(objUnreadable));

        server.signIn(RuntimeEnvironment.getApplication(), "new@example.com", "new333");
        // An empty currency list stored for owner 9, who has no buses, so both sources of the
        // filter are empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE)
                .edit().putString("currency_detail", "[]").commit();
        CashReceivedActivity objEmpty = Robolectric.setupActivity(CashReceivedActivity.class);
        StubServer.waitUntil(() -> waitOver(objEmpty) && objEmpty.findViewById(R.id.txt_no_data_cash_received).getVisibility() == View.VISIBLE);
        AlertDialog objDialog = openFilterDialog(objEmpty);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With nothing to pick, the positive button still closes the dialog and starts a load that
        // must end.
        assertFalse(objDialog.isShowing());
        StubServer.waitUntil(() -> waitOver(objEmpty));
    }
}
