/*
 * Shows consignment report lines followed by one extra "Total" row. getCount adds a position when
 * the list is non-empty, and getView draws that last position as a bold row with a coloured
 * background. The total comes from the constructor argument and is not summed from the rows. An
 * empty list shows nothing, not even the total row.
 */
package com.dorrito.busowner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrito.busowner.R;
import com.dorrito.busowner.model.ConsignmentReport;
import com.dorrito.busowner.util.Constant;

import java.util.List;

public class ConsignmentReportAdapter extends ArrayAdapter<ConsignmentReport> {

    private Context objContext;
    private List<ConsignmentReport> arrobjConsignmentReports;
    /**
     * Total supplied by the caller and displayed as is; changes to the list do not update it.
     */
    private int intTotalConsignment;

    public ConsignmentReportAdapter(@NonNull Context context, @LayoutRes int resource,
                                    @NonNull List<ConsignmentReport> arrobjConsignmentReports, int intTotal) {
        super(context, resource, arrobjConsignmentReports);

        objContext = context;
        this.arrobjConsignmentReports = arrobjConsignmentReports;

        intTotalConsignment = intTotal;

    }

    @Override
    public int getCount() {

        // Three reports give four rows, positions 0 to 2 for data and 3 for the total; zero
        // reports give zero rows, so no total is drawn.
        return (arrobjConsignmentReports.size() > 0) ? (arrobjConsignmentReports.size() + 1) : arrobjConsignmentReports.size();
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder objViewHolder = new ViewHolder();
        LayoutInflater objLayoutInflater = (LayoutInflater)
                objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row per call means the bold and colour changes made for the total row cannot
        // carry over onto a data row.
        convertView = objLayoutInflater.inflate(R.layout.consignment_report_item, null);

        objViewHolder.txtDate = convertView.findViewById(R.id.txt_date_consignment_report);
        objViewHolder.txtCost = convertView.findViewById(R.id.txt_cost_consignment_report);
        objViewHolder.txtQty = convertView.findViewById(R.id.txt_qty_consignment_report);
        objViewHolder.txtParcelNumber = convertView.findViewById(R.id.txt_parcel_number_consignment_report);


        convertView.setTag(objViewHolder);



        // Position equal to the list size exists only because getCount added one, so this branch
        // always draws the total row and never indexes the list.
        if (position == arrobjConsignmentReports.size()) {
            objViewHolder.txtParcelNumber.setText("Total");
            objViewHolder.txtQty.setText("-");
            // The int total is converted to a String so it goes through the same amount formatter
            // as each row's cost.
            objViewHolder.txtCost.setText(Constant.getFormattedAmount(String.valueOf(intTotalConsignment)));
            objViewHolder.txtDate.setText("");


            // A null typeface with Typeface.BOLD keeps the default font family and only changes
            // the style to bold.
            objViewHolder.txtParcelNumber.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtQty.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtCost.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtDate.setTypeface(null, Typeface.BOLD);

            objViewHolder.txtParcelNumber.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtQty.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtCost.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtDate.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));

            objViewHolder.txtParcelNumber.setTextColor(Color.WHITE);
            objViewHolder.txtQty.setTextColor(Color.WHITE);
            objViewHolder.txtCost.setTextColor(Color.WHITE);
            objViewHolder.txtDate.setTextColor(Color.WHITE);

        } else {


            ConsignmentReport objConsignmentReport = arrobjConsignmentReports.get(position);

            // The booking date is passed to Constant.getAppFormatDate with the pattern "dd/MM/yy",
            // then a comma and the time are appended with no space.
            objViewHolder.txtDate.setText(Constant.getAppFormatDate("dd/MM/yy",
                    objConsignmentReport.getStrBookingDate()) + "," + objConsignmentReport.getStrTime());

            // The int values are joined with "" so setText gets a String rather than an int it
            // would treat as a resource id.
            objViewHolder.txtCost.setText(Constant.getFormattedAmount(objConsignmentReport.getIntParcelValue()+""));
            objViewHolder.txtQty.setText(objConsignmentReport.getIntParcelQuantity() + "");
            objViewHolder.txtParcelNumber.setText(objConsignmentReport.getStrParcelNumber());
        }


        return convertView;
    }

    private static class ViewHolder {
        TextView txtDate;
        TextView txtCost;
        TextView txtQty;
        TextView txtParcelNumber;
    }
}
