package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import coop.nisc.android.core.R;
import coop.nisc.android.core.concurrent.NiscFragmentAsyncTask;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.gadget.HomeGadgets;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.server.provider.CoopDetailProvider;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.widget.ListButton;
import coop.nisc.android.core.ui.widget.ListButtonContainer;
import coop.nisc.android.core.util.UtilAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that queries service providers by name as the user types and lists matches as buttons;
 * the host activity must implement both listener interfaces below.
 */
public class ManualServiceProviderSearchFragment extends BaseDialogFragment
{
	public static final String TAG = "manualServiceProviderSearchFragment";
	
	// Bundle keys:
	private static final String QUERY_TEXT = "queryText";
	
	/**
	 * Last non-empty search result; rebuilt into buttons by bindItems and cleared when the field
	 * is emptied.
	 */
	List<CoopDetail> items;
	EditText utilityNameEditText;
	ListButtonContainer utilityContainer;
	/**
	 * Holds the last query sent, so typing that only changes letter case does not start a new
	 * request.
	 */
	String previousQuery;
	
	CoopDetailProvider coopProvider;
	ButtonListener buttonListener;
	CoopDetailSelectedListener coopDetailSelectedListener;
	
	NiscFragmentAsyncTask<String, Void, List<CoopDetail>, ManualServiceProviderSearchFragment> nameQueryTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		coopProvider = SmartHubToothpick.getInjector().getInstance(CoopDetailProvider.class);
		
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
	}
	
	/**
	 * Casts the host to both listeners up front so a wrong host fails here rather than on the
	 * first click.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// Instantiate the ButtonListeners so we can send events to the host
			buttonListener = (ButtonListener) getActivity();
			coopDetailSelectedListener = (CoopDetailSelectedListener) getActivity();
		}
		catch (ClassCastException e)
		{
			// The host does not implement the listener interface
			throw new ClassCastException(activity.toString() + " must implement ButtonListener and CoopDetailSelectedListener");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Save the utility name text
		CharSequence sequence = utilityNameEditText.getText();
		// Restored in onCreateView as both the field text and previousQuery, so restoring the text
		// does not fire a repeat search.
		outState.putString(QUERY_TEXT, sequence.toString());
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Start with the utilities container hidden.
		utilityContainer.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Fields are reset here, so after a rotation items is null and the bindItems call below
		// adds no buttons.
		View rootView = inflater.inflate(R.layout.fragment_manual_coop_search, container, false);
		Button utilityNotFoundBtn = rootView.findViewById(R.id.utility_not_found_btn);
		utilityNotFoundBtn.setOnClickListener(new View.OnClickListener() // Utility Not Found button.
			{
				@Override
				public void onClick(View view)
				{
					// Track utility not found.
					trackEvent("buttonClick", "providerNotFound", 0L);
					
					buttonListener.utilityNotFoundButtonPressed();
				}
			});
		// Cancel button.
		Button cancelBtn = rootView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getActivity().finish();
				}
			});
		
		utilityNameEditText = rootView.findViewById(R.id.manual_search_utility_name);
		utilityContainer = rootView.findViewById(R.id.nearby_utility_btn_container);
		items = null;
		previousQuery = "";
		
		// If data was saved from before a screen rotate
		if (savedInstanceState != null)
		{
			previousQuery = savedInstanceState.getString(QUERY_TEXT);
			utilityNameEditText.setText(previousQuery);
			
			// Rebind the data if available
			bindItems();
		}
		utilityNameEditText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					// Do nothing
				}
				
				/**
				 * Listens for changes in the <code>utilityName</code> editText and
				 * queries the server for possible utilities. The buttons are filtered and
				 * updated with the list of coops.
				 * @see TextWatcher#onTextChanged(CharSequence , int, int, int)
				 */
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// Each keystroke cancels the running search and builds a fresh task, since one
					// async task instance can be executed only once.
					if (nameQueryTask != null)
						nameQueryTask.cancel(true);
					
					initQueryTask();
					// An empty field hides the container and empties items, so a stale list is
					// never rebound.
					if (utilityNameEditText.length() >= 1)
					{
						utilityContainer.setVisibility(View.VISIBLE);
						String targetUtilityName = utilityNameEditText.getText().toString();
						// Compared ignoring case, so "Abc" after "abc" keeps the existing results.
						if (!previousQuery.equalsIgnoreCase(targetUtilityName))
						{
							nameQueryTask.execute(targetUtilityName);
							previousQuery = targetUtilityName;
						}
					}
					else
					{
						// Hide everything when there is no text entered
						utilityContainer.setVisibility(View.INVISIBLE);
						if (items != null)
							items.clear();
						previousQuery = "";
					}
				}
				
				// Do nothing
				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
		
		ImageView fragmentHeader = rootView.findViewById(R.id.header);
		Drawable imageUnavailableDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.image_unavailable);
		fragmentHeader.setImageDrawable(imageUnavailableDrawable);
		
		return rootView;
	}
	
	@Override
	public String getPageId()
	{
		return UtilAnalytics.buildPageView(HomeGadgets.WELCOME_GADGET.getName(), "manualSearch");
	}
	
	/**
	 * Builds a single-use search task; callbacks receive the fragment as a parameter and check it
	 * for null and cancellation before touching views.
	 */
	void initQueryTask()
	{
		nameQueryTask = new NiscFragmentAsyncTask<String, Void, List<CoopDetail>, ManualServiceProviderSearchFragment>(getActivity(), this, false)
			{
				@Override
				protected void doBeforeOnUiThread(ManualServiceProviderSearchFragment fragment)
				{
					fragment.utilityContainer.removeAllViews();
					fragment.utilityContainer.displayMessage(getString(R.string.welcome_btn_searching), true);
				}
				
				@Override
				protected List<CoopDetail> doCheckedInBackgroundThread(ManualServiceProviderSearchFragment fragment, String... param) throws Exception
				{
					if (isCancelled() || (fragment == null))
						return null;
					return fragment.coopProvider.getCoopDetailsForQuery(param[0]);
				}
				
				@Override
				protected void doAfterOnUiThread(ManualServiceProviderSearchFragment fragment, List<CoopDetail> result)
				{
					// A cancelled task must not overwrite the results of the newer search that
					// replaced it.
					if (isCancelled() || (fragment == null))
						return;
					
					Logger.d(ManualServiceProviderSearchFragment.class, "Queried server and found " + ((result == null) ? "0" : result.size()) + " matching members");
					
					// Clear out the old buttons
					fragment.utilityContainer.removeAllViews();
					
					// Null and empty results both show the no-providers message, and items keeps
					// its earlier value.
					if ((result == null) || result.isEmpty())
					{
						String messageText = fragment.getString(R.string.welcome_btn_no_service_providers);
						fragment.utilityContainer.displayMessage(messageText, true);
						return;
					}
					
					fragment.items = result;
					
					// Add the new buttons
					fragment.bindItems();
				}
				
				@Override
				protected void handleError(ManualServiceProviderSearchFragment fragment, Exception exception)
				{
					Logger.e(ManualServiceProviderSearchFragment.class, exception.getMessage(), exception);
					
					fragment.utilityContainer.displayMessage(getString(R.string.welcome_btn_server_not_available));
				}
			};
	}
	
	/**
	 * Adds a <code>ListButton</code> to the <code>utilityContainer</code> for each coop
	 * in <code>items</code>
	 */
	void bindItems()
	{
		// Make sure we have an activity to use
		final Activity activity = getActivity();
		// Buttons need an activity context; with none attached nothing is drawn.
		if (activity == null)
			return;
		
		// Clear out any old views
		utilityContainer.removeAllViews();
		
		if (items != null)
		{
			List<ListButton> listButtons = new ArrayList<ListButton>();
			for (final CoopDetail coopDetail : items)
			{
				ListButton listButton = new ListButton(activity);
				listButton.setLeftText(coopDetail.getName());
				
				// When the button is pressed notify the listener of the selection
				listButton.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Hide the keyboard.
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(
								Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(utilityNameEditText.getWindowToken(),
								0);
							
							// Track the selection.
							trackEvent("providerSelected", coopDetail.getDomain(), 0L);
							
							// The listener is cleared in onDetach, so this runs only while the
							// fragment is attached.
							coopDetailSelectedListener.coopDetailSelected(coopDetail);
						}
					});
				
				listButtons.add(listButton);
			}
			
			// Add the list of buttons to the fragment
			utilityContainer.addListButtons(listButtons, true);
		}
	}
	
	/**
	 * Listeners are dropped and the search cancelled so late results do not reach a detached host.
	 */
	@Override
	public void onDetach()
	{
		// Remove references
		buttonListener = null;
		coopDetailSelectedListener = null;
		
		// Stop any delayed or running queries.
		if (nameQueryTask != null)
			nameQueryTask.cancel(true);
		
		super.onDetach();
	}
	
	/**
	 * Listens for button presses
	 */
	public interface ButtonListener
	{
		/**
		 * Listens for button click from the utility not found button.
		 */
		void utilityNotFoundButtonPressed();
	}
	
	public interface CoopDetailSelectedListener
	{
		/**
		 * Listens for a selected <code>CoopDetail</code>.
		 * @param coopDetail the selected coop
		 */
		void coopDetailSelected(CoopDetail coopDetail);
	}
}
