/*
 * Opens ReportsActivity with the extras a bus row passes (trip id, bus id and list position)
 * against a stub server whose data the class rule edits, and checks the four tabs: sales,
 * consignment, expense and summary. Answers arrive on OkHttp threads, so every check of loaded
 * content goes through StubServer.waitUntil, which idles the main looper until a condition holds.
 * The Before method signs in and waits until the first bus has all its lists and its cash-in-hand
 * figure. Helpers read list rows and the four fragment pages, and openFilterDialog with
 * pickFromDate drives the filter dialog for the filter tests.
 */
package com.dorrito.busowner;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrito.busowner.main.CashReceivedActivity;
import com.dorrito.busowner.main.ReportsActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.dorrito.busowner.StubServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reports, their filter and the four tabs, for bus KBX 123A today.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    /**
     * Each pair is a search text and its replacement, applied to the data file before the server
     * starts: the amount 650 becomes 650.5, the cost 100 becomes 100.5, and trip id 23 becomes
     * null.
     */
    @ClassRule
    public static StubServer server = new StubServer("\"amount\": 650,", "\"amount\": 650.5,", "\"cost\": 100,", "\"cost\": 100.5,",
            "\"tripId\": 23, \"routeName\"", "\"tripId\": null, \"routeName\"");

    /**
     * Tests that open another screen reassign this field, and the row and rows helpers always read
     * the current one.
     */
    private ReportsActivity objActivity;

    @Before
    public void openReportsOfTheFirstBus() throws Exception {
        // Signing in first stores a token, so the screen's requests are answered rather than
        // refused.
        server.signIn(RuntimeEnvironment.getApplication());
        // Trip 21, bus 11 and position 0 open the first bus; setup runs the activity through to
        // visible.
        objActivity = Robolectric.buildActivity(ReportsActivity.class, reports(21, 11, 0)).setup().get();
        // Sales needs 4 rows (three bookings and a total), expenses 3, consignments 3, and the
        // cash figure must start with "2," as 2,800.00 does, so each test starts on fully loaded
        // data.
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 4 && rows(R.id.listview_expense_report) == 3
                && rows(R.id.listview_consignment_report) == 3 && text(objActivity.getWindow().getDecorView(), R.id.txt_cash_in_hand_amount).startsWith("2,"));
    }

    /**
     * The extras are read by the screen under the keys id, busId and position.
     */
    private static Intent reports(int intTripId, int intBusId, int intPosition) {
        return new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)
                .putExtra("id", intTripId).putExtra("busId", intBusId).putExtra("position", intPosition);
    }

    /**
     * The view of each of the four report pages.
     */
    private static List<View> pages(ReportsActivity objScreen) {
        List<View> arrPages = new ArrayList<>();
        for (Fragment objFragment : objScreen.getSupportFragmentManager().getFragments()) {
            arrPages.add(objFragment.getView());
        }
        // Failing here, before any index is read, shows at once if a page's fragment is missing;
        // the tests take index 0 as sales and index 2 as expenses.
        assertEquals(4, arrPages.size());
        return arrPages;
    }

    /**
     * Used as the sign that every load, answered or refused, has finished: no page's progress bar
     * and not the one the activity finds may still be visible.
     */
    private static boolean waitsOver(ReportsActivity objScreen) {
        for (View objPage : pages(objScreen)) {
            if (objPage.findViewById(R.id.progress_bar_center).getVisibility() != View.GONE) {
                return false;
            }
        }
        return objScreen.findViewById(R.id.progress_bar_center).getVisibility() == View.GONE;
    }

    private int rows(int intListId) {
        ListView objListView = objActivity.findViewById(intListId);
        // Returns -1 while no adapter is set, so a count condition cannot match before data
        // arrives.
        return objListView.getAdapter() == null ? -1 : objListView.getAdapter().getCount();
    }

    private View row(int intListId, int intPosition) {
        ListView objListView = objActivity.findViewById(intListId);
        // Builds the row view afresh with no recycled view, so it reflects the adapter's data even
        // if the list has not laid that row out.
        return objListView.getAdapter().getView(intPosition, null, objListView);
    }

    /**
     * A total row has the title Total in white on the total_color background.
     */
    private static void assertTotalRow(View objRow, int intTitleId) {
        TextView objTitle = objRow.findViewById(intTitleId);
        assertEquals("Total", objTitle.getText().toString());
        assertEquals(Color.WHITE, objTitle.getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.total_color),
                ((ColorDrawable) objTitle.getBackground()).getColor());
    }

    /**
     * Formats today's date so date text can be compared with what the screen shows.
     */
    private static String today(String strPattern) {
        return new SimpleDateFormat(strPattern).format(new Date());
    }

    @Test
    public void saleTabListsBookingsWithCashAndMpesaTotal() {
        TabLayout objTabs = objActivity.findViewById(R.id.tabs);
        assertEquals(4, objTabs.getTabCount());
        assertEquals("SALE REPORT", objTabs.getTabAt(0).getText().toString());
        View objFirst = row(R.id.listview_sales_report, 0);
        assertEquals(today("dd/MM/yyyy") + ", 07:45", text(objFirst, R.id.txt_date_sale_report));
        assertEquals("T-1001", text(objFirst, R.id.txt_ticket_number_sale_report));
        assertEquals("500.00 KES", text(objFirst, R.id.txt_cost_sale_report));
        // Index 3 is the total row after the three bookings.
        View objTotal = row(R.id.listview_sales_report, 3);
        assertTotalRow(objTotal, R.id.txt_ticket_number_sale_report);
        // 500 + 1200 in cash and 750 by mpesa.
        assertEquals("2,450.00 KES", text(objTotal, R.id.txt_cost_sale_report));
    }

    @Test
    public void busListArrivingBeforeThePagesExistOpensTheTappedBus() {
        // BusActivity's row intent for the third bus, KDG 789C.
        ActivityController<ReportsActivity> objController = Robolectric.buildActivity(ReportsActivity.class, reports(22, 13, 2)).create();
        // Only create has run, so the bus list answer can arrive before the pages' views exist.
        objActivity = objController.get();
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.progress_bar_center).getVisibility() == View.GONE);
        // The remaining lifecycle steps run only after the first load's progress bar is gone, so
        // the fragments are built after the bus list came in.
        objController.start().postCreate(null).resume().visible();
        // Position 2 must still select the third bus: its single booking plus the total row make 2
        // rows.
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 2);
        assertEquals("T-2001", text(row(R.id.listview_sales_report, 0), R.id.txt_ticket_number_sale_report));
        assertTotalRow(row(R.id.listview_sales_report, 1), R.id.txt_ticket_number_sale_report);
        assertEquals("2,000.00 KES", text(row(R.id.listview_sales_report, 1), R.id.txt_cost_sale_report));
    }

    @Test
    public void aPositionPastTheBusListKeepsTheIntentsBus() {
        // Position 3 is past the end of the bus list, so the screen keeps bus 13 from the intent.
        objActivity = Robolectric.buildActivity(ReportsActivity.class, reports(22, 13, 3)).setup().get();
        StubServer.waitUntil(() -> waitsOver(objActivity) && rows(R.id.listview_sales_report) == 2);
        assertEquals("T-2001", text(row(R.id.listview_sales_report, 0), R.id.txt_ticket_number_sale_report));
        AlertDialog objDialog = openFilterDialog();
        // The filter's bus spinner sits at its first entry in this case.
        assertEquals(0, ((Spinner) objDialog.findViewById(R.id.spinner_bus_dialog)).getSelectedItemPosition());
    }

    @Test
    public void aBusWithANullTripIdEndsTheWait() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), "fleet@example.com", "fleet22");
        // Ids 0 and position -1 with the fleet account; the test passes only if waitsOver becomes
        // true within five seconds.
        objActivity = Robolectric.buildActivity(ReportsActivity.class, reports(0, 0, -1)).setup().get();
        StubServer.waitUntil(() -> waitsOver(objActivity));
    }

    @Test
    public void answersArrivingAfterLeavingAreDropped() throws Exception {
        ActivityController<ReportsActivity> objController = Robolectric.buildActivity(ReportsActivity.class, reports(21, 11, 0));
        // hold pauses the server process while the screen is set up, backed out of and destroyed,
        // so every request is still pending when the activity is gone.
        server.hold(() -> {
            objController.setup();
            objController.get().onBackPressed();
            objController.pause().stop().destroy();
        });
        // Once the server resumes, the late answers run on the main looper, and the test passes if
        // none of them throws on the destroyed screen.
        StubServer.waitForAnswers();
    }

    @Test
    public void refusedAnswersEndTheWaitAndTheFilterStillApplies() {
        SharedPreferences objPreferences = objActivity.getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // An empty currency list leaves the expense page's currency label with nothing after it.
        objPreferences.edit().putString("currency_detail", "[]").commit();
        objActivity = Robolectric.buildActivity(ReportsActivity.class, reports(21, 11, 0)).setup().get();
        StubServer.waitUntil(() -> rows(R.id.listview_expense_report) == 3);
        assertEquals("Selected Currency: ", text(pages(objActivity).get(2), R.id.txt_trip_date));

        // The token has expired: every answer is a refusal, so a new screen has no bus list.
        objPreferences.edit().putString("api_token", "expired").commit();
        // With the expired token the refreshed loads are refused, and every progress bar must
        // still be hidden.
        openFilterDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> waitsOver(objActivity));
        // A new screen's bus list request is refused too, yet its filter dialog must still close
        // on the positive button.
        objActivity = Robolectric.buildActivity(ReportsActivity.class, reports(21, 11, 0)).setup().get();
        StubServer.waitUntil(() -> waitsOver(objActivity));
        AlertDialog objDialog = openFilterDialog();
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(objDialog.isShowing());
        StubServer.waitUntil(() -> waitsOver(objActivity));
    }

    @Test
    public void consignmentTabListsParcelsWithTotal() {
        View objFirst = row(R.id.listview_consignment_report, 0);
        assertEquals("P-501", text(objFirst, R.id.txt_parcel_number_consignment_report));
        assertEquals("2", text(objFirst, R.id.txt_qty_consignment_report));
        assertEquals("400.00", text(objFirst, R.id.txt_cost_consignment_report));
        View objTotal = row(R.id.listview_consignment_report, 2);
        assertTotalRow(objTotal, R.id.txt_parcel_number_consignment_report);
        // The total is the sum of the two parcels, so the second parcel adds 1,100.00 to the first
        // one's 400.00.
        assertEquals("1,500.00", text(objTotal, R.id.txt_cost_consignment_report));
    }

    @Test
    public void expenseTabShowsCostTimesQuantityPendingRedAndTotal() {
        View objPage = pages(objActivity).get(2);
        // The header text is filled by its own answer, so it is awaited separately from the rows.
        StubServer.waitUntil(() -> text(objPage, R.id.txt_trip_name).equals("Trip Name: Nairobi - Nakuru"));
        assertEquals("User Name: Jane Wanjiru", text(objPage, R.id.txt_conductor_name));
        View objFuel = row(R.id.listview_expense_report, 0);
        assertEquals("600.00", text(objFuel, R.id.txt_cost_expense_report));
        // An ordinary expense row has the light #fafafa background, and a pending one is red.
        assertEquals(Color.parseColor("#fafafa"), ((ColorDrawable) objFuel.getBackground()).getColor());
        View objPending = row(R.id.listview_expense_report, 1);
        assertEquals("Car wash", text(objPending, R.id.txt_item_expense_report));
        assertEquals(Color.parseColor("#DC291E"), ((ColorDrawable) objPending.getBackground()).getColor());
        View objTotal = row(R.id.listview_expense_report, 2);
        assertTotalRow(objTotal, R.id.txt_item_expense_report);
        // The total 750.00 includes the pending car wash, so it adds 150.00 to fuel's 600.00.
        assertEquals("750.00", text(objTotal, R.id.txt_cost_expense_report));
    }

    @Test
    public void summaryTabShowsTheAmountsAndOpensCashReceived() {
        assertEquals("2,450.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_ticket_sale_amount));
        assertEquals("1,500.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_consignment_amount));
        assertEquals("750.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_commission_service_amount));
        assertEquals("400.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_deduction_amount));
        // These figures fit cash in hand = ticket sales + consignment − commission/service −
        // deduction: 2,450 + 1,500 − 750 − 400 = 2,800.
        assertEquals("2,800.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_cash_in_hand_amount));
        objActivity.findViewById(R.id.btn_request_comission).performClick();
        assertEquals(CashReceivedActivity.class.getName(), shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Picks a from date some days back through the dialog's date picker.
     */
    static void pickFromDate(AlertDialog objDialog, int intDaysBack) {
        objDialog.findViewById(R.id.relative_layout_from_date).performClick();
        // Clicking the from-date row opens a DatePickerDialog, which is then the newest dialog.
        DatePickerDialog objPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar objCalendar = Calendar.getInstance();
        // A negative day count moves the calendar back, across month and year ends if needed.
        objCalendar.add(Calendar.DAY_OF_MONTH, -intDaysBack);
        objPicker.updateDate(objCalendar.get(Calendar.YEAR), objCalendar.get(Calendar.MONTH), objCalendar.get(Calendar.DAY_OF_MONTH));
        objPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper, so the dialog shows the picked date
        // when the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the screen's handler with a null view, then idles the looper so the dialog is shown
     * before the newest AlertDialog is returned.
     */
    private AlertDialog openFilterDialog() {
        objActivity.openFilterDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void filterRefusesOverFourDaysAndChangesRangeAndBus() {
        AlertDialog objDialog = openFilterDialog();
        // The from date starts at today.
        assertEquals(today("dd/MM/yyyy"), text(objDialog.getWindow().getDecorView(), R.id.txt_from_date));
        // Four days back spans five calendar days counting today, more than the 4-day maximum, so
        // the positive button is refused and the dialog stays open.
        pickFromDate(objDialog, 4);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("You can view maximum 4 days reports.", ShadowToast.getTextOfLatestToast());
        assertTrue(objDialog.isShowing());

        // One day back is accepted: sales gain yesterday's booking (5 rows) and expenses its
        // parking (4 rows).
        pickFromDate(objDialog, 1);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yesterday's 650.50 joins today's bookings, and its 100.50 parking today's expenses.
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 5 && rows(R.id.listview_expense_report) == 4);
        // 2,450.00 + 650.50 = 3,100.50 on the sales total, and 750.00 + 100.50 = 850.50 on the
        // expense total below.
        assertEquals("3,100.50 KES", text(row(R.id.listview_sales_report, 4), R.id.txt_cost_sale_report));
        assertEquals("850.50", text(row(R.id.listview_expense_report, 3), R.id.txt_cost_expense_report));

        // Spinner position 2 is the third bus, the one the row-intent test opens.
        objDialog = openFilterDialog();
        ((Spinner) objDialog.findViewById(R.id.spinner_bus_dialog)).setSelection(2);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // KDG 789C has one mpesa booking and no parcels.
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 2
                && text(pages(objActivity).get(0), R.id.txt_trip_name).equals("Trip Name: Nairobi - Mombasa"));
        assertEquals("2,000.00 KES", text(row(R.id.listview_sales_report, 1), R.id.txt_cost_sale_report));
        // A bus with no parcels shows the no-data text and hides the consignment list.
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.txt_no_data_consignment_report).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, objActivity.findViewById(R.id.listview_consignment_report).getVisibility());
    }
}
