/*
 * Binds a list of BusMaster records to card rows in a list view. Each getView call inflates a
 * fresh row, fills four text views, and picks the card style from the bus's trip id. A positive
 * trip id gives a gray card with trip name, formatted dates and a click that opens ReportsActivity
 * with the trip id, bus id and position. Any other trip id gives a red card with placeholder text
 * and no click listener. The list given to the constructor is kept by reference and shared with
 * the base ArrayAdapter, so it backs both the count and every row.
 */
package com.dorrito.busowner.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrito.busowner.R;
import com.dorrito.busowner.main.ReportsActivity;
import com.dorrito.busowner.model.BusMaster;
import com.dorrito.busowner.util.Constant;

import java.util.ArrayList;

public class BusMasterAdapter extends ArrayAdapter<BusMaster> {

    private Context objContext;
    /**
     * Same list reference passed to super, so getCount and getView read exactly what the caller's
     * list holds at call time.
     */
    private ArrayList<BusMaster> arrobjBusMasters;

    public BusMasterAdapter(Context context, int resource, ArrayList<BusMaster> objects) {
        super(context, resource, objects);
        objContext = context;
        arrobjBusMasters = objects;

    }

    @Override
    public int getCount() {
        return arrobjBusMasters.size();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new holder and a new inflated row are made on every call; the incoming convertView is
        // replaced rather than reused, so no state carries over between positions.
        final ViewHolder objViewHolder = new ViewHolder();
        LayoutInflater objLayoutInflater = (LayoutInflater)
                objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = objLayoutInflater.inflate(R.layout.bus_master_list_item, null);

        objViewHolder.txtBusNumber = convertView.findViewById(R.id.txt_bus_register_number);
        objViewHolder.txtTripName = convertView.findViewById(R.id.txt_trip_name);
        objViewHolder.txtStartDate = convertView.findViewById(R.id.txt_start_date);
        objViewHolder.txtEndDate = convertView.findViewById(R.id.txt_end_date);

        // Position must lie within 0 to getCount() - 1, which the list view guarantees while the
        // list is not changed behind the adapter's back.
        final BusMaster objBusMaster = arrobjBusMasters.get(position);

        // A trip id above zero selects the gray "has trip" card; zero or a negative id falls
        // through to the red "Trip not available" card.
        if (objBusMaster.getIntTripId() > 0){

            convertView.setBackgroundResource(R.drawable.card_light_gray_background);
            objViewHolder.txtBusNumber.setText(objBusMaster.getStrBusRegisterNumber());
            // The trip name is wrapped in parentheses, so a name "Morning" shows as "(Morning)".
            objViewHolder.txtTripName.setText("(" + objBusMaster.getStrTripName() + ')');

            // Bold label, a line break, then the start date passed through
            // Constant.getAppFormatDate together with the pattern "yyyy-MM-dd".
            SpannableStringBuilder objSpannableStringBuilder = new SpannableStringBuilder()
                    .append(getBoldSpannableString("Start Date"))
                    .append("\n" + Constant.getAppFormatDate("yyyy-MM-dd",objBusMaster.getStrStartDate()));
            objViewHolder.txtStartDate.setText(objSpannableStringBuilder);

            objSpannableStringBuilder = new SpannableStringBuilder()
                    .append(getBoldSpannableString("End Date"))
                    .append("\n" + Constant.getAppFormatDate("yyyy-MM-dd",objBusMaster.getStrEndDate()));
            objViewHolder.txtEndDate.setText(objSpannableStringBuilder);


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent objIntent = new Intent(objContext, ReportsActivity.class);
                    // The listener reads the list again at click time using the captured position,
                    // so it sends whatever item sits at that index when the row is tapped.
                    objIntent.putExtra("id", arrobjBusMasters.get(position).getIntTripId());
                    objIntent.putExtra("busId", arrobjBusMasters.get(position).getIntId());
                    objIntent.putExtra("position",position);
                    objContext.startActivity(objIntent);
                }
            });

        }else{

            convertView.setBackgroundResource(R.drawable.card_light_red_background);
            objViewHolder.txtBusNumber.setText(objBusMaster.getStrBusRegisterNumber());
            objViewHolder.txtTripName.setText("(Trip not available)");

            // The "---" placeholder keeps the same two-line label/value shape as the dated card.
            SpannableStringBuilder objSpannableStringBuilder = new SpannableStringBuilder()
                    .append(getBoldSpannableString("Start Date"))
                    .append("\n---");
            objViewHolder.txtStartDate.setText(objSpannableStringBuilder);

            objSpannableStringBuilder = new SpannableStringBuilder()
                    .append(getBoldSpannableString("End Date"))
                    .append("\n---");
            objViewHolder.txtEndDate.setText(objSpannableStringBuilder);

        }

        return convertView;
    }

    /**
     * Applies a bold span over the whole string; SPAN_EXCLUSIVE_EXCLUSIVE stops the bold from
     * spreading onto text appended after it, so "Start Date" stays bold while the following
     * "\n---" stays normal.
     */
    private SpannableString getBoldSpannableString(String strInputString){

        SpannableString objSpannableString = new SpannableString(strInputString);
        objSpannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, objSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return objSpannableString;
    }

    /**
     * Holds the four text views of one row; it lives only for the duration of one getView call.
     */
    private static class ViewHolder {
        private TextView txtBusNumber;
        private TextView txtTripName;
        private TextView txtStartDate;
        private TextView txtEndDate;

    }
}
