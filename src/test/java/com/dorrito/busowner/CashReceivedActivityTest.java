package com.dorrito.busowner;

import android.app.AlertDialog;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the cash handovers of a bus.
 */
@RunWith(RobolectricTestRunner.class)
public class CashReceivedActivityTest {

    @ClassRule
    public static StubServer server = new StubServer();

    private CashReceivedActivity objActivity;
    private ListView objListView;

    @Before
    public void openTodaysHandoversOfTheFirstBus() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        objActivity = Robolectric.setupActivity(CashReceivedActivity.class);
        objListView = objActivity.findViewById(R.id.listview_cash_received);
        StubServer.waitUntil(() -> objListView.getAdapter() != null);
    }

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
        assertEquals("1,500.00KES", text(objPending, R.id.txt_amount_cash_tramsfer));
        assertEquals(Color.parseColor("#8bef8b"), ((ColorDrawable) objPending.getBackground()).getColor());
        View objAccepted = row(2);
        assertEquals("33", text(objAccepted, R.id.txt_id));
        assertEquals(Color.WHITE, ((ColorDrawable) objAccepted.getBackground()).getColor());
        assertEquals(Color.parseColor("#777777"), ((TextView) objAccepted.findViewById(R.id.txt_amount_cash_tramsfer)).getCurrentTextColor());

        objListView.performItemClick(objPending, 0, 0);
        Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
        assertEquals(IncomeDetailActivity.class.getName(), objIntent.getComponent().getClassName());
        assertEquals(31, objIntent.getIntExtra("id", 0));
        assertEquals("1800", objIntent.getStringExtra("amount"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), objIntent.getStringExtra("date"));
        assertEquals("KES", objIntent.getStringExtra("currencyTitle"));
    }

    @Test
    public void filterRefusesOverFourDaysAndShowsNoDataForABusWithout() {
        objActivity.openFilterDialog(null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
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
}
