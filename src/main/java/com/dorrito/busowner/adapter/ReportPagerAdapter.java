/*
 * Supplies the four pages of a tabbed report screen, one fragment per report type. Every fragment
 * is built with the same date range and currency arguments. The titles array fixes both the page
 * count and the tab labels, so the cases in getItem must stay in the same order as those titles.
 */
package com.dorrito.busowner.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrito.busowner.fragment.ConsignmentReportFragment;
import com.dorrito.busowner.fragment.ExpenseReportFragment;
import com.dorrito.busowner.fragment.SaleReportFragment;
import com.dorrito.busowner.fragment.SummaryReportFragment;

public class ReportPagerAdapter extends FragmentStatePagerAdapter {
    private final String[] TITLES = {"SALE REPORT", "CONSIGNMENT REPORT", "EXPENSE REPORT", "SUMMARY REPORT"};
    private int mNotifCount = 0;
    private String strFromDate, strToDate, strCurrencyTitle;
    private int intCurrencyId;

    public ReportPagerAdapter(FragmentManager fm, int notifCount) {
        super(fm);
        mNotifCount = notifCount;
    }


    /**
     * Chains to the first constructor with a count of zero, then stores the filter values that
     * getItem copies into every fragment's arguments. If the first constructor is used instead,
     * the strings stay null and the currency id stays 0.
     */
    public ReportPagerAdapter(FragmentManager fm, String strFromDate, String strToDate, int intCurrencyId, String strCurrencyTitle) {

        this(fm, 0);
        this.strFromDate = strFromDate;
        this.strToDate = strToDate;
        this.intCurrencyId = intCurrencyId;
        this.strCurrencyTitle = strCurrencyTitle;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment objFragment;
        //Pass request parameters to report fragments
        Bundle objBundle = new Bundle();
        // Any fragment that reads these arguments must use these exact key names.
        objBundle.putString("fromDate", strFromDate);
        objBundle.putString("toDate", strToDate);
        objBundle.putString("currencyName", strCurrencyTitle);
        objBundle.putInt("currencyId", intCurrencyId);


        switch (position) {
            case 0:
                objFragment = new SaleReportFragment();
                objFragment.setArguments(objBundle);
                return objFragment;
            case 1:
                objFragment = new ConsignmentReportFragment();
                objFragment.setArguments(objBundle);
                return objFragment;
            case 2:
                objFragment = new ExpenseReportFragment();
                objFragment.setArguments(objBundle);
                return objFragment;
            case 3:
                objFragment = new SummaryReportFragment();
                objFragment.setArguments(objBundle);
                return objFragment;

            // getCount limits positions to 0 to 3, so this fallback to the sale report is reached
            // only if the count or titles change.
            default:
                objFragment = new SaleReportFragment();
                objFragment.setArguments(objBundle);
                return objFragment;


        }

    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // There is no bounds check, so a position outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

}
