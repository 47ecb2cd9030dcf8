package coop.nisc.android.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Bus;

import coop.nisc.android.core.R;
import coop.nisc.android.core.event.graph.UsageDashboardWidgetClickedEvent;
import coop.nisc.android.core.graph.view.ViewTypes;
import coop.nisc.android.core.pojo.meter.MeterId;
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest;
import coop.nisc.android.core.pojo.reading.Read;
import coop.nisc.android.core.receiver.DetachableResultReceiver;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilIntervalReading;
import coop.nisc.android.core.util.UtilPrimaryColors;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Overview graph object showing the usage of a single day
 */
public class UsageDashboardWidget extends RelativeLayout {
	//services
	/**
	 * Used to launch graphs
	 */
	final Bus bus;
	//static formatters
	private static final DateFormat GREATER_THAN_WEEK_FORMAT = new SimpleDateFormat("EE, MMM d", Locale.getDefault());
	//display fields
	private TextView dateView;
	private TextView amountView;
	private TextView unitOfEnergy;
	private ProgressBar spinner;
	private LinearLayout background;
	private LinearLayout dateViewContainer;
	//reading fields
	protected long startTime;
	protected long endTime;
	protected boolean loaded;
	protected double amount;
	protected boolean noData;
	protected boolean error;
	protected boolean requested;//have we requested the load of this widget?
	protected long serviceLocationNumber;
	protected MeterId meterId;

	/**
	 * Order matters: init inflates the views that setDate writes to, and setDate replaces
	 * startTime with the start of that day. bus is assigned last, so it is null during init and
	 * setDate.
	 */
	public UsageDashboardWidget(Context context, long timeInMillis, Bus bus) {
		super(context);
		startTime = timeInMillis;
		init();
		setDate(startTime);
		this.bus = bus;
	}

