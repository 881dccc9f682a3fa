/*
 * Shows summary items as rows of serial number, title and value, with exactly one row per list
 * element and no total row. Unlike the report adapters, getView reuses recycled row views. It
 * inflates a view and caches its three text views in a holder tag only when no view is passed in.
 * Otherwise it reads the holder back from the tag.
 */
package com.dorrito.busowner.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorrito.busowner.R;
import com.dorrito.busowner.model.SummaryModel;

import java.util.List;

public class SummaryAdapter extends ArrayAdapter<SummaryModel> {

    private Context objContext;
    private List<SummaryModel> arrobjSummaryModels;

    public SummaryAdapter(@NonNull Context context, int resource, @NonNull List<SummaryModel> objects) {
        super(context, resource, objects);
        this.objContext = context;
        this.arrobjSummaryModels = objects;
    }


    @Override
    public int getCount() {
        // Exactly the list size, so each position maps straight to an element.
        return arrobjSummaryModels.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder objViewHolder;
        if (convertView == null) {
            objViewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reached only when there is no recycled view, so inflation and the view lookups
            // happen once per row view, not once per bind.
            convertView = inflater.inflate(R.layout.summary_item, null);

            objViewHolder.txtId = convertView.findViewById(R.id.txt_item_serial_number);
            objViewHolder.txtTitle = convertView.findViewById(R.id.txt_item_title);
            objViewHolder.txtValue = convertView.findViewById(R.id.txt_item_amount);

            // Cache the viewHolder object inside the fresh view
            convertView.setTag(objViewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            objViewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast above relies on every recycled view having been inflated by this method, since
        // only those views carry a ViewHolder tag.
        SummaryModel objSummaryModel = arrobjSummaryModels.get(position);

        // The int serial number is turned into a string first, because setText given an int reads
        // it as a string resource id.
        objViewHolder.txtId.setText(String.valueOf(objSummaryModel.getIntSrNo()));
        objViewHolder.txtTitle.setText(objSummaryModel.getStrItemTitle());
        // All three fields are set on every call, which keeps a recycled view from showing the
        // previous row's text.
        objViewHolder.txtValue.setText(objSummaryModel.getStrItemValue());


        return convertView;
    }

    /**
     * Holds the three text views found once per inflated row, so later binds skip findViewById.
     */
    public static class ViewHolder {
        TextView txtId;
        TextView txtTitle;
        TextView txtValue;
    }
}
