/*
 * Robolectric tests of the bus list. Each test signs an owner in on the stub server, starts
 * BusActivity and polls until loading is over. The first test checks row text and card
 * backgrounds. It also checks that a row without a trip ignores clicks while another row starts
 * ReportsActivity with its extras. The second test signs in the fleet owner and passes only if the
 * wait still ends.
 */
package com.dorrito.busowner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorrito.busowner.main.BusActivity;
import com.dorrito.busowner.main.ReportsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.dorrito.busowner.StubServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bus list.
 */
@RunWith(RobolectricTestRunner.class)
public class BusActivityTest {

    /**
     * The two constructor strings differ only in a null trip id, which the second test relies on.
     */
    @ClassRule
    public static StubServer server = new StubServer("\"tripId\": 23, \"routeName\"", "\"tripId\": null, \"routeName\"");

    @Test
    public void oneCardPerBusAndATripOpensItsReports() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        BusActivity objActivity = Robolectric.setupActivity(BusActivity.class);
        ListView objListView = objActivity.findViewById(R.id.listview_bus_masters);
        // The list is filled after an asynchronous call, so asserting on the adapter before it is
        // set would fail.
        StubServer.waitUntil(() -> objListView.getAdapter() != null);
        assertEquals(3, objListView.getAdapter().getCount());

        View objTrip = objListView.getAdapter().getView(0, null, objListView);
        assertEquals("KBX 123A", text(objTrip, R.id.txt_bus_register_number));
        assertEquals("(Nairobi - Nakuru)", text(objTrip, R.id.txt_trip_name));
        // The trip started three days ago (stubs/data.json), shown as dd/MM/yyyy.
        String strStart = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        assertEquals("Start Date\n" + strStart, text(objTrip, R.id.txt_start_date));
        // getCreatedFromResId names the drawable that built the background, so the light gray card
        // of a bus with a trip can be told apart from the light red one of a bus without.
        assertEquals(R.drawable.card_light_gray_background, shadowOf(objTrip.getBackground()).getCreatedFromResId());

        View objNoTrip = objListView.getAdapter().getView(1, null, objListView);
        assertEquals("(Trip not available)", text(objNoTrip, R.id.txt_trip_name));
        assertEquals("Start Date\n---", text(objNoTrip, R.id.txt_start_date));
        assertEquals(R.drawable.card_light_red_background, shadowOf(objNoTrip.getBackground()).getCreatedFromResId());
        // performClick returns false when the view has no click listener. Together with the null
        // next activity, this shows that a tripless row starts nothing.
        assertFalse(objNoTrip.performClick());
        assertNull(shadowOf(objActivity).getNextStartedActivity());

        View objOther = objListView.getAdapter().getView(2, null, objListView);
        objOther.performClick();
        Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), objIntent.getComponent().getClassName());
        // The extras carry the row's ids from the stub data, and position carries its list index,
        // 2.
        assertEquals(22, objIntent.getIntExtra("id", 0));
        assertEquals(13, objIntent.getIntExtra("busId", 0));
        assertEquals(2, objIntent.getIntExtra("position", -1));
    }

    @Test
    public void aBusWithANullTripIdEndsTheWait() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication(), "fleet@example.com", "fleet22");
        BusActivity objActivity = Robolectric.setupActivity(BusActivity.class);
        // Passes only when the centre progress bar becomes GONE, that is, when a null trip id does
        // not leave the screen stuck loading.
        StubServer.waitUntil(() -> objActivity.findViewById(R.id.progress_bar_center).getVisibility() == View.GONE);
    }
}