	/**
	 * Inflate layout and initialize critical fields
	 */
	private void init(){
		setClickable(false);
		setFocusable(true);
		setFocusableInTouchMode(false);
		LayoutInflater.from(getContext()).inflate(R.layout.usage_dashboard_widget, this);
		// Uses the constructor's raw startTime, before setDate normalizes it. Weekend days get a
		// grey background.
		setBackgroundColor(isWeekend() ? Color.LTGRAY : Color.WHITE);
		dateView = (TextView)findViewById(R.id.day_view_date);
		unitOfEnergy = (TextView)findViewById(R.id.unit_of_energy);
		amountView = (TextView)findViewById(R.id.day_view_amount);
		spinner = (ProgressBar)findViewById(R.id.day_view_prog_bar);
		background = (LinearLayout) findViewById(R.id.usage_dashboard_widget_background);
		dateViewContainer = (LinearLayout) findViewById(R.id.day_view_date_container);
		background.setBackgroundColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));
		dateViewContainer.setBackgroundColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// release drawable callbacks so the backgrounds don't hold on to this view
		if(getBackground() != null)
			getBackground().setCallback(null);
		if(dateView.getBackground() != null)
			dateView.getBackground().setCallback(null);
	}

	/**
	 * Helper to check if this widget represents Saturday or Sunday
	 *
	 * @return true if widget represents Saturday or Sunday
	 */
	private boolean isWeekend(){
		// Weekend is judged in the server calendar, not the device time zone.
		Calendar calendar = UtilDate.getServerCalendarInstance(startTime);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
	}

	/**
	 * Set click listener that triggers graph launch
	 */
	private void initClickability(){
		// The widget starts non-clickable in init and becomes clickable only after a successful
		// setAmount, so a row with no data or an error does not open a graph.
		this.setClickable(true);
		this.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("coop.nisc.android.core.ViewType", ViewTypes.Day.name());
				args.putLong("coop.nisc.android.core.Date", startTime);
				args.putLong("coop.nisc.android.core.ServiceLocation", serviceLocationNumber);
				args.putParcelable("coop.nisc.android.core.MeterId", meterId);
				bus.post(new UsageDashboardWidgetClickedEvent(args));
			}

		});
	}

	/**
	 * Initialize fields with the date
	 *
	 * @param timeInMillis - {@link Long} milliseconds representing the date
	 */
	private void setDate(long timeInMillis){
		// The formatter is static and shared by every widget. Its time zone is set on each call so
		// the label follows the server zone.
		GREATER_THAN_WEEK_FORMAT.setTimeZone(UtilDate.getServerTimeZone());
		Calendar calendar = UtilDate.getServerCalendarInstance(timeInMillis);
		UtilDate.setCalendarToStartOfDay(calendar);
		startTime = calendar.getTimeInMillis();
		UtilDate.setCalendarToEndOfDay(calendar);
		endTime = calendar.getTimeInMillis();
		long now = UtilDate.getServerTimeInMillis();
		// Today's end is capped at the current server time so the range never reaches into the
		// future.
		if(endTime > now)
			endTime = now;
		dateView.setText(GREATER_THAN_WEEK_FORMAT.format(startTime));
	}

	/**
	 * Set text fields to display amount
	 *
	 * @param read        - {@link Read} representing the reading instance
	 * @param colorFilter - text color of the amount
	 */
	public void setAmount(Read read, int colorFilter){
		amountView.setVisibility(VISIBLE);
		unitOfEnergy.setVisibility(VISIBLE);
		spinner.setVisibility(INVISIBLE);
		// A null read is shown as no data, and the widget stays non-clickable.
		if(read == null)
		{
			setNoData();
			return;
		}
		// Uses meterId below, so bindRequestInfo must run before setAmount or this throws.
		amount = read.getMetrics().getTotal(); //this is really the amount
		amountView.setText(UtilIntervalReading.formatReading(amount, null));
		amountView.setTextColor(colorFilter);
		unitOfEnergy.setText(meterId.getUnitsOfMeasure().getShortLabel());
		setLoaded();
		initClickability();
	}

	/**
	 * Initialize fields needed for graph launch
	 *
	 * @param serviceLocationNumber - selected service location number
	 * @param meterId               - selected meter id
	 */
	public void bindRequestInfo(long serviceLocationNumber, MeterId meterId){
		this.serviceLocationNumber = serviceLocationNumber;
		this.meterId = meterId;
	}

	/**
	 * Set text fields to notify this dataset contains no data point
	 */
	public void setNoData(){
		noData = true;
		amountView.setText(getContext().getString(R.string.usage_text_no_data));
		spinner.setVisibility(INVISIBLE);
		amountView.setVisibility(VISIBLE);
		unitOfEnergy.setVisibility(VISIBLE);
		setLoaded();
	}

	/**
	 * Notify widget that load was error
	 */
	public void setError(){
		error = true;
		amountView.setVisibility(VISIBLE);
		// The message is a fixed English string, not a resource. unitOfEnergy keeps whatever
		// visibility it had.
		amountView.setText("error");
		spinner.setVisibility(INVISIBLE);
		setLoaded();
	}

	/**
	 * @return {@link Long} the start time timestamp on the widget
	 */
	public long getStartTime(){
		return startTime;
	}

	/**
	 * @return {@link Double} amount on the widget
	 */
	public double getAmount(){
		return amount;
	}

	/**
	 * @return true if widget's load is done
	 */
	public boolean isLoaded(){
		return loaded;
	}

	/**
	 * @return int day value of the represented startTime
	 */
	public int getDay(){
		Calendar calendar = UtilDate.getServerCalendarInstance(startTime);
		// MONTH is zero-based. For 5 March 2024: 2024*10000 + 2*100 + 5 = 20240205. The value is
		// unique and sortable per day, but it is not a calendar date.
		return calendar.get(Calendar.YEAR) * 10000
				+ calendar.get(Calendar.MONTH) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Helper for setting loaded to true
	 */
	private void setLoaded(){
		// Only clears the animation. Callers hide the spinner themselves.
		spinner.setAnimation(null);
		loaded = true;
	}

	/**
	 * Kick off loading
	 */
	public void load(){
		amountView.setVisibility(INVISIBLE);
		unitOfEnergy.setVisibility(INVISIBLE);
		spinner.setVisibility(VISIBLE);
		loaded = false;
		requested = true;
	}

	/**
	 * Set loading state on load of this widget
	 */
	public void initialize(){
		// Keeps repeated initialize calls from resetting a widget that is already loaded or
		// loading.
		if(!loaded && !requested)
			load();
	}

	/**
	 * Forces state saving regardless of the view's saveEnabled flag.
	 */
	@Override
	public boolean isSaveEnabled(){
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState(){
		// begin boilerplate code that allows parent classes to save state
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		// end
		ss.startTime = startTime;
		ss.endTime = endTime;
		ss.loaded = loaded;
		ss.amount = amount;
		ss.noData = noData;
		ss.error = error;
		ss.requested = requested;
		ss.meterId = meterId;
		ss.serviceLocationNumber = serviceLocationNumber;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state){
		SavedState ss = (SavedState)state;
		super.onRestoreInstanceState(ss.getSuperState());

		startTime = ss.startTime;
		endTime = ss.endTime;
		loaded = ss.loaded;
		amount = ss.amount;
		noData = ss.noData;
		error = ss.error;
		requested = ss.requested;
		// Recomputes endTime against the current server time, overwriting the saved endTime from
		// the line above. It also refreshes the date label.
		setDate(startTime);
		serviceLocationNumber = ss.serviceLocationNumber;
		meterId = ss.meterId;
		if(loaded){
			if(error)
				setError();
			else if(noData)
				setNoData();
			else {
				amountView.setText(UtilIntervalReading.formatReading(amount, null));
				unitOfEnergy.setText(meterId.getUnitsOfMeasure().getShortLabel());
				amountView.setVisibility(VISIBLE);
				unitOfEnergy.setVisibility(VISIBLE);
				spinner.setVisibility(INVISIBLE);
				initClickability();
			}
		}
	}

	/**
	 * request, dayOfMonth and receiver are written and read but never set by the widget, so they
	 * travel as defaults.
	 */
	static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>(){

			@Override
			public SavedState createFromParcel(Parcel source){
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size){
				return new SavedState[size];
			}

		};
		long startTime;
		long endTime;
		boolean loaded;
		double amount;
		boolean noData;
		boolean error;
		IntervalReadingRequest request;
		boolean requested;
		int dayOfMonth;
		DetachableResultReceiver receiver;
		long serviceLocationNumber;
		MeterId meterId;

		SavedState(Parcelable superState){
			super(superState);
		}

		/**
		 * Field read order must match writeToParcel exactly. Booleans go through readValue and are
		 * unboxed, so a mismatched parcel throws a ClassCastException or NullPointerException.
		 */
		SavedState(Parcel in){
			super(in);
			startTime = in.readLong();
			endTime = in.readLong();
			loaded = (Boolean)in.readValue(null);
			amount = in.readDouble();
			noData = (Boolean)in.readValue(null);
			error = (Boolean)in.readValue(null);
			request = (IntervalReadingRequest)in.readParcelable(IntervalReadingRequest.class.getClassLoader());
			requested = (Boolean)in.readValue(null);
			dayOfMonth = in.readInt();
			// A null class loader means the framework loader, enough only for framework
			// Parcelables.
			receiver = in.readParcelable(null);
			serviceLocationNumber = in.readLong();
			meterId = in.readParcelable(MeterId.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel out, int flags){
			super.writeToParcel(out, flags);
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeValue(loaded);
			out.writeDouble(amount);
			out.writeValue(noData);
			out.writeValue(error);
			out.writeParcelable(request, flags);
			out.writeValue(requested);
			out.writeInt(dayOfMonth);
			out.writeParcelable(receiver, 0);
			out.writeLong(serviceLocationNumber);
			out.writeParcelable(meterId, 0);
		}
	}
}
