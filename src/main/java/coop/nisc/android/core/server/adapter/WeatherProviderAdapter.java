package coop.nisc.android.core.server.adapter;

import android.content.Context;

import coop.nisc.android.core.pojo.weather.WeatherRequest;
import coop.nisc.android.core.pojo.weather.WeatherSummary;
import coop.nisc.android.core.server.provider.CacheWeatherProvider;
import coop.nisc.android.core.server.provider.WeatherProvider;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilNetwork;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Serves weather from the cache first and uses the wrapped provider to fill gaps, writing any
 * fetched data back to the cache.
 */
public class WeatherProviderAdapter implements WeatherProvider {

	private final WeatherProvider weatherProvider;
	private final CacheWeatherProvider cacheProvider;
	private final Context context;

	@Inject
	public WeatherProviderAdapter(final Context context,
			final CacheWeatherProvider cacheProvider,
			final WeatherProvider weatherProvider) {
		super();
		this.context = context;
		this.cacheProvider = cacheProvider;
		this.weatherProvider = weatherProvider;
	}

	@Override
	public WeatherSummary getWeatherRange(final WeatherRequest weatherRequest)
			throws DataProviderException {
		// The request object is mutated below, so callers see the clamped end time after this
		// returns.
		long now = UtilDate.getServerTimeInMillis();
		
		// Ensure the start time is not in the future. If it is, return an empty summary.
		if(weatherRequest.getStartTime() > now){
			return new WeatherSummary.Builder(
						weatherRequest.getZipCode(),
						weatherRequest.getStartTime(),
						weatherRequest.getEndTime(),
						weatherRequest.getView())
				.build();
		}
		
		// Not allowed to ask for future data.  So just roll the end time back to the current server time.
		if(weatherRequest.getEndTime() > now){
			weatherRequest.setEndTime(now);
		}
		
		Calendar counter = UtilDate.getServerCalendarInstance(weatherRequest.getStartTime());
		int unitsOffset;

		// Count how many expected temperatures exist in the range in order
		// to determine whether the cache is complete or not.
		switch (weatherRequest.getView().getViewType()) {
			case Day:
				unitsOffset = Calendar.HOUR_OF_DAY;
				break;
			case Year:
				unitsOffset = Calendar.MONTH;
				break;
			case Week:
			case Month:
				unitsOffset = Calendar.DATE;
				break;
			default:
				throw new IllegalStateException("ViewTypes [" + weatherRequest.getView() + "] is unsupported");
		}

		// The do-while counts at least one point even when start equals end. For example, a Day
		// view from 00:00 to 03:00 gives 3.
		int expectedTempCount = 0;
		do {
			expectedTempCount++;
			counter.add(unitsOffset, 1);
		} while (counter.getTimeInMillis() < weatherRequest.getEndTime());

		WeatherSummary cachedWeatherSummary = cacheProvider.getWeatherRange(weatherRequest);

		// Nothing usable in the cache, so fetch the whole range from the
		// provider and store it in the cache.
		if (cachedWeatherSummary == null
				|| cachedWeatherSummary.getTemperatureSummaries() == null
				|| cachedWeatherSummary.getTemperatureSummaries().isEmpty()) {
			// The full fetch is cached under the original start time. A provider exception here
			// propagates to the caller.
			cachedWeatherSummary = weatherProvider.getWeatherRange(weatherRequest);
			cacheProvider.insertWeatherSummary(cachedWeatherSummary,
					weatherRequest.getStartTime());
		} else {
			// It may be possible to that our weather summary from cache is incomplete.
			long lastWeatherTimeInCache = cachedWeatherSummary.getTemperatureSummaries().lastKey();
			
			// First check if our last cached point is less than our requested end time and if we have fewer summary points than requested.
			// If cache is complete we can just return.
			// Also need a network connection to fill in the rest.
			if (lastWeatherTimeInCache < weatherRequest.getEndTime() &&
					cachedWeatherSummary.getTemperatureSummaries().size() < expectedTempCount &&
						UtilNetwork.networkConnectionAvailable(context)) {
				// If we only have the first part of the data we need,
				// go ahead and get the second half from the network.
				try {
					// Capture the good output and then swap the start time with the last time and do an incremental fill
					long originalStartTime = weatherRequest.getStartTime();
					// Starts the incremental fetch at the last cached point, so that point is
					// requested again rather than leaving a gap.
					weatherRequest.setStartTime(lastWeatherTimeInCache);
					WeatherSummary weatherFromNetwork = weatherProvider.getWeatherRange(weatherRequest);
							
					// Insert to cache
					cacheProvider.insertWeatherSummary(weatherFromNetwork, weatherRequest.getStartTime());
					
					// Go back to the original request start time
					weatherRequest.setStartTime(originalStartTime);
					
					// Retrieve full summary from cache again
					cachedWeatherSummary = cacheProvider.getWeatherRange(weatherRequest);
				} catch (final DataProviderException e) {
					// don't really care
				}
			}
		}
		
		return cachedWeatherSummary;
	}
}
