/*
 * Shows a form for editing a stored checking or savings payment method and returns the edited
 * account to the host activity. The account and routing numbers are display-only, while the name,
 * address, state, zip, description and account type can be edited. Setup runs in lifecycle order:
 * onAttach binds the host as both listeners, onCreateView finds the views and wires their
 * handlers, and onActivityCreated fills the form from the arguments or saved state. Continue is
 * enabled only while some editable value differs from the stored account, and it then validates
 * every field before handing the account on. When the form was opened for a stored method, a
 * delete button passes the method to the host, and Otto events report how the removal went.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.squareup.otto.Subscribe;

import coop.nisc.android.core.R;
import coop.nisc.android.core.event.payment.RemovePaymentMethodExceptionEvent;
import coop.nisc.android.core.event.payment.RemovePaymentMethodResultEvent;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.activity.StoredPaymentMethodActivity;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.ui.widget.FloatingSpinner;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilForm;
import coop.nisc.android.core.util.UtilInputValidation;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateCheckingSavingsFragment extends BaseFragment
{
    /**
     * A listener for this fragment to push the user to the next step.
     */
    public interface ContinueButtonListener
    {
        /**
         * Called when user has provided data and clicked to continue to the next step.
         * @param account The payment method user entered
         */
        void continueButtonClicked( NiscEAcct account );
    }

    public interface DeletePaymentMethodListener
    {
        /**
         * Called when user wants to delete payment method
         * @param paymentsMethod The payment methods to delete
         */
        void deletePaymentMethod( ArrayList<NiscEAcct> paymentsMethod );
    }

    /**
     * Key for saved state only; newInstance stores the account type under a different key, so each
     * path reads its own.
     */
    private static final String CARD_ACCT_TYPE = "mCardAcctType";
    private static final String PAYMENT_METHOD = "paymentMethod";
    private static final String STARTING_ACCOUNT_INDEX = "startingAccountIndex";
    private static final String ALLOW_UPDATING_PAYMENT_METHOD = "allowUpdatingPaymentMethod";
    private static final String ERROR_DIALOG_TAG = "errorDialog";
    /**
     * Public so that the host can show the progress dialog under the same tag that the removal
     * event handlers hide.
     */
    public static final String DELETING_PAYMENT_METHOD_DIALOG_TAG = "deletingPaymentMethodDialog";

    private FloatingEditText mFirstNameView;
    private FloatingEditText mLastNameView;
    private FloatingEditText mAddress1View;
    private FloatingEditText mAddress2View;
    private FloatingEditText mCityView;
    /**
     * The spinner lists full state names from R.array.states, while mState holds the matching
     * entry from R.array.states_short at the same position.
     */
    private FloatingSpinner mStateView;
    private FloatingEditText mZipView;
    private FloatingEditText mRoutingNumView;
    private FloatingEditText mAccountNumView;
    private FloatingEditText mDescriptionView;
    private FloatingSpinner mAccountType;
    private TextView mAccountTypeErrorMessage;
    private String mPersonalAccountType;
    private String mBusinessAccountType;
    private String mAccountTypeLabel;
    private Button continueBtn;
    private Button cancelBtn;
    /**
     * Short state code used by zip formatting and validation; it is set only when the stored state
     * matches a known code or the user picks a state.
     */
    private String mState;
    private CardAcctType mCardAcctType;
    /**
     * The account being edited; getNewAccount writes the form values into this object and returns
     * it.
     */
    private NiscEAcct mPaymentMethod;
    private ContinueButtonListener mContinueButtonListener;
    DeletePaymentMethodListener deletePaymentMethodListener;
    private CoopConfiguration coopConfiguration;
    /**
     * Set to "editStoredPaymentMethod" when the form edits a stored method, which makes the delete
     * button appear.
     */
    private String origin = "";
    /**
     * Adapter position of the stored account type: 1 for personal or 2 for business, since
     * position 0 is the label.
     */
    private int startingAccountIndex;
    private Boolean allowUpdatingPaymentMethod;
    private Boolean fromAutoPay;
    private ArrayList<NiscEAcct> paymentMethodsToDelete;
    private AutoPaySettings autoPaySettings=new AutoPaySettings();

    public UpdateCheckingSavingsFragment()
    {}

    /**
     Create a new instance with the given account type, if there is one.
     @param accountType The preselected account type, or null.
     @return A new instance of fragment UpdateCheckingSavingsFragment.
     */
    public static UpdateCheckingSavingsFragment newInstance( NiscEAcct account, CardAcctType accountType, Boolean allowUpdatingPaymentMethod, String origin, Boolean fromAutoPay, AutoPaySettings autoPaySettings )
    {
        // The account type is stored as its enum ordinal, with -1 standing for null, so that it
        // fits in a Bundle int.
        UpdateCheckingSavingsFragment fragment = new UpdateCheckingSavingsFragment();
        Bundle args = new Bundle();
        args.putInt( "coop.nisc.android.core.CardAcctType", accountType != null ? accountType.ordinal() : -1 );
        args.putParcelable( "coop.nisc.android.core.NiscEAcct", account );
        args.putString( "editStoredPaymentMethod", origin );
        args.putBoolean( ALLOW_UPDATING_PAYMENT_METHOD, allowUpdatingPaymentMethod );
        args.putBoolean( "fromAutoPay", fromAutoPay );
        args.putParcelable( "autoPaySettings", autoPaySettings );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );
        try
        {
            // Both casts must succeed, so the host activity has to implement both listener
            // interfaces.
            mContinueButtonListener = (ContinueButtonListener)activity;
            deletePaymentMethodListener = (DeletePaymentMethodListener) activity;
        }
        catch( ClassCastException e )
        {
            // A failed cast is thrown again with a message naming the requirement, and attaching
            // fails.
            throw new ClassCastException( "activity must implement the listeners" );
        }
    }

     @Override
     public void onActivityCreated( Bundle savedInstanceState ){
        super.onActivityCreated( savedInstanceState );
        Bundle args = getArguments();
        if (args != null) {
            // The auto-pay settings are read from the arguments on every creation, which is why
            // onSaveInstanceState does not store them.
            autoPaySettings = args.getParcelable("autoPaySettings");
        }

        if( savedInstanceState != null )
        {
            // Restoring after recreation: only the values saved in onSaveInstanceState are read,
            // and bindData(false) leaves the editable views as they are.
            int accountIndex = savedInstanceState.getInt( CARD_ACCT_TYPE );
            // An index of -1 maps back to null, and 0 or above indexes CardAcctType.values().
            mCardAcctType = accountIndex >= 0 ? CardAcctType.values()[accountIndex] : null;
            mPaymentMethod = savedInstanceState.getParcelable( PAYMENT_METHOD );
            startingAccountIndex = savedInstanceState.getInt(STARTING_ACCOUNT_INDEX);
            allowUpdatingPaymentMethod = savedInstanceState.getBoolean(ALLOW_UPDATING_PAYMENT_METHOD);
            fromAutoPay = savedInstanceState.getBoolean("fromAutoPay");
            // This runs after onCreateView, so the views and coopConfiguration already exist when
            // bindData uses them.
            bindData(false);
        }
        else
        {
            // Read under the key newInstance stores the type with.
            int accountIndex = getArguments().getInt( "coop.nisc.android.core.CardAcctType" );
            mCardAcctType = accountIndex >= 0 ? CardAcctType.values()[accountIndex] : null;
            mPaymentMethod = getArguments().getParcelable( "coop.nisc.android.core.NiscEAcct" );
            allowUpdatingPaymentMethod = getArguments().getBoolean( ALLOW_UPDATING_PAYMENT_METHOD );
            fromAutoPay = getArguments().getBoolean( "fromAutoPay" );
            // First creation: bindData(true) copies every stored value into the form.
            bindData(true);
        }
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView( "billPay", "updateCheckingSavings" );
    }

    /**
     * When initial is true, every field is filled from mPaymentMethod; otherwise only the two
     * disabled number fields are filled again. The lock check always runs.
     */
    private void bindData( boolean initial )
    {
        // The account number is shown masked, and its view is disabled in onCreateView.
        mAccountNumView.setText( mPaymentMethod.getAccount().getMaskedNbr() );
        mRoutingNumView.setText( UtilPayment.padRoutingNumber( mPaymentMethod.getBank().getRoutingNbr() ) );
        if(initial)
        {
            mFirstNameView.setText( mPaymentMethod.getAccount().getFirstName() );
            mLastNameView.setText( mPaymentMethod.getAccount().getLastName() );
            mAddress1View.setText( mPaymentMethod.getAccount().getAddr1() );
            mAddress2View.setText( mPaymentMethod.getAccount().getAddr2() );
            mCityView.setText( mPaymentMethod.getAccount().getCity() );

			// Finds the stored state code in states_short; its position is also the position of
			// the full name in the state spinner.
			int index =
					Arrays.asList( getResources().getStringArray(R.array.states_short) ).indexOf( mPaymentMethod.getAccount().getState() );

			if( index > -1 )
			{
				mStateView.getSpinner().setSelection( index );
				mState = mPaymentMethod.getAccount().getState();
			}
			else
			{
				// An unknown state falls back to position 0 and leaves mState unset.
				mStateView.getSpinner().setSelection( 0 );
			}

			// The input type and length filter are set for the stored state before the zip is
			// written; for example "54321-1234" is written as "543211234".
			formatZipCode();
            mZipView.setText( mPaymentMethod.getAccount().getZip().replace("-", "") );

            mDescriptionView.setText( mPaymentMethod.getAccount().getDescription() );

            // The account-type adapter holds label, personal and business in that order, so
            // getPosition returns 1 or 2 here.
            ArrayAdapter<String> adapter = (ArrayAdapter)mAccountType.getSpinner().getAdapter();
            if( mPaymentMethod.getAccount().getBusinessAcctSw() )
            {
                startingAccountIndex = adapter.getPosition( mBusinessAccountType );
                mAccountType.getSpinner().setSelection( startingAccountIndex );
            }
            else
            {
                startingAccountIndex = adapter.getPosition( mPersonalAccountType );
                mAccountType.getSpinner().setSelection( startingAccountIndex );
            }
        }

        // Fields lock in three cases: auto-pay with recurring check sign-up turned off, a plain
        // payment with check payments not accepted, or updating not allowed.
        if((fromAutoPay && !coopConfiguration.getSettings().getPayBillSignUpRecurringCheck()) ||
                (!fromAutoPay && !coopConfiguration.getSettings().getAcceptCheckPayment()) ||
                !allowUpdatingPaymentMethod)
        {
            lockFields();
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // The enum is saved as its ordinal, with -1 for null, to match the reading code in
        // onActivityCreated.
        outState.putInt( CARD_ACCT_TYPE, mCardAcctType == null ? -1 : mCardAcctType.ordinal() );
        outState.putParcelable( PAYMENT_METHOD, mPaymentMethod );
        outState.putString( "editStoredPaymentMethod", origin );
        outState.putInt(STARTING_ACCOUNT_INDEX, startingAccountIndex);
        outState.putBoolean( ALLOW_UPDATING_PAYMENT_METHOD, allowUpdatingPaymentMethod );
        outState.putBoolean("fromAutoPay", fromAutoPay);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // origin is taken from saved state after recreation, otherwise from the arguments, and
        // otherwise falls back to an empty string so that the later matches call has a value to
        // test.
        if( savedInstanceState != null )
        {
            origin = savedInstanceState.getString( "editStoredPaymentMethod" );
        }

        else if(getArguments().getString( "editStoredPaymentMethod" ) != null)
        {
            origin = getArguments().getString( "editStoredPaymentMethod" );
        }
        else
        {
            origin="";
        }
        // Read here because bindData, which runs later in onActivityCreated, needs it for the lock
        // check.
        coopConfiguration = getCoopConfiguration();

        View view = inflater.inflate( R.layout.fragment_add_checking_savings_fragment, container, false );
        mFirstNameView = (FloatingEditText)view.findViewById( R.id.first_name );
        mLastNameView = (FloatingEditText)view.findViewById( R.id.last_name );
        mAddress1View = (FloatingEditText)view.findViewById( R.id.address_1 );
        mAddress2View = (FloatingEditText)view.findViewById( R.id.address_2 );
        mCityView = (FloatingEditText)view.findViewById( R.id.city );
        mStateView = (FloatingSpinner)view.findViewById( R.id.state );
        mStateView.setAdapter( new ArrayAdapter<>( getActivity(), R.layout.list_simple_item,
                getResources().getStringArray( R.array.states ) ) );
        mStateView.setFloatingText( getString( R.string.bill_pay_label_state ) );
        ((ArrayAdapter)mStateView.getSpinner().getAdapter() ).setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        mZipView = (FloatingEditText)view.findViewById( R.id.zip );
        mRoutingNumView = (FloatingEditText)view.findViewById( R.id.routing_num );
        // The routing and account numbers are read-only on this form; only their displayed values
        // are set.
        mRoutingNumView.setEnabled( false );
        mAccountNumView = (FloatingEditText)view.findViewById( R.id.account_num );
        mAccountNumView.setEnabled( false );
        // The layout is shared with account entry, so the confirm field is hidden because the
        // number cannot be edited here.
        view.findViewById( R.id.confirm_account_num ).setVisibility( View.GONE );
        mAccountType = (FloatingSpinner)view.findViewById( R.id.account_type );
        mAccountTypeErrorMessage = (TextView)view.findViewById( R.id.spinner_error_message );
        setupAccountTypeSpinner();
        mDescriptionView = (FloatingEditText)view.findViewById( R.id.description );
        // The description is limited to 50 characters.
        mDescriptionView.setMaxLength( 50 );
        continueBtn = (Button)view.findViewById( R.id.continue_btn );
        continueBtn.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                List<FloatingEditText> fields = Arrays.asList( mFirstNameView, mLastNameView, mAddress1View, mAddress2View,
                        mCityView, mDescriptionView );

                // The state check runs before the chain and outside it, so its result is known
                // even when an earlier check fails, and the error branch can show the state
                // message.
                boolean isValidState = UtilForm.Companion.validateState( mStateView );

                // Checks short-circuit from left to right, so only the first failing check runs
                // and reports its error. The zip check uses mState to choose its rules.
                if((UtilForm.Companion.validateCharacters( requireContext(), requireActivity(), fields )) &&
                    validateAccountType() &&
                        UtilForm.Companion.validateName( getContext(), mFirstNameView ) &&
                        UtilForm.Companion.validateName( getContext(), mLastNameView ) &&
                        UtilForm.Companion.validateAddress( getContext(), mAddress1View ) &&
                        UtilForm.Companion.validateCity( getContext(), mCityView )&&
                        isValidState &&
                        UtilForm.Companion.validateZip( getContext(), mZipView, mState )


                ) {
                    trackButtonClickWithPageData( "Continue" );
                    // Hands the host the same mPaymentMethod object, updated by getNewAccount.
                    mContinueButtonListener.continueButtonClicked( getNewAccount() );
                }else{
                    if ( !isValidState ){
                        showMessageView( null,
                                getString( R.string.bill_pay_msg_validation_error_state ),
                                false );
                    }
                }
            }
        } );

        // The pattern has no special characters, so it matches only the exact string
        // "editStoredPaymentMethod".
        if (origin.matches("editStoredPaymentMethod")){
            cancelBtn = view.findViewById(R.id.delete_btn);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // A fresh list is built on each click; it stays empty when there is no payment
                    // method and holds one element otherwise.
                    paymentMethodsToDelete = new ArrayList<>();
                    if ( mPaymentMethod != null )
                    {
                        paymentMethodsToDelete.add( mPaymentMethod );
                    }
                    deletePaymentMethodListener.deletePaymentMethod( paymentMethodsToDelete );
                }
            } );
            Guideline guideline = view.findViewById(R.id.center_guide_line);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)guideline.getLayoutParams();
            // Moves the guideline to the middle so the delete and continue buttons share the width
            // equally.
            layoutParams.guidePercent = (float) 0.5; // range: 0 <-> 1
            guideline.setLayoutParams(layoutParams);
        }

        // Handlers are attached after the views are set up but before bindData fills them, so the
        // first fill also runs the enable check.
        setUpListeners();
        return view;
    }

    /**
     * Disables each editable input and Continue; isContinueEnabled checks the first-name input to
     * detect this state.
     */
    private void lockFields(){
        mFirstNameView.getEditText().setEnabled(false);
        mLastNameView.getEditText().setEnabled(false);
        mAddress1View.getEditText().setEnabled(false);
        mAddress2View.getEditText().setEnabled(false);
        mCityView.getEditText().setEnabled(false);
        mStateView.getSpinner().setEnabled(false);
        mZipView.getEditText().setEnabled(false);
        mAccountType.getSpinner().setEnabled(false);
        // The description is disabled through the wrapper, while the other text fields are
        // disabled on their inner EditText.
        mDescriptionView.setEnabled(false);
        continueBtn.setEnabled(false);
    }

    /**
     * Builds the spinner as [label, personal, business]; selecting the label at position 0 means
     * no type has been chosen yet.
     */
    private void setupAccountTypeSpinner()
    {
        mPersonalAccountType = getResources().getString( R.string.bill_pay_text_personal );
        mBusinessAccountType = getResources().getString( R.string.bill_pay_text_business );
        mAccountTypeLabel = getResources().getString( R.string.bill_pay_label_account_type );

        List<String> adapterArray = new ArrayList<>();
        adapterArray.add( mAccountTypeLabel );
        adapterArray.add( mPersonalAccountType );
        adapterArray.add( mBusinessAccountType );
        mAccountType.setFloatingText( getString( R.string.bill_pay_label_account_type ) );
        mAccountType.setAdapter( new ArrayAdapter<>( getContext(), R.layout.list_simple_item, adapterArray ) );
        ((ArrayAdapter)mAccountType.getSpinner().getAdapter() ).setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
    }

    private boolean validateAccountType()
    {
        // Compares the displayed text rather than the position, so the label entry counts as no
        // selection.
        String selectedText = mAccountType.getSpinner().getSelectedItem().toString();

        if( selectedText.equals( mAccountTypeLabel ) )
        {
            // The error message is hidden again when the user selects any item, in the listener
            // set up in setUpListeners.
            mAccountTypeErrorMessage.setVisibility( View.VISIBLE );
            return false;
        }
        return true;
    }

    /**
     * Writes the form into mPaymentMethod in place. Every field except the description is
     * uppercased, for example "Main St" becomes "MAIN ST".
     */
    private NiscEAcct getNewAccount()
    {
        // Any selection other than the business string, such as personal, counts as a personal
        // account.
        boolean isBusinessAccount = mAccountType.getSpinner().getSelectedItem().toString().equals( mBusinessAccountType );

        mPaymentMethod.getAccount().setFirstName( mFirstNameView.getText().toString().toUpperCase() );
        mPaymentMethod.getAccount().setLastName( mLastNameView.getText().toString().toUpperCase() );
        mPaymentMethod.getAccount().setAddr1( mAddress1View.getText().toString().toUpperCase() );
        mPaymentMethod.getAccount().setAddr2( mAddress2View.getText().toString().toUpperCase() );
        mPaymentMethod.getAccount().setCity( mCityView.getText().toString().toUpperCase() );
        mPaymentMethod.getAccount().setState( mState.toUpperCase() );
        mPaymentMethod.getAccount().setZip( mZipView.getText().toString().toUpperCase() );
        mPaymentMethod.getAccount().setDescription( mDescriptionView.getText().toString() );
        mPaymentMethod.getAccount().setBusinessAcctSw( isBusinessAccount );
        // The stored reference customer number is copied from the account's own customer number.
        mPaymentMethod.setStoredRefCustomerNbr(mPaymentMethod.getCustomerNbr());
        mPaymentMethod.setUserName( "MOB" );


        return mPaymentMethod;
    }

    private void setUpListeners()
    {
        // Each text watcher below does the same thing: after any edit it reruns isContinueEnabled
        // so the button follows the current form.
        mFirstNameView.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mLastNameView.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mAddress1View.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mAddress2View.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mCityView.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mZipView.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mDescriptionView.getEditText().addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void onTextChanged( CharSequence charSequence, int i, int i2, int i3 )
            {

            }

            @Override
            public void afterTextChanged( Editable editable )
            {
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );
        mAccountType.setListener( new FloatingSpinner.FloatingSpinnerListener()
        {
            @Override
            public void onItemSelected(int pos )
            {
                // Choosing any item clears the account-type error that validateAccountType showed.
                mAccountTypeErrorMessage.setVisibility( View.GONE );
                continueBtn.setEnabled( isContinueEnabled() );
            }
        } );

        mStateView.setListener(new FloatingSpinner.FloatingSpinnerListener() {
            @Override
            public void onItemSelected(int pos) {
                // The chosen position indexes states_short, so the two state arrays must stay in
                // the same order.
                mState = getResources().getStringArray(R.array.states_short)[pos];
                // Changing between US and Canadian states switches the zip field's input type,
                // hint and length limit.
                formatZipCode();
                continueBtn.setEnabled( isContinueEnabled() );
            }
        });
    }

    /**
     * US zips take digits only and are limited to 5 characters; Canadian postal codes take
     * uppercase text and are limited to 6.
     */
    private void formatZipCode()
	{
		//Change the zip input field to accept appropriate input
		if(!UtilInputValidation.isCanadianZip(mState))
		{
			mZipView.setInputType(InputType.TYPE_CLASS_NUMBER);
			mZipView.setHint(getString(R.string.bill_pay_hint_zip));
			mZipView.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		}
		else
		{
			mZipView.setHint(getString(R.string.bill_pay_hint_postal_code));
			mZipView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			mZipView.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		}
	}

    /**
     * Called when a response to the web service call to delete a payment method
     * comes back with an exception.
     * @param event The event received with the exception.
     */
    @Subscribe
    public void onRemovePaymentMethodException( RemovePaymentMethodExceptionEvent event )
    {
        // Hides the progress dialog shown under DELETING_PAYMENT_METHOD_DIALOG_TAG before
        // reporting the error.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.hideProgressDialog( DELETING_PAYMENT_METHOD_DIALOG_TAG );

        Exception ex = event.getError();
        // The activity gets the first chance to handle the error; the generic error dialog appears
        // only if it does not.
        if( !baseActivity.maybeHandleException( ex ) )
        {
            baseActivity.showMessageDialog( getString( R.string.generic_dialog_title_error ),
                    ex.getMessage(), true, ERROR_DIALOG_TAG );
        }
    }

    /**
     * Called when a response to the web service call to delete a payment method
     * comes back with a result.
     * @param event The event received with the result.
     */
    @Subscribe
    public void onRemovePaymentMethodResult( RemovePaymentMethodResultEvent event )
    {
        // failCount is the number of methods whose removal failed; since only one method is sent,
        // any value above zero means it was not deleted.
        int failCount = event.getFailCount();
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.hideProgressDialog( DELETING_PAYMENT_METHOD_DIALOG_TAG );
        // The activity finishes with the deleted result only when no removal failed.
        if ( failCount > 0 )
        {
            baseActivity.showMessageDialog( getString( R.string.generic_dialog_title_error ),
                    getString( R.string.stored_payment_delete_failed ), true, ERROR_DIALOG_TAG );
            return;
        }
        getActivity().setResult(StoredPaymentMethodActivity.RESULT_DELETED);
        getActivity().finish();
    }

    /**
     * Checks are made in order and the first difference returns true. For the text fields, a
     * difference counts only when at least one side is non-empty, so null and "" are treated as
     * equal.
     */
    private boolean isContinueEnabled() {
        // Fields locked by lockFields keep Continue disabled.
        if ( !mFirstNameView.getEditText().isEnabled() )
            return false;
        if ( !mDescriptionView.getText().equals( mPaymentMethod.getAccount().getDescription() )
                && ( !UtilString.isNullOrEmpty( mDescriptionView.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getDescription() ) ) )
            return true;

        // The stored zip has its hyphens removed before comparing, matching how bindData filled
        // the field.
        if ( !mZipView.getText().equals( mPaymentMethod.getAccount().getZip().replace("-","") )
                && ( !UtilString.isNullOrEmpty( mZipView.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getZip().replace("-","") ) ) )
            return true;

        if ( !mCityView.getText().equals( mPaymentMethod.getAccount().getCity() )
                && ( !UtilString.isNullOrEmpty( mCityView.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getCity() ) ) )
            return true;

        if ( !mAddress2View.getText().equals( mPaymentMethod.getAccount().getAddr2() )
                && ( !UtilString.isNullOrEmpty( mAddress2View.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getAddr2() ) ) )
            return true;

        if ( !mAddress1View.getText().equals( mPaymentMethod.getAccount().getAddr1() )
                && ( !UtilString.isNullOrEmpty( mAddress1View.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getAddr1() ) ) )
            return true;

        if ( !mLastNameView.getText().equals( mPaymentMethod.getAccount().getLastName() )
                && ( !UtilString.isNullOrEmpty( mLastNameView.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getLastName() ) ) )
            return true;

        if ( !mFirstNameView.getText().equals( mPaymentMethod.getAccount().getFirstName() )
                && ( !UtilString.isNullOrEmpty( mFirstNameView.getText() ) || !UtilString.isNullOrEmpty( mPaymentMethod.getAccount().getFirstName() ) ) )
            return true;

        // Compares the state spinner position with the stored code's index in states_short; an
        // unknown stored state gives -1, so any selection counts as a change.
        if ( mStateView.getSpinner().getSelectedItemPosition() != Arrays.asList(getResources().getStringArray(R.array.states_short)).indexOf( mPaymentMethod.getAccount().getState() ) )
            return true;

        // Compares with the position recorded by bindData on the first fill, so moving between
        // personal and business enables Continue.
        if ( mAccountType.getSpinner().getSelectedItemPosition() != startingAccountIndex )
            return true;

        // Nothing differs from the stored account, so Continue stays disabled.
        return false;
    }
}
