/*
 * Shows a vertical menu of usage-history shortcuts for one meter and hands the chosen one to the
 * hosting activity. setRequestInfo or a restored Bundle supplies the service location, meter and
 * billing periods. addOptions then asks getNavOptions which rows the meter's presentment profile
 * allows, and inflates one clickable row per option into optionsContainer. A click packs the
 * location, meter, view type and period offset into a Bundle for the
 * NavigationOptionClickedListener that onAttach takes from the host context. addOptions writes
 * into the container built in onCreateView, so setRequestInfo must run only after the view exists.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.pojo.gadget.HomeGadgets;
import coop.nisc.android.core.pojo.meter.Meter;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilIntervalReading;

import java.util.ArrayList;
import java.util.List;

public class UtilityUsageMenuFragment extends BaseFragment {

    private static final String SERVICE_LOCATION_NUMBER = "serviceLocationNumber";
    private static final String METER = "meter";
    private static final String BILLING_PERIODS = "billingPeriods";
    /**
     * -1 means no request info has been given yet; onCreateView builds rows only when the value is
     * above it.
     */
    private long serviceLocationNumber = -1;
    private NavigationOptionClickedListener listener;
    private List<UsageNavigationOption> options;
    private Meter meter;
    private ArrayList<Read> billingPeriods;
    private LinearLayout optionsContainer;

    public UtilityUsageMenuFragment(){}

    /**
     * Stores the request and rebuilds the menu rows at once.
     */
    public void setRequestInfo(long serviceLocationNumber, Meter meter, List<Read> billingPeriods){
        this.serviceLocationNumber = serviceLocationNumber;
        this.meter = meter;
        // Copied into an ArrayList so onSaveInstanceState can store it with
        // putParcelableArrayList; a null list throws NullPointerException here.
        this.billingPeriods = new ArrayList<>(billingPeriods);
        addOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        optionsContainer = new LinearLayout(getContext());
        optionsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        // A restored state replaces whatever setRequestInfo stored, so the rows rebuilt after
        // recreation match the last saved request.
        if(savedInstanceState != null){
            serviceLocationNumber = savedInstanceState.getLong(SERVICE_LOCATION_NUMBER, -1);
            meter = savedInstanceState.getParcelable(METER);
            billingPeriods = savedInstanceState.getParcelableArrayList(BILLING_PERIODS);
        }
        if(serviceLocationNumber > -1)
            addOptions();
        return optionsContainer;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try
        {
            listener = (NavigationOptionClickedListener) context;
        }
        catch (ClassCastException castException)
        {
            // Rethrown with a message naming the interface the host must implement, so a host
            // without it fails at attach time rather than at the first click.
            throw new ClassCastException("activity must implement NavigationOptionClickedListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(SERVICE_LOCATION_NUMBER, serviceLocationNumber);
        outState.putParcelable(METER, meter);
        outState.putParcelableArrayList(BILLING_PERIODS, billingPeriods);
    }

    @Override
    public String getPageId() {
        return UtilAnalytics.buildPageView(HomeGadgets.USAGE_ANALYSIS_GADGET.getName(), "dashboard");
    }

    public interface NavigationOptionClickedListener{
        public void navigationOptionClicked(Bundle meterArgs);
    }

    private List<UsageNavigationOption> getNavOptions(){
        List<UsageNavigationOption> list = new ArrayList<UsageNavigationOption>();
        /**
         *  For different meter reading profiles different menu options will need to be included to satisfy various views.
         */
        if(meter == null || meter.getPresentmentProfile() == null)
        {
            // With no meter or no presentment profile, every period type is offered: this and last
            // week, the current and previous billing periods when known, and this and last year.
            list.add(new UsageNavigationOption(0, getString(R.string.usage_btn_usage_this_week), ViewTypes.Week.name()));
            list.add(new UsageNavigationOption(-1, getString(R.string.usage_btn_usage_last_week), ViewTypes.Week.name()));
            if(billingPeriods != null)
            {
                // The billing period index is negated into an offset back from the latest period,
                // so an index of 2 gives offset -2; a result of -1 means no such period, and the
                // row is left out.
                int index = UtilIntervalReading.getCurrentBillingPeriodIndex(billingPeriods);
                if(index > -1)
                    list.add(new UsageNavigationOption(-index, getString(R.string.usage_btn_usage_current_billing), ViewTypes.Month.name()));
                index = UtilIntervalReading.getPreviousBillingPeriodIndex(billingPeriods);
                if(index > -1)
                    list.add(new UsageNavigationOption(-index, getString(R.string.usage_btn_usage_previous_billing), ViewTypes.Month.name()));
            }
            list.add(new UsageNavigationOption(0, getString(R.string.usage_btn_usage_this_year), ViewTypes.Year.name()));
            list.add(new UsageNavigationOption(-1, getString(R.string.usage_btn_usage_last_year), ViewTypes.Year.name()));
        }
        // With a profile, each group of rows is gated by a flag: actual readings add Yesterday,
        // daily adds the week and billing rows, and monthly adds the year rows. A profile with no
        // flag shown yields an empty menu.
        if(meter != null && meter.getPresentmentProfile() != null){
            if(meter.getPresentmentProfile().getActual().show())
                list.add(new UsageNavigationOption(-1, getString(R.string.usage_btn_usage_yesterday), ViewTypes.Day.name()));
            if(meter.getPresentmentProfile().getDaily().show()) {
                list.add(new UsageNavigationOption(0, getString(R.string.usage_btn_usage_this_week), ViewTypes.Week.name()));
                list.add(new UsageNavigationOption(-1, getString(R.string.usage_btn_usage_last_week), ViewTypes.Week.name()));
                if(billingPeriods != null)
                {
                    int index = UtilIntervalReading.getCurrentBillingPeriodIndex(billingPeriods);
                    if(index > -1)
                        list.add(new UsageNavigationOption(-index, getString(R.string.usage_btn_usage_current_billing), ViewTypes.Month.name()));
                    index = UtilIntervalReading.getPreviousBillingPeriodIndex(billingPeriods);
                    if(index > -1)
                        list.add(new UsageNavigationOption(-index, getString(R.string.usage_btn_usage_previous_billing), ViewTypes.Month.name()));
                }
            }
            if(meter.getPresentmentProfile().getMonthly().show()){
                list.add(new UsageNavigationOption(0, getString(R.string.usage_btn_usage_this_year), ViewTypes.Year.name()));
                list.add(new UsageNavigationOption(-1, getString(R.string.usage_btn_usage_last_year), ViewTypes.Year.name()));
            }
            // Checked after the year rows so that Unbilled is always the last row when daily data
            // is shown.
            if(meter.getPresentmentProfile().getDaily().show())
            {
                int index = UtilIntervalReading.getUnbilledPeriodIndex(billingPeriods);
                if(index > -1)
                    list.add(new UsageNavigationOption(-index, getString(R.string.usage_btn_usage_unbilled), ViewTypes.Month.name()));
            }
        }
        return list;
    }

    private void addOptions()
    {
        // Cleared first because this runs from both setRequestInfo and onCreateView; without it
        // the rows would be added twice.
        optionsContainer.removeAllViews();
        options = getNavOptions();
        for(UsageNavigationOption option : options)
        {
            // Inflated with no parent, so the row takes the vertical LinearLayout's default params
            // (full width, wrap content) when addView adds it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.navigation_list_row, null);
            TextView tv = (TextView)view.findViewById(R.id.navigation_list_row_left_text);
            tv.setText(option.title);
            setClickListener(view, option);
            optionsContainer.addView(view);
        }
    }

    private void setClickListener(View view, final UsageNavigationOption option)
    {
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The option title serves as the analytics label for the click.
                trackEvent("navigationOptionClicked", option.title, 0);
                Bundle args = new Bundle();

                // The service location and meter are read when the click happens, so the Bundle
                // carries the values current at that moment, not those from when the row was
                // built.
                args.putLong("coop.nisc.android.core.ServiceLocation", serviceLocationNumber);
                args.putParcelable("coop.nisc.android.core.Meter", meter);
                args.putString("coop.nisc.android.core.ViewType", option.viewType);
                args.putInt("coop.nisc.android.core.Offset", option.offset);

                listener.navigationOptionClicked(args);
            }
        });
    }

    /**
     * One menu row. offset is 0 for the current period and negative for earlier ones, title is the
     * shown text, and viewType is a ViewTypes name.
     */
    private static class UsageNavigationOption
    {
        int offset;
        String title;
        String viewType;

        UsageNavigationOption(int offset, String title, String viewType){
            this.offset = offset;
            this.title = title;
            this.viewType = viewType;
        }
    }
}
