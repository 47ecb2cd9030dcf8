package coop.nisc.android.core.server.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.squareup.otto.Bus;

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.event.graph.DemandDataReceivedEvent;
import coop.nisc.android.core.event.usage.UsageDataExceptionEvent;
import coop.nisc.android.core.event.usage.UsageDataReceivedEvent;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.reading.FlowDirection;
import coop.nisc.android.core.pojo.reading.IntervalReadingRequest;
import coop.nisc.android.core.pojo.reading.IntervalReadingResponse;
import coop.nisc.android.core.pojo.reading.MeterLocationReadingSummary;
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure;
import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;
import coop.nisc.android.core.server.provider.ServerIntervalReadingProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilMath;
import coop.nisc.android.core.util.UtilNetwork;

import java.util.Calendar;
import java.util.List;

/**
 * Loads interval readings from the database when they are already complete, otherwise from the
 * server, and posts the outcome on the bus.
 */
public class IntervalReadingProviderService extends JobIntentService {
	private DatabaseIntervalReadingProvider databaseProvider;
	private ServerIntervalReadingProvider serverProvider;
	private Bus bus;

	@Override
	public void onCreate() {
		super.onCreate();
		Injector injector = SmartHubToothpick.getInjector();
		databaseProvider = injector.getInstance(DatabaseIntervalReadingProvider.class);
		serverProvider = injector.getInstance(ServerIntervalReadingProvider.class);
		bus = injector.getInstance(Bus.class);
	}

	public static void enqueueWork(Context context, Intent work) {
		// Every enqueue of this service must use the same job id.
		int jobId = 5;
		enqueueWork(context, IntervalReadingProviderService.class, jobId, work);
	}

	@Override
	protected void onHandleWork(final Intent intent) {
		if (intent == null) {
            return;
        }

		long currentTimeMillis = UtilDate.getServerTimeInMillis();
		String action = intent.getAction();
		// Other actions are ignored without posting any result.
		if("coop.nisc.android.core.intent.action.ACTION_GET_INTERVAL_READINGS".equals(action)){
			// Get the details out of the intent
			IntervalReadingRequest   request = intent.getParcelableExtra("coop.nisc.android.core.IntervalReadingRequest");
			boolean forceFromServer = intent.getBooleanExtra("coop.nisc.android.core.ForceRefresh", false);

			if (request == null) {
				final String logMessage = "There is no interval reading request specified.";
				Logger.e(IntervalReadingProviderService.class, logMessage, new IllegalStateException(logMessage));
				// Work runs on a thread with no Looper, so the toast is shown from the main one.
				new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), logMessage, Toast.LENGTH_SHORT).show());
				// Nothing is posted to the bus in this case, so listeners receive no result for a
				// missing request.
				stopSelf();
				return;
			}
			
			try {
				// First check the DB and see 
				// if we already have the data we need.
				if(!forceFromServer){
					// Check each flow direction.
					boolean dbHasValues = false;
					// All directions are queried. Any single non-empty direction counts as having
					// values.
					for(FlowDirection d : FlowDirection.values()) {
						MeterLocationReadingSummary mlrs = databaseProvider.getReadings(request, d);

						if (mlrs != null && !mlrs.isEmpty()) {
							dbHasValues = true;
						}
					}

					// Find the limits on both the endDate and maxInDBTime
					int unitsFilter = request.getViewType().getCalendarUnit();
					// This is used together with the end date to decide whether the cached data
					// reaches far enough.
					long maxInDBTime = databaseProvider.getMaxEndTimeForRequest(request);

					long endDate     = request.getEndDate();

					// Get the distance between the max time that is in the database and the requested end date
					// to ensure that they are within the proper range.  Use the UtilMath max to avoid using
					// the 0 time and allow the maxInDB time to be returned instead.  This will create a diff that
					// is greater than the unit that is being checked.
					Calendar maxInDBCal = UtilDate.getServerCalendarInstance(
							UtilMath.max(maxInDBTime, (Calendar.MINUTE == unitsFilter ? UtilDate.getDayStart(endDate).getTimeInMillis() : 0) ));

					int unitDiff = UtilDate.getUnitDiff(maxInDBCal, UtilDate.getServerCalendarInstance(endDate), unitsFilter);

					// If the dbHasValues is true and the unitDiff is 0, then we have all of the data required
					if (dbHasValues && unitDiff <= 0) {
						// If we have all the values,
						// return straight away so we can get out of Dodge as quickly as possible!
						sendResult(request, null);
						return;
					}
				}
				
				// Confirm that there is a network connection before trying to hit
				// the server
				if (!UtilNetwork.networkConnectionAvailable(getApplicationContext())) {
					// When this flag is set, the lack of a network is reported as success, and
					// listeners read whatever the database holds.
					final boolean ignoreNoConnectionError = intent.getBooleanExtra("IgnoreNoConnectionErrors", false);
					if(!ignoreNoConnectionError){
						// Create an informational DataProvider Exception 
						// because it's easy to send along to the receiver.
						DataProviderException dataException = new DataProviderException("There is no database available and no internet connection.",
																						400);
						Logger.e(IntervalReadingProviderService.class, dataException.getMessage(), dataException);
						// Caught by the handler below and posted to listeners as an exception
						// event.
						throw dataException;
					} else {
						sendResult(request, null);
						return;
					}
				}
				
				// Get the summary data from the server
				List<MeterLocationReadingSummary> mlrs = serverProvider.getReadings(request);

				if (mlrs != null && !mlrs.isEmpty()) {
					// All fetched readings are stamped with the time captured at the start of this
					// work.
					databaseProvider.insertReadingsBlocking(request, mlrs, currentTimeMillis);
				}
				
				// Finished loading the requested interval reading summary
				sendResult(request, null);
			} catch (final Exception ex) {
				Logger.e(IntervalReadingProviderService.class, "An error has occurred while trying to get interval readings.", ex);
				// Any failure, including the no-connection exception, reaches listeners as a
				// UsageDataExceptionEvent.
				sendResult(request, ex);
			}
		}
	}

	private static IntervalReadingResponse getResponse(final IntervalReadingRequest request, final Exception ex){
		return new IntervalReadingResponse(request, ex);
	}

	private void sendResult(final IntervalReadingRequest request, final Exception ex)
	{
		// If there is nothing to send the result to, just quit this method.
		if (bus == null) {
			return;
		}

		if (ex == null) {
			// Kilowatt requests report as demand data; every other unit reports as usage data.
			if (UnitsOfMeasure.KW.equals(request.getUnitsOfMeasure())) {
				bus.post(new DemandDataReceivedEvent(request));
			} else {
				bus.post(new UsageDataReceivedEvent(request));
			}
		} else {
			bus.post(new UsageDataExceptionEvent(getResponse(request, ex)));
		}
	}
}
