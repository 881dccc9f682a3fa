package com.dorrito.busowner;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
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
import java.util.Calendar;
import java.util.Date;

import static com.dorrito.busowner.StubServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9 (reports and their filter) and 9a to 9d (the four tabs), for bus KBX 123A today.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {

    @ClassRule
    public static StubServer server = new StubServer();

    private ReportsActivity objActivity;

    @Before
    public void openReportsOfTheFirstBus() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)
                .putExtra("id", 21).putExtra("busId", 11).putExtra("position", 0);
        objActivity = Robolectric.buildActivity(ReportsActivity.class, objIntent).setup().get();
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 4 && rows(R.id.listview_expense_report) == 3
                && rows(R.id.listview_consignment_report) == 3 && text(objActivity.getWindow().getDecorView(), R.id.txt_cash_in_hand_amount).startsWith("2,"));
    }

    private int rows(int intListId) {
        ListView objListView = objActivity.findViewById(intListId);
        return objListView.getAdapter() == null ? -1 : objListView.getAdapter().getCount();
    }

    private View row(int intListId, int intPosition) {
        ListView objListView = objActivity.findViewById(intListId);
        return objListView.getAdapter().getView(intPosition, null, objListView);
    }

    private static void assertTotalRow(View objRow, int intTitleId) {
        TextView objTitle = objRow.findViewById(intTitleId);
        assertEquals("Total", objTitle.getText().toString());
        assertEquals(Color.WHITE, objTitle.getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.total_color),
                ((ColorDrawable) objTitle.getBackground()).getColor());
    }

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
        View objTotal = row(R.id.listview_sales_report, 3);
        assertTotalRow(objTotal, R.id.txt_ticket_number_sale_report);
        // 500 + 1200 in cash and 750 by mpesa.
        assertEquals("2,450.00 KES", text(objTotal, R.id.txt_cost_sale_report));
    }

    @Test
    public void busListArrivingBeforeThePagesExistOpensTheTappedBus() {
        // BusActivity's row intent for the third bus, KDG 789C.
        Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), ReportsActivity.class)
                .putExtra("id", 22).putExtra("busId", 13).putExtra("position", 2);
        ActivityController<ReportsActivity> objController = Robolectric.buildActivity(ReportsActivity.class, objIntent).create();
        objActivity = objController.get();
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.progress_bar_center).getVisibility() == View.GONE);
        objController.start().postCreate(null).resume().visible();
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 2);
        assertEquals("T-2001", text(row(R.id.listview_sales_report, 0), R.id.txt_ticket_number_sale_report));
        assertTotalRow(row(R.id.listview_sales_report, 1), R.id.txt_ticket_number_sale_report);
        assertEquals("2,000.00 KES", text(row(R.id.listview_sales_report, 1), R.id.txt_cost_sale_report));
    }

    @Test
    public void consignmentTabListsParcelsWithTotal() {
        View objFirst = row(R.id.listview_consignment_report, 0);
        assertEquals("P-501", text(objFirst, R.id.txt_parcel_number_consignment_report));
        assertEquals("2", text(objFirst, R.id.txt_qty_consignment_report));
        assertEquals("400.00", text(objFirst, R.id.txt_cost_consignment_report));
        View objTotal = row(R.id.listview_consignment_report, 2);
        assertTotalRow(objTotal, R.id.txt_parcel_number_consignment_report);
        assertEquals("1,500.00", text(objTotal, R.id.txt_cost_consignment_report));
    }

    @Test
    public void expenseTabShowsCostTimesQuantityPendingRedAndTotal() {
        View objFuel = row(R.id.listview_expense_report, 0);
        assertEquals("600.00", text(objFuel, R.id.txt_cost_expense_report));
        assertEquals(Color.parseColor("#fafafa"), ((ColorDrawable) objFuel.getBackground()).getColor());
        View objPending = row(R.id.listview_expense_report, 1);
        assertEquals("Car wash", text(objPending, R.id.txt_item_expense_report));
        assertEquals(Color.parseColor("#DC291E"), ((ColorDrawable) objPending.getBackground()).getColor());
        View objTotal = row(R.id.listview_expense_report, 2);
        assertTotalRow(objTotal, R.id.txt_item_expense_report);
        assertEquals("750.00", text(objTotal, R.id.txt_cost_expense_report));
    }

    @Test
    public void summaryTabShowsTheAmountsAndOpensCashReceived() {
        assertEquals("2,450.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_ticket_sale_amount));
        assertEquals("1,500.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_consignment_amount));
        assertEquals("750.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_commission_service_amount));
        assertEquals("400.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_deduction_amount));
        assertEquals("2,800.00 KES", text(objActivity.getWindow().getDecorView(), R.id.txt_cash_in_hand_amount));
        objActivity.findViewById(R.id.btn_request_comission).performClick();
        assertEquals(CashReceivedActivity.class.getName(), shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Picks a from date some days back through the dialog's date picker.
     */
    static void pickFromDate(AlertDialog objDialog, int intDaysBack) {
        objDialog.findViewById(R.id.relative_layout_from_date).performClick();
        DatePickerDialog objPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.add(Calendar.DAY_OF_MONTH, -intDaysBack);
        objPicker.updateDate(objCalendar.get(Calendar.YEAR), objCalendar.get(Calendar.MONTH), objCalendar.get(Calendar.DAY_OF_MONTH));
        objPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog openFilterDialog() {
        objActivity.openFilterDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void filterRefusesOverFourDaysAndChangesRangeAndBus() {
        AlertDialog objDialog = openFilterDialog();
        assertEquals(today("dd/MM/yyyy"), text(objDialog.getWindow().getDecorView(), R.id.txt_from_date));
        pickFromDate(objDialog, 4);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("You can view maximum 4 days reports.", ShadowToast.getTextOfLatestToast());
        assertTrue(objDialog.isShowing());

        pickFromDate(objDialog, 1);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yesterday's 650 joins today's bookings.
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 5);
        assertEquals("3,100.00 KES", text(row(R.id.listview_sales_report, 4), R.id.txt_cost_sale_report));

        objDialog = openFilterDialog();
        ((Spinner) objDialog.findViewById(R.id.spinner_bus_dialog)).setSelection(2);
        objDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // KDG 789C has one mpesa booking and no parcels.
        StubServer.waitUntil(() -> rows(R.id.listview_sales_report) == 2);
        assertEquals("2,000.00 KES", text(row(R.id.listview_sales_report, 1), R.id.txt_cost_sale_report));
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.txt_no_data_consignment_report).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, objActivity.findViewById(R.id.listview_consignment_report).getVisibility());
    }
}
