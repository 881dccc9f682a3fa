/*
 * Robolectric tests of a handover's detail screen. The open helper signs in, starts
 * IncomeDetailActivity with the extras a handover row would pass for bus KBX 123A and today's
 * date, and waits until the progress bar is gone. The decide helper accepts or rejects, confirms
 * the dialog and returns the resulting toast. The tests check the shown fields and deduction rows,
 * an unknown handover id, and that a handover can be decided only once.
 */
package com.dorrito.busowner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.dorrito.busowner.main.IncomeDetailActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dorrito.busowner.StubServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A handover's detail, and accepting or rejecting it.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeDetailActivityTest {

    /**
     * One server for the class, so a decision made in one test persists for any later test in the
     * same run.
     */
    @ClassRule
    public static StubServer server = new StubServer();

    /**
     * Opens a handover of today as CashReceivedActivity does, and waits for its detail.
     */
    private IncomeDetailActivity open(int intId) throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), IncomeDetailActivity.class)
                .putExtra("id", intId).putExtra("busId", 11).putExtra("tripId", 21).putExtra("currencyId", 1)
                .putExtra("currencyTitle", "KES").putExtra("busNumber", "KBX 123A").putExtra("status", "pending")
                .putExtra("date", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        // buildActivity is needed instead of setupActivity so that the intent with the extras
        // reaches the screen.
        IncomeDetailActivity objActivity = Robolectric.buildActivity(IncomeDetailActivity.class, objIntent).setup().get();
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.progress_bar_center).getVisibility() == View.GONE);
        return objActivity;
    }

    private static String decide(IncomeDetailActivity objActivity, boolean boolAccept) {
        // Clears the previous toast, so the wait below cannot return a stale message.
        ShadowToast.reset();
        if (boolAccept) {
            objActivity.acceptCashReceived(null);
        } else {
            objActivity.rejectCashReceived(null);
        }
        // The confirmation dialog is shown through the main looper, so the looper is idled before
        // its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTheHandoverAndItsDeductions() throws Exception {
        IncomeDetailActivity objActivity = open(31);
        View objScreen = objActivity.getWindow().getDecorView();
        // The id is padded to four digits: 31 is shown as "No. 0031".
        assertEquals("No. 0031", text(objScreen, R.id.txt_id));
        assertEquals("Vehicle Number\nKBX 123A", text(objScreen, R.id.txt_vehicle_number));
        // The dd-MM-yyyy date from the extra is shown as dd/MM/yyyy.
        assertEquals("Date: " + new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(objScreen, R.id.txt_deduction_date));
        assertEquals("1,800.00 KES", text(objScreen, R.id.txt_total_collection));
        assertEquals("Collected by\nJane Wanjiru", text(objScreen, R.id.txt_collected_by));

        ListView objListView = objActivity.findViewById(R.id.listview_deduction_details);
        // Of the 1,800.00 collected, 1,500.00 is given to the owner, so 300.00 is deducted; 200.00
        // of that is the first row.
        assertEquals(3, objListView.getAdapter().getCount());
        View objFirst = objListView.getAdapter().getView(0, null, objListView);
        assertEquals("1. Office", text(objFirst, R.id.txt_deduction_title));
        assertEquals("200.00 KES", text(objFirst, R.id.txt_deduction_value));
        View objLast = objListView.getAdapter().getView(2, null, objListView);
        // The last row has no number in front of its title, unlike the deduction rows.
        assertEquals("Total given to Owner", text(objLast, R.id.txt_deduction_title));
        assertEquals("1,500.00 KES", text(objLast, R.id.txt_deduction_value));
    }

    @Test
    public void unknownHandoverIsSaid() throws Exception {
        IncomeDetailActivity objActivity = open(99);
        assertEquals("Unable to fetch information.Please try again later", ShadowToast.getTextOfLatestToast());
        // With no detail from the server, the deduction list never gets an adapter.
        assertNull(objActivity.<ListView>findViewById(R.id.listview_deduction_details).getAdapter());
    }

    @Test
    public void acceptOrRejectOnceOnly() throws Exception {
        IncomeDetailActivity objActivity = open(31);
        assertEquals("Cash handover accepted", decide(objActivity, true));
        // Rejecting a handover that was just accepted returns the server's refusal instead of a
        // second decision.
        assertEquals("This cash handover was already accepted", decide(objActivity, false));
        // Handover 32 is still undecided, so rejecting it succeeds.
        assertEquals("Cash handover rejected", decide(open(32), false));
    }
}
