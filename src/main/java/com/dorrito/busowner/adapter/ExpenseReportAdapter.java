/*
 * Renders expense report rows in a list and adds one extra final row that shows a total supplied
 * by the caller. getCount reports one more row than the list holds whenever the list is non-empty.
 * getView treats the position equal to the list size as that total row and styles it bold, with
 * white text on the total colour. Ordinary rows show the date and time, a line cost computed from
 * unit cost and quantity, the quantity and the item, and their background depends on the approval
 * status.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrito.busowner.R;
import com.dorrito.busowner.model.ExpenseReport;
import com.dorrito.busowner.util.Constant;

import java.util.List;

public class ExpenseReportAdapter extends ArrayAdapter<ExpenseReport> {

    private Context objContext;
    private List<ExpenseReport> arrobjExpenseReports;
    /**
     * Shown as given in the total row. The adapter never sums the list, so the caller must pass a
     * figure that matches the list.
     */
    private double dblTotalExpense;

    // View lookup cache
    private static class ViewHolder {
        TextView txtDate, txtCost, txtQty, txtItem;
        LinearLayout linearLayout;
    }

    public ExpenseReportAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<ExpenseReport> arrobjExpenseReports, double dblTotalExpense) {
        super(context, resource, arrobjExpenseReports);
        this.objContext = context;
        this.arrobjExpenseReports = arrobjExpenseReports;
        this.dblTotalExpense = dblTotalExpense;
    }

    @Override
    public int getCount() {
        // The total row is added only when there is data. For example, 3 reports give a count of
        // 4: positions 0 to 2 are reports and 3 is the total. An empty list gives 0, so a lone
        // total row never appears.
        return arrobjExpenseReports.size() > 0 ? arrobjExpenseReports.size() + 1 : arrobjExpenseReports.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A fresh view is inflated for every row; the extra last row shows the total
        ViewHolder objViewHolder = new ViewHolder(); // view lookup cache stored in tag

        LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating a new view instead of reusing the passed one matters here. The total row
        // changes typeface and colours, and ordinary rows never reset them, so a reused total view
        // would carry that styling into a normal row.
        convertView = inflater.inflate(R.layout.expense_report_list_item, null);
        objViewHolder.txtDate = convertView.findViewById(R.id.txt_date_expense_report);
        objViewHolder.txtCost = convertView.findViewById(R.id.txt_cost_expense_report);
        objViewHolder.txtQty = convertView.findViewById(R.id.txt_qty_expense_report);
        objViewHolder.txtItem = convertView.findViewById(R.id.txt_item_expense_report);
        objViewHolder.linearLayout = convertView.findViewById(R.id.linear_layout_expense);


        convertView.setTag(objViewHolder);


        // Populate the data into the template view using the data object
        if (position == arrobjExpenseReports.size()) {
            // This is the extra position counted by getCount. It shows the stored total, because
            // reading the list at this index would be out of range.
            objViewHolder.txtItem.setText("Total");
            objViewHolder.txtQty.setText("-");
            objViewHolder.txtCost.setText(Constant.getFormattedAmount(String.valueOf(dblTotalExpense)));
            objViewHolder.txtDate.setText("");

            // Each of the four cells is styled on its own, so the bold, colour and text changes
            // cover the whole total row.
            objViewHolder.txtItem.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtQty.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtCost.setTypeface(null, Typeface.BOLD);
            objViewHolder.txtDate.setTypeface(null, Typeface.BOLD);

            objViewHolder.txtItem.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtQty.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtCost.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));
            objViewHolder.txtDate.setBackgroundColor(objContext.getResources().getColor(R.color.total_color));

            objViewHolder.txtItem.setTextColor(Color.WHITE);
            objViewHolder.txtQty.setTextColor(Color.WHITE);
            objViewHolder.txtCost.setTextColor(Color.WHITE);
            objViewHolder.txtDate.setTextColor(Color.WHITE);

        } else {
            ExpenseReport objExpenseReport = arrobjExpenseReports.get(position);
            // The stored date goes to the shared formatter with the pattern "dd/MM/yy", then is
            // joined to the raw time by a comma with no space.
            objViewHolder.txtDate.setText(Constant.getAppFormatDate("dd/MM/yy", objExpenseReport.getStrDate()) + "," + objExpenseReport.getStrTime());
            // Row cost is unit cost times quantity, e.g. "250" and "3" give 750. Both strings must
            // hold numbers or parseDouble throws; fractions are kept.
            objViewHolder.txtCost.setText(Constant.getFormattedAmount(String.valueOf(Double.parseDouble(objExpenseReport.getStrItemCost()) * Double.parseDouble(objExpenseReport.getStrQty()))));
            // Quantity is shown as the raw string, the same value that was multiplied into the
            // cost above.
            objViewHolder.txtQty.setText(objExpenseReport.getStrQty());
            objViewHolder.txtItem.setText(objExpenseReport.getStrItem());
            // A status equal to "Pending" in any letter case gets one background colour, and every
            // other status gets the other. The status must not be null, or equalsIgnoreCase
            // throws.
            if (objExpenseReport.getStrApprovalStatus().equalsIgnoreCase("Pending")) {
                objViewHolder.linearLayout.setBackgroundColor(Color.parseColor("#DC291E"));
            } else {
                objViewHolder.linearLayout.setBackgroundColor(Color.parseColor("#fafafa"));
            }

        }


        return convertView;
    }
}
