/*
 * Shows a dialog that finds utility co-ops near a location and lets the user pick one. The
 * location comes from a device fix via NiscLocationManager, from a geocoded address picked in the
 * autocomplete box, or is already held in fields when the view is rebuilt. findServiceProviders
 * asks the view model for page one, and getMoreServiceProviders asks for later pages. Results
 * arrive through the LiveData observer registered in onCreate, which merges pages into
 * serviceProviders, decides whether a More button is shown, and rebuilds the button list. The host
 * activity must implement ButtonListener and CoopDetailSelectedListener, which receive the user's
 * choices.
 */
package coop.nisc.android.core.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.otto.Bus;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.event.location.PromptEnableLocationEvent;
import coop.nisc.android.core.location.NiscLocationManager;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.gadget.HomeGadgets;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.server.provider.CoopDetailProvider;
import coop.nisc.android.core.ui.adapter.AddressAdapter;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.formatter.AddressFormatter;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.ui.widget.ListButtonContainer;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilLocation;
import coop.nisc.android.core.util.UtilPermission;
import coop.nisc.android.core.util.UtilString;
import coop.nisc.android.core.util.UtilUI;
import coop.nisc.android.core.viewmodel.AutomaticCoopSearchViewModel;
import coop.nisc.android.core.viewmodel.LoadableResourceObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class AutomaticCoopSearchFragment extends BaseDialogFragment
        implements NiscLocationManager.LocationReceivedListener, OnItemClickListener {
    public static final String TAG = "automaticCoopSearchFragment";
    /**
     * Minimum characters before the autocomplete drop-down opens and before an Enter press runs a
     * geocoder search; for example "Main" (4) searches but "Elm" (3) does nothing.
     */
    static final int MIN_ADDRESS_LENGTH = 4;
    /**
     * Upper bound on addresses requested from Geocoder.getFromLocationName for each search.
     */
    static final int MAX_ADDRESS_RESULTS = 50;
    private View searchResultsContainer;
    private ListButtonContainer serviceProvidersCont;
    /**
     * Every coop fetched so far across pages, in page order; null until the first result arrives,
     * and kept so onActivityCreated can rebind without fetching again.
     */
    private ArrayList<CoopDetail> serviceProviders;
    /**
     * Whether the last successful result allowed a More button; stored with serviceProviders so a
     * rebind restores the same list.
     */
    private boolean showMore;
    ButtonListener buttonListener;
    CoopDetailSelectedListener coopDetailSelectedListener;
    private CoopDetailProvider coopProvider;
    private NiscLocationManager locationManager;
    AutoCompleteTextView addressSearchTV;
    List<Address> addressList;
    Geocoder geocoder;
    /**
     * The point coops are searched around, set by a device fix or an address pick; it must be
     * non-null before findServiceProviders or getMoreServiceProviders run, since both read its
     * coordinates.
     */
    Location location;
    /**
     * 1-based page of the latest getCoops request; the observer's onLoading and onSuccess read it
     * to tell a fresh search from a More request.
     */
    private int providerPage;
    /**
     * A single button reused across binds and appended after the list when more pages may exist;
     * onLoading turns it into a progress row.
     */
    private ListButton moreButton;
    private AutomaticCoopSearchViewModel automaticCoopSearchViewModel;
    @Inject
    Bus bus;

    public AutomaticCoopSearchFragment() {
        // Required empty public constructor
    }

    public interface ButtonListener {
        void utilityNotFoundButtonPressed();

        void searchByNameInsteadPressed();
    }

    public interface CoopDetailSelectedListener {
        void coopDetailSelected(CoopDetail coopDetail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coopProvider = SmartHubToothpick.getInjector().getInstance(CoopDetailProvider.class);
        locationManager = new NiscLocationManager();

        geocoder = new Geocoder(getActivity());
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);

        // The view model is scoped to this fragment, and the observers are registered with the
        // fragment as lifecycle owner, so LiveData delivers results only while it is active.
        automaticCoopSearchViewModel = ViewModelProviders.of(this).get(AutomaticCoopSearchViewModel.class);
        setupObservers();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts use the same activity, so a host missing either interface fails here at
        // attach time rather than on the first button press.
        try {
            buttonListener = (ButtonListener) getActivity();
            coopDetailSelectedListener = (CoopDetailSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ButtonListener and CoopDetailSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before the rebind below, because bindServiceProviders may append it.
        moreButton = new ListButton(getActivity());
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreServiceProviders();
            }
        });

        // Startup order: reuse a list already held, else search around a known location, else
        // start a fix right away when no Geocoder backend exists and the address box is hidden.
        // When a Geocoder exists, the user starts the search.
        if (serviceProviders != null) {
            bindServiceProviders(serviceProviders, showMore);
        } else if (location != null) {
            findServiceProviders();
        } else if (!Geocoder.isPresent()) {
            determineLocation();
        }
    }

    @Override
    public String getPageId() {
        return UtilAnalytics.buildPageView(UtilAnalytics.buildPageView(HomeGadgets.WELCOME_GADGET.getName(), "locationSearch"));
    }

    /**
     * Shows a loading message, then asks for one fix with this fragment as listener; a false
     * return means no request started, so the failure buttons appear at once.
     */
    void determineLocation() {
        serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_finding_location), true, true);
        if (!locationManager.getLocation(getActivity(), this, 10000L)) {
            unableToDetermineLocation();
        }
    }

    /**
     * Replaces the list with a retry button that calls determineLocation again and a button that
     * hands off to the host's search-by-name flow.
     */
    void unableToDetermineLocation() {
        ListButton gpsFailedBtn = new ListButton(getActivity());
        gpsFailedBtn.setLeftText(R.string.welcome_btn_unable_to_determine_location);
        gpsFailedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                determineLocation();
            }
        });

        ListButton searchByNameBtn = new ListButton(getActivity());
        searchByNameBtn.setLeftText(R.string.welcome_btn_search_by_name_instead);
        searchByNameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.searchByNameInsteadPressed();
            }
        });

        serviceProvidersCont.removeAllViews();
        serviceProvidersCont.addListButtons(true, new ListButton[]{gpsFailedBtn, searchByNameBtn});
    }

    @Override
    public void onLocationReceived(final Location location) {
        // The callback may arrive after the fragment is detached, and with no activity there is no
        // UI thread to post to.
        if (getActivity() == null) return;

        // Posted to the UI thread because the fields and views below are touched.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AutomaticCoopSearchFragment.this.location = location;

                if (AutomaticCoopSearchFragment.this.location == null) {
                    unableToDetermineLocation();
                } else {
                    if (Geocoder.isPresent()) {
                        try {
                            // Reverse-geocodes only the first match to show its city and state in
                            // the search box; a failure is logged and the coop search still runs.
                            List<Address> locationAddresses = geocoder.getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1);
                            if (locationAddresses != null && !locationAddresses.isEmpty()) {
                                addressSearchTV.setText(AddressFormatter.getCityStateString(locationAddresses.get(0)));
                            }
                        } catch (IOException e1) {
                            Logger.d(getClass(), "Cannot retrieve location name from user location: " + location.getLatitude()
                                    + ", " + location.getLongitude(), e1);
                        }
                    }
                    findServiceProviders();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        addressSearchTV.setSelection(0); // dismiss drop down by changing selection
        UtilUI.hideKeyboard(getActivity(), addressSearchTV);
        Address address = (Address) adapterView.getItemAtPosition(position);
        // The Location's provider string is the geocoder's class name; only latitude and longitude
        // are read afterward.
        Location locationResult = new Location(geocoder.getClass().getCanonicalName());
        locationResult.setLatitude(address.getLatitude());
        locationResult.setLongitude(address.getLongitude());
        location = locationResult;
        findServiceProviders();
    }

    private void showResultList() {
        searchResultsContainer.setVisibility(View.VISIBLE);
        searchResultsContainer.requestFocus();
    }

    /**
     * Starts a fresh search; resetting providerPage to 1 makes the observer replace
     * serviceProviders rather than append to it.
     */
    void findServiceProviders() {
        providerPage = 1;
        automaticCoopSearchViewModel.getCoops(location.getLatitude(), location.getLongitude(), providerPage);
        showResultList();
    }

    void getMoreServiceProviders() {
        // Increments before the request so onLoading sees a page above 1 and shows progress on the
        // More button instead of clearing the list.
        providerPage++;
        automaticCoopSearchViewModel.getCoops(location.getLatitude(), location.getLongitude(), providerPage);
    }

    private void bindServiceProviders(List<CoopDetail> coops, boolean showMore) {
        // Returns early when detached, because getActivity is needed to create the buttons and
        // read strings; the list is otherwise rebuilt from scratch on each call.
        if (getActivity() == null) return;
        serviceProvidersCont.removeAllViews();

        if (coops == null || coops.isEmpty()) {
            serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_no_service_providers));
        } else {
            List<ListButton> buttons = new ArrayList<>();

            //add the buttons for each coop
            for (final CoopDetail coop : coops) {
                ListButton coopBtn = new ListButton(getActivity());
                coopBtn.setLeftText(coop.getName());
                coopBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs a selection event keyed by the coop's domain before handing the
                        // coop to the host.
                        trackEvent("providerSelected", coop.getDomain(), 0L);
                        coopDetailSelectedListener.coopDetailSelected(coop);
                    }
                });
                buttons.add(coopBtn);
            }

            //add the more button if there is one
            if (showMore) {
                // moreButton may still be in the loading state set by onLoading, so it is reset
                // before being re-added.
                moreButton.setProgressVisible(false);
                moreButton.setLeftText(R.string.welcome_btn_more);
                buttons.add(moreButton);
            }

            serviceProvidersCont.addListButtons(buttons, true);
            serviceProvidersCont.requestFocus();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_automatic_coop_search,
                container, false);

        Button utilityNotFoundBtn = rootView.findViewById(R.id.utility_not_found_btn);
        utilityNotFoundBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("buttonClick", "providerNotFound", 0L);
                buttonListener.utilityNotFoundButtonPressed();
            }
        });

        Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole host activity, not only this dialog.
                getActivity().finish();
            }
        });

        searchResultsContainer = rootView.findViewById(R.id.search_result_container);
        serviceProvidersCont = rootView.findViewById(R.id.nearby_utility_btn_container);

        addressSearchTV = rootView.findViewById(R.id.address_search_text);
        addressSearchTV.setThreshold(MIN_ADDRESS_LENGTH);
        addressSearchTV.setOnItemClickListener(this);
        addressSearchTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only an Enter key's down event triggers a search; returning true consumes it, and
                // its up event, even when the text is too short.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    UtilUI.hideKeyboard(AutomaticCoopSearchFragment.this.getContext(), getView());
                    String searchString = v.getText().toString();
                    if (searchString.length() >= MIN_ADDRESS_LENGTH && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            // This call blocks on the UI thread; on IOException addressList keeps
                            // whatever the previous search stored.
                            addressList = geocoder.getFromLocationName(searchString, MAX_ADDRESS_RESULTS);
                        } catch (IOException e) {
                            Logger.v(getClass(), "Unable to retrieve any addresses for location: " + searchString, e);
                        }

                        AddressAdapter addressAdapter = new AddressAdapter(getActivity(), R.layout.list_simple_item_2, addressList);
                        addressSearchTV.setAdapter(addressAdapter);
                        // Setting the text back to itself makes AutoCompleteTextView filter
                        // against the new adapter so the drop-down appears; the next line moves
                        // the cursor back to the end.
                        addressSearchTV.setText(addressSearchTV.getText());
                        addressSearchTV.setSelection(addressSearchTV.length());
                    }
                    return true;
                }
                return false;
            }
        });

        ImageButton locationSearchBtn = rootView.findViewById(R.id.location_search_button);
        locationSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocationSearchClicked();
            }
        });

        // Without a Geocoder backend, address search cannot work, so its box is hidden and the
        // results area is shown for the location flow started in onActivityCreated.
        if (!Geocoder.isPresent()) {
            rootView.findViewById(R.id.address_search_container).setVisibility(View.GONE);
            showResultList();
        }

        // A list already held is shown at once instead of waiting for a new search.
        if (serviceProviders != null && !serviceProviders.isEmpty()) {
            showResultList();
        }

        // Keeps the keyboard closed when the dialog opens, and gives focus to the results area
        // instead of the search box.
        UtilUI.hideKeyboard(getActivity(), addressSearchTV);
        searchResultsContainer.requestFocus();

        ImageView headerImageView = rootView.findViewById(R.id.header);
        Drawable headerPlaceHolder = AppCompatResources.getDrawable(getContext(), R.drawable.image_unavailable);
        headerImageView.setImageDrawable(headerPlaceHolder);

        return rootView;
    }

    void onLocationSearchClicked() {
        // If location services are off, a bus event asks for them to be enabled. If permission is
        // missing, it is requested, and onRequestPermissionsResult resumes the same
        // show-and-locate steps once it is granted.
        if (UtilLocation.isLocationEnabled(getActivity())) {
            if (UtilPermission.hasLocationPermission(getActivity())) {
                showResultList();
                determineLocation();
            } else {
                // The request code is only passed through; the result handler checks the
                // permission name, not the code.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 115);
            }
        } else {
            bus.post(new PromptEnableLocationEvent());
        }
    }

    @Override
    public void onDetach() {
        coopDetailSelectedListener = null;
        buttonListener = null;
        // Called before super.onDetach so getActivity still returns the activity being detached
        // from.
        locationManager.cancel(getActivity());
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (UtilPermission.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, permissions, grantResults)) {
            showResultList();
            determineLocation();
        }
    }

    private void setupObservers() {
        Function1<List<CoopDetail>, Unit> onSuccess = new Function1<List<CoopDetail>, Unit>() {
            @Override
            public Unit invoke(List<CoopDetail> coopDetailList) {
                ArrayList<CoopDetail> coops = (ArrayList<CoopDetail>) coopDetailList;
                // Page 1, or having no list yet, replaces the whole list and assumes more may
                // follow; for example, a first page of 10 coops shows 10 buttons plus More.
                if (providerPage == 1 || serviceProviders == null) {
                    serviceProviders = coops;
                    showMore = true;
                } else if (coops.isEmpty()) {
                    // no new coops, don't show more button even though this is not page 1.
                    showMore = false;
                } else {
                    // first item on response should not equal the first the items that is equal
                    // to the size of the provider list minus the new coop list size.
                    // if the first items equal then there were no new items and there is no more items, don't show more
                    CoopDetail firstCoopOnResponse = coops.get(0);
                    // With 20 coops held and a page of 10, this reads index 10, the first coop of
                    // the previous page. If the server returned that same page again, the domains
                    // match and nothing is appended.
                    CoopDetail firstCoopOnCurrentList = serviceProviders.get(serviceProviders.size() - coops.size());
                    showMore = !UtilString.equals(firstCoopOnResponse.getDomain(), firstCoopOnCurrentList.getDomain());

                    if (showMore) {
                        serviceProviders.addAll(coops);
                    }
                }
                // Runs in every branch, so an empty later page still rebinds and drops the More
                // button.
                bindServiceProviders(serviceProviders, showMore);
                return null;
            }
        };

        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // The error message is clickable, and a tap restarts from page 1 through
                // findServiceProviders rather than retrying the failed page.
                serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_error_loading_service_providers_retry), true,
                        false, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                findServiceProviders();
                            }
                        });
                return null;
            }
        };

        Function0<Unit> onLoading = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Page 1 replaces the list with a loading message; later pages keep the list and
                // show progress on the More button.
                if (providerPage == 1) {
                    serviceProvidersCont.displayMessage(getString(R.string.welcome_btn_loading_service_providers), true, true);
                } else {
                    moreButton.setProgressVisible(true);
                    moreButton.setLeftText(R.string.welcome_btn_loading_service_providers);
                }
                return null;
            }
        };

        automaticCoopSearchViewModel.getLiveCoopList().observe(this,
                new LoadableResourceObserver<>(onSuccess, onError, onLoading));
    }
}
