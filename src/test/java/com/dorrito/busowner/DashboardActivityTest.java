/*
 * Robolectric tests of the dashboard, sharing one stub server for the class. They check today's
 * totals for each currency as the currency spinner changes. They check that the fleet owner opens
 * on the saved currency and that a refused token leaves the total empty. They also check that each
 * tile and the account button start their screen, and that only a second Back press finishes.
 */
package com.dorrito.busowner;

import android.content.Context;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrito.busowner.main.BusActivity;
import com.dorrito.busowner.main.CashReceivedActivity;
import com.dorrito.busowner.main.DashboardActivity;
import com.dorrito.busowner.main.MyAccountActivity;
import com.dorrito.busowner.main.ReportsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Shared by all tests in the class; none of them changes server data.
     */
    @ClassRule
    public static StubServer server = new StubServer();

    private static String text(DashboardActivity objActivity, int intId) {
        return ((TextView) objActivity.findViewById(intId)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the start
     * caused by the click just before it.
     */
    private static String opened(DashboardActivity objActivity) {
        return shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTodaysTotalsPerCurrency() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        DashboardActivity objActivity = Robolectric.setupActivity(DashboardActivity.class);
        // Today's bookings of the owner's buses in KES, and the pending handovers.
        StubServer.waitUntil(() -> text(objActivity, R.id.txt_total_amount).equals("4,450.00 KES"));
        // The second figure covers the pending handovers; here it is 4,400.00 against a booking
        // total of 4,450.00.
        assertEquals("4,400.00 KES", text(objActivity, R.id.txt_total_amount_deduction));

        ((Spinner) objActivity.findViewById(R.id.spinner_currency)).setSelection(1);
        StubServer.waitUntil(() -> text(objActivity, R.id.txt_total_amount).equals("15.00 USD"));
        assertEquals("0.00 USD", text(objActivity, R.id.txt_total_amount_deduction));
    }

    @Test
    public void opensOnTheSavedCurrency() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), "fleet@example.com", "fleet22");
        DashboardActivity objActivity = Robolectric.setupActivity(DashboardActivity.class);
        StubServer.waitUntil(() -> text(objActivity, R.id.txt_total_amount).equals("0.00 USD"));
        // The spinner opens on index 1, USD, for the fleet owner, not on index 0.
        assertEquals(1, ((Spinner) objActivity.findViewById(R.id.spinner_currency)).getSelectedItemPosition());
    }

    @Test
    public void refusedAnswerLeavesTheTotalsEmpty() {
        // No signIn here, so the request carries a token the server never issued.
        RuntimeEnvironment.getApplication().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE)
                .edit().putString("api_token", "not-issued").commit();
        DashboardActivity objActivity = Robolectric.setupActivity(DashboardActivity.class);
        // 0 is View.VISIBLE, so this waits until the progress bar is hidden in any way.
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.progress_bar_center).getVisibility() != 0);
        assertEquals("", text(objActivity, R.id.txt_total_amount));
    }

    @Test
    public void tilesOpenTheirScreensAndBackTwiceExits() {
        // This test makes no server request of its own; it checks only navigation.
        DashboardActivity objActivity = Robolectric.setupActivity(DashboardActivity.class);
        objActivity.findViewById(R.id.linear_layout_ticketing).performClick();
        assertEquals(BusActivity.class.getName(), opened(objActivity));
        objActivity.findViewById(R.id.linear_layout_generate_reports).performClick();
        assertEquals(ReportsActivity.class.getName(), opened(objActivity));
        objActivity.findViewById(R.id.linear_layout_cash_transfer).performClick();
        assertEquals(CashReceivedActivity.class.getName(), opened(objActivity));
        objActivity.goToMyAccount(null);
        assertEquals(MyAccountActivity.class.getName(), opened(objActivity));

        // The first Back press leaves the screen open; only a second press finishes it.
        objActivity.onBackPressed();
        assertFalse(objActivity.isFinishing());
        objActivity.onBackPressed();
        assertTrue(objActivity.isFinishing());
    }
}
