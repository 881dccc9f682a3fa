/*
 * Lists deduction name and value pairs, numbering each row except the last, which is shown
 * right-aligned without a number as the total line. Unlike the other adapters here, it reuses
 * recycled rows and finds their views through the holder stored in the tag. Values are formatted
 * and followed by a space and the currency given to the constructor.
 */
package com.dorrito.busowner.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrito.busowner.R;
import com.dorrito.busowner.model.Deduction;
import com.dorrito.busowner.util.Constant;

import java.util.ArrayList;

public class DeductionDetailAdapter extends ArrayAdapter<Deduction> {

    private ArrayList<Deduction> arrobjDeductions;
    private Context objContext;
    private String strCurrency;

    public DeductionDetailAdapter(@NonNull Context context, int resource,
                                  @NonNull ArrayList<Deduction> arrobjDeductions, String strCurrency) {
        super(context, resource, arrobjDeductions);

        this.arrobjDeductions = arrobjDeductions;
        this.objContext = context;
        this.strCurrency = strCurrency;

    }

    @Override
    public int getCount() {
        return arrobjDeductions.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder objViewHolder;
        // A row is inflated and its holder made only when the list view has no recycled row to
        // offer; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            objViewHolder = new ViewHolder();

            LayoutInflater objLayoutInflater = (LayoutInflater)
                    objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = objLayoutInflater.inflate(R.layout.deduction_detail_list_item, null);

            objViewHolder.txtTitle = convertView.findViewById(R.id.txt_deduction_title);
            objViewHolder.txtValue = convertView.findViewById(R.id.txt_deduction_value);

            convertView.setTag(objViewHolder);
        }else{
            objViewHolder = (ViewHolder) convertView.getTag();
        }

        Deduction objDeduction = arrobjDeductions.get(position);

        // With four items, positions 0 to 2 show "1. name", "2. name", "3. name", and position 3
        // shows just its name aligned right.
        if (position == (arrobjDeductions.size() - 1)) {

            // if it is last rows then total will be shown
            objViewHolder.txtTitle.setGravity(Gravity.RIGHT);
            objViewHolder.txtTitle.setText(objDeduction.getStrName());
        } else {

            // Gravity is reset to LEFT on every numbered row because a recycled view may earlier
            // have been the right-aligned last row.
            objViewHolder.txtTitle.setGravity(Gravity.LEFT);
            objViewHolder.txtTitle.setText((position + 1) + ". " + objDeduction.getStrName());

        }

        // Formatted value, one space, then the currency.
        objViewHolder.txtValue.setText(Constant.getFormattedAmount(objDeduction.getStrValue()) + " " + strCurrency);




        return  convertView;
    }

    /**
     * Stored as the row tag, so a recycled row can skip the findViewById lookups.
     */
    public static class ViewHolder {
        private TextView txtTitle;
        private TextView txtValue;
    }
}
