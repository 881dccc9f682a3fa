/*
 * Renders sale report rows, each showing a ticket's date and time, its amount with the currency
 * title, and its ticket number. When the list is non-empty, one extra total row follows. The total
 * and the currency title are fixed at construction, and the total is shown as given, not summed
 * from the list. getCount and getView share the rule that the position equal to the list size is
 * the total row.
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
import com.dorrito.busowner.model.SaleReport;
import com.dorrito.busowner.util.Constant;

import java.util.List;

public class SaleReportAdapter extends ArrayAdapter<SaleReport> {

    private Context objContext;
    private List<SaleReport> arrobjSaleReports;
    /**
     * Displayed unchanged in the total row, so it must match the list passed alongside it.
     */
    private double dblTotal;
    /**
     * Appended after a space to every amount cell, including the total. A null title would appear
     * as the text "null".
     */
    private String strCurrencyTitle;

    // View lookup cache
    private static class ViewHolder {

        TextView txtDate, txtCost, txtTicketNumber;
    }

    public SaleReportAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<SaleReport> arrobjSaleReports, double dblTotal, String strCurrencyTitle) {
        super(context, resource, arrobjSaleReports);
        this.objContext = context;
        this.arrobjSaleReports = arrobjSaleReports;
        this.dblTotal = dblTotal;
        this.strCurrencyTitle = strCurrencyTitle;
    }

    @Override
    public int getCount() {
        // For example, 5 sales give a count of 6, and position 5 is the total. An empty list gives
        // 0 rows, so no total row appears on its own.
        return arrobjSaleReports.size() > 0 ? arrobjSaleReports.size() + 1 : arrobjSaleReports.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh view is inflated for every row; the extra last row shows the total
        ViewHolder objViewHolder = new ViewHolder(); // view lookup cache stored in tag

        LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call. The total row's bold text and colours are never
        // reset for ordinary rows, so reusing a view could leak that styling.
        convertView = inflater.inflate(R.layout.sale_report_list_item, null);
        objViewHolder.txtDate = convertView.findViewById(R.id.txt_date_sale_report);
        objViewHolder.txtCost = convertView.findViewById(R.id.txt_cost_sale_report);
        objViewHolder.txtTicketNumber = convertView.findViewById(R.id.txt_ticket_number_sale_report);


        convertView.setTag(objViewHolder);


        // Populate the data into the template view using the data object
        if (position == arrobjSaleReports.size()) {
            // This is the extra position counted by getCount. It uses the stored total instead of
            // a list element, which would be out of range.
            objViewHolder.txtTicketNumber.setText("Total");
            objViewHolder.txtCost.setText(Constant.getFormattedAmount(String.valueOf(dblTotal)) + " " + strCurrencyTitle);
            objViewHolder.txtDate.setText("");

            // Each cell is set bold, coloured and given white text on its own, so the styling
            // spans the whole total row.
            objViewHolder.txtTicketNumber.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtCost.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtDate.setTypeface(null, Typeface.BOLD);

            objViewHolder.txtTicketNumber.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtCost.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtDate.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));

            objViewHolder.txtTicketNumber.setTextColor(Color.WHITE);
            objViewHolder.txtCost.setTextColor(Color.WHITE);
            objViewHolder.txtDate.setTextColor(Color.WHITE);


        } else {

            SaleReport objSaleReport = arrobjSaleReports.get(position);
            // The date goes to the shared formatter with the pattern "dd/MM/yy", then is joined to
            // the time by a comma and a space.
            objViewHolder.txtDate.setText(Constant.getAppFormatDate("dd/MM/yy", objSaleReport.getStrDate()) + ", " + objSaleReport.getStrTime());
            // The ticket amount string goes straight to the formatter with no arithmetic, unlike
            // expense rows, which multiply cost by quantity.
            objViewHolder.txtCost.setText(Constant.getFormattedAmount(objSaleReport.getStrTicketAmount()) + " " + strCurrencyTitle);
            objViewHolder.txtTicketNumber.setText(objSaleReport.getStrTicketNumber());


        }


        return convertView;
    }
}
