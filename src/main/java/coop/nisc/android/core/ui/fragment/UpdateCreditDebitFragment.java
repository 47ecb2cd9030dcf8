/*
 * Lets a user edit a stored card payment method's holder name, billing address, description and
 * expiry, or delete it. newInstance packs the method and flags into the arguments. onCreateView
 * builds the views, spinners and button handlers. onActivityCreated then reads the arguments or
 * saved state and calls bindData, which fills the form, records the starting spinner positions and
 * may lock the form according to the coop configuration. Every edit re-runs isContinueEnabled,
 * which enables Continue only when some field differs from the stored values; Continue validates,
 * writes the form back into the same NiscEAcct and hands it to the host activity, while the
 * removal event handlers either close the screen or show an error.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.squareup.otto.Subscribe;

import coop.nisc.android.core.R;
import coop.nisc.android.core.event.payment.RemovePaymentMethodExceptionEvent;
import coop.nisc.android.core.event.payment.RemovePaymentMethodResultEvent;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.payment.CreditCardType;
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
import java.util.Calendar;
import java.util.List;

public class UpdateCreditDebitFragment extends BaseFragment {
    /**
     * Keys for saved instance state; the arguments store the payment method and card type under
     * different literal keys, so each bundle must be read with its own keys.
     */
    private static final String PAYMENT_METHOD = "paymentMethod";
    private static final String CARD_ACCT_TYPE = "mCardAcctType";
    private static final String ALLOW_UPDATING_PAYMENT_METHOD = "allowUpdatingPaymentMethod";
    private static final String STARTING_MONTH_INDEX = "startingMonthIndex";
    private static final String STARTING_YEAR_INDEX = "startingYearIndex";

    private static final String ERROR_DIALOG_TAG = "errorDialog";
    /**
     * Both removal event handlers hide the progress dialog under this tag, so whatever shows that
     * dialog must use the same tag.
     */
    public static final String DELETING_PAYMENT_METHOD_DIALOG_TAG = "deletingPaymentMethodDialog";

    private ContinueButtonListener mContinueButtonListener;
    DeletePaymentMethodListener deletePaymentMethodListener;
    private FloatingEditText mFirstNameView;
    private FloatingEditText mLastNameView;
    private FloatingEditText mAddress1View;
    private FloatingEditText mAddress2View;
    private FloatingEditText mCityView;
    private FloatingSpinner mStateView;
    private FloatingEditText mZipView;
    private FloatingEditText mCardNumberView;
    private FloatingEditText mDescriptionView;
    private Spinner mMonthSpinner;
    private Spinner mYearSpinner;
    /**
     * Short state code taken from states_short, not the display name; it stays null until bindData
     * matches a stored state or the state spinner reports a selection, and formatZipCode treats
     * null as the postal-code case.
     */
    private String mState;
    private FloatingEditText mCardTypeView;
    private NiscEAcct mPaymentMethod;
    private CardAcctType mCardAcctType;
    private Button continueBtn;
    private Button cancelBtn;
    private CardView disabledCardCont;
    private TextView disabledText;
    /**
     * Spinner positions of the stored expiry month and year, captured on first bind and kept
     * across restores, so isContinueEnabled can tell whether the user changed the expiry.
     */
    private int startingMonthIndex;
    private int startingYearIndex;
    private CoopConfiguration coopConfiguration;
    /**
     * When this equals "editStoredPaymentMethod" the delete button is shown; onCreateView fills it
     * from saved state or arguments, defaulting to empty.
     */
    private String origin = "";
    /**
     * False here makes shouldLockFields lock the form once no brand rule has already decided.
     */
    private Boolean allowUpdatingPaymentMethod;
    /**
     * When true, shouldLockFields uses only the recurring-card sign-up setting.
     */
    private Boolean fromAutoPay;
    /**
     * Replaced by the arguments' value in onActivityCreated whenever arguments exist.
     */
    private AutoPaySettings autoPaySettings = new AutoPaySettings();

    /**
     * Rebuilt on each delete click, holding the current payment method, or nothing when none is
     * set.
     */
    private ArrayList<NiscEAcct> paymentMethodsToDelete;
    
    public static UpdateCreditDebitFragment newInstance(NiscEAcct paymentMethod,
                                                        CardAcctType cardAcctType,
                                                        Boolean allowUpdatingPaymentMethod,
                                                        String origin, Boolean fromAutoPay,
                                                        AutoPaySettings autoPaySettings) {
        UpdateCreditDebitFragment fragment = new UpdateCreditDebitFragment();
        Bundle args = new Bundle();
        args.putParcelable("coop.nisc.android.core.NiscEAcct", paymentMethod);
        // The card account type travels as its ordinal so it fits putInt, with -1 standing for
        // null; onActivityCreated maps it back through CardAcctType.values().
        args.putInt("coop.nisc.android.core.CardAcctType", cardAcctType == null ? -1 : cardAcctType.ordinal());
        args.putString("editStoredPaymentMethod", origin);
        args.putBoolean(ALLOW_UPDATING_PAYMENT_METHOD, allowUpdatingPaymentMethod);
        args.putBoolean("fromAutoPay", fromAutoPay);
        args.putParcelable("autoPaySettings", autoPaySettings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts run against the same activity, so it must implement
            // ContinueButtonListener and DeletePaymentMethodListener; a missing one is rethrown as
            // a ClassCastException naming the requirement.
            mContinueButtonListener = (ContinueButtonListener) activity;
            deletePaymentMethodListener = (DeletePaymentMethodListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implement the listeners");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view that bindData touches already exists.
        Bundle bundle = getArguments();

        if (bundle != null) {
            autoPaySettings = bundle.getParcelable("autoPaySettings");
        }

        // On restore the saved bundle is the source and bindData(false) leaves the text fields and
        // spinner selections as they are; on first creation the arguments are used and every field
        // is filled from the payment method.
        if (savedInstanceState != null) {
            int cardAcctTypeOrdinal = savedInstanceState.getInt(CARD_ACCT_TYPE);
            mCardAcctType = cardAcctTypeOrdinal >= 0 ? CardAcctType.values()[cardAcctTypeOrdinal] : null;
            mPaymentMethod = savedInstanceState.getParcelable(PAYMENT_METHOD);
            startingYearIndex = savedInstanceState.getInt(STARTING_YEAR_INDEX);
            startingMonthIndex = savedInstanceState.getInt(STARTING_MONTH_INDEX);
            allowUpdatingPaymentMethod = savedInstanceState.getBoolean(ALLOW_UPDATING_PAYMENT_METHOD);
            fromAutoPay = savedInstanceState.getBoolean("fromAutoPay");

            bindData(false);
        } else {
            // getArguments is used without a null check here, so the fragment must be created
            // through newInstance.
            final int acctTypeInt = getArguments().getInt("coop.nisc.android.core.CardAcctType");
            mCardAcctType = acctTypeInt >= 0 ? CardAcctType.values()[acctTypeInt] : null;
            mPaymentMethod = getArguments().getParcelable("coop.nisc.android.core.NiscEAcct");
            allowUpdatingPaymentMethod = getArguments().getBoolean(ALLOW_UPDATING_PAYMENT_METHOD);
            fromAutoPay = getArguments().getBoolean("fromAutoPay");

            bindData(true);
        }
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "updateCreditDebit");
    }

    private void bindData(boolean firstBind) {
        // Card type and masked number are written on every bind because both views are disabled
        // and bindPaymentMethod never reads them back.
        mCardTypeView.setText(UtilPayment.getDisplayForPaymentMethod(mPaymentMethod));
        mCardNumberView.setText(mPaymentMethod.getAccount().getMaskedNbr());

        if (firstBind) {
            mFirstNameView.setText(mPaymentMethod.getAccount().getFirstName());
            mLastNameView.setText(mPaymentMethod.getAccount().getLastName());
            mAddress1View.setText(mPaymentMethod.getAccount().getAddr1());
            mAddress2View.setText(mPaymentMethod.getAccount().getAddr2());
            mCityView.setText(mPaymentMethod.getAccount().getCity());

            // The stored state code is looked up in states_short and the same index is selected in
            // the state spinner, whose items come from states, so the two arrays must list states
            // in the same order; an unknown code selects position 0 and leaves mState null.
            int stateIndex = Arrays.asList(getResources().getStringArray(R.array.states_short))
                    .indexOf(mPaymentMethod.getAccount().getState());
            if (stateIndex > -1) {
                mStateView.getSpinner().setSelection(stateIndex);
                mState = mPaymentMethod.getAccount().getState();
            } else {
                mStateView.getSpinner().setSelection(0);
            }

            // Runs before the zip is written so the hint, input type and length limit match the
            // stored state; the stored zip then has its dash removed, so "12345-6789" becomes
            // "123456789".
            formatZipCode();

            mZipView.setText(mPaymentMethod.getAccount().getZip().replace("-", ""));
            mDescriptionView.setText(mPaymentMethod.getAccount().getDescription());

            // Expiry is stored as a month followed by a four-digit year with no separator: 52027
            // gives month "5" and year "2027", 122027 gives "12" and "2027", and a six-character
            // value starting with 0, such as 032027, gives "3". Any other length leaves both
            // strings empty.
            String monthStr = "";
            String yearStr = "";
            String expMonthYear = String.valueOf(mPaymentMethod.getAccount().getExpireMthYr());
            if (expMonthYear.length() == 5) {
                monthStr = expMonthYear.substring(0, 1);
                yearStr = expMonthYear.substring(1, 5);
            } else if (expMonthYear.length() == 6) {
                // If month starts with a 0, only get the 1 spot, not the "01"
                if (expMonthYear.charAt(0) == '0') {
                    monthStr = expMonthYear.substring(1, 2);
                } else {
                    monthStr = expMonthYear.substring(0, 2);
                }
                yearStr = expMonthYear.substring(2, 6);
            }

            // The month is found by its text, so the months array must hold entries written the
            // same way, for example "3" rather than "03"; an unmatched text gives position -1.
            startingMonthIndex = ((ArrayAdapter) mMonthSpinner.getAdapter()).getPosition(monthStr);
            mMonthSpinner.setSelection(startingMonthIndex);

            startingYearIndex = ((ArrayAdapter) mYearSpinner.getAdapter()).getPosition(yearStr);

            // The stored year is outside the generated range, so add it at the top of the list
            if (startingYearIndex == -1) {
                // Inserting shifts every generated year down one place, so the inserted year at
                // index 0 becomes the starting position.
                startingYearIndex = 0;
                ((ArrayAdapter) mYearSpinner.getAdapter()).insert(yearStr, startingYearIndex);
            }
            mYearSpinner.setSelection(startingYearIndex);
        } else {
            // The year list is rebuilt on restore, so a stored year outside the generated range is
            // added at the top again before the spinner restores its position.
            String expMonthYear = String.valueOf(mPaymentMethod.getAccount().getExpireMthYr());
            // In both accepted lengths the last four characters are the year, matching the
            // first-bind parse, so the list gets the same extra entry at index 0 and the saved
            // startingYearIndex still points at it; any other length uses the empty string, as the
            // first bind does.
            String yearStr = (expMonthYear.length() == 5 || expMonthYear.length() == 6)
                    ? expMonthYear.substring(expMonthYear.length() - 4) : "";
            if (((ArrayAdapter) mYearSpinner.getAdapter()).getPosition(yearStr) == -1) {
                ((ArrayAdapter) mYearSpinner.getAdapter()).insert(yearStr, 0);
            }
        }

        // Checked after filling so the form shows the stored values even when it ends up
        // read-only.
        if (shouldLockFields()) {
            lockFields();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Everything that onActivityCreated and onCreateView read back on restore is written here;
        // the starting indices are saved so the change check still compares against the stored
        // expiry after recreation.
        outState.putInt(CARD_ACCT_TYPE, mCardAcctType == null ? -1 : mCardAcctType.ordinal());
        outState.putParcelable(PAYMENT_METHOD, mPaymentMethod);
        outState.putString("editStoredPaymentMethod", origin);
        outState.putInt(STARTING_MONTH_INDEX, startingMonthIndex);
        outState.putInt(STARTING_YEAR_INDEX, startingYearIndex);
        outState.putBoolean(ALLOW_UPDATING_PAYMENT_METHOD, allowUpdatingPaymentMethod);
        outState.putBoolean("fromAutoPay", fromAutoPay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // origin is read here rather than in onActivityCreated because the delete button setup
            // below depends on it.
            origin = savedInstanceState.getString("editStoredPaymentMethod");
        } else {
            if (getArguments().getString("editStoredPaymentMethod") != null) {
                origin = getArguments().getString("editStoredPaymentMethod");
            } else {
                origin = "";
            }
        }

        // Kept for shouldLockFields, which may run at the end of this method or later in bindData.
        coopConfiguration = getCoopConfiguration();

        View root = inflater.inflate(R.layout.fragment_add_credit_debit_fragment, container, false);

        disabledCardCont = root.findViewById(R.id.card_disabled_cont);
        disabledText = root.findViewById(R.id.disabled_text);

        mFirstNameView = root.findViewById(R.id.first_name);
        mLastNameView = root.findViewById(R.id.last_name);
        mAddress1View = root.findViewById(R.id.address_1);
        mAddress2View = root.findViewById(R.id.address_2);
        mCityView = root.findViewById(R.id.city);
        mStateView = root.findViewById(R.id.state);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.list_simple_item,
                getResources().getStringArray(R.array.states));
        mStateView.setAdapter(adapter);
        ArrayAdapter<String> adapter1 = (ArrayAdapter<String>) mStateView.getSpinner().getAdapter();
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStateView.setFloatingText(getString(R.string.bill_pay_label_state));

        mZipView = root.findViewById(R.id.zip);
        mCardNumberView = root.findViewById(R.id.card_number);
        // Card number and card type are always disabled; bindData refills both from the payment
        // method on each bind.
        mCardNumberView.setEnabled(false);
        mDescriptionView = root.findViewById(R.id.description);
        // Description is limited to 50 characters and, unlike the other text fields, is written
        // back without upper-casing.
        mDescriptionView.setMaxLength(50);
        mMonthSpinner = root.findViewById(R.id.month);
        ArrayAdapter<String> adapterMonth = new ArrayAdapter<>(getActivity(), R.layout.list_simple_item,
                getResources().getStringArray(R.array.months));
        mMonthSpinner.setAdapter(adapterMonth);
        ArrayAdapter<String> adapterMonth1 = (ArrayAdapter<String>) mMonthSpinner.getAdapter();
        adapterMonth1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mYearSpinner = root.findViewById(R.id.year);
        // Generates eleven years, the current calendar year Y through Y+10; bindData may insert
        // one more at the top for a stored year outside that range.
        List<String> years = new ArrayList();
        Calendar yearCal = Calendar.getInstance();
        for (int i = 0; i <= 10; i++) {
            years.add(String.valueOf(yearCal.get(Calendar.YEAR)));
            yearCal.add(Calendar.YEAR, 1);
        }
        ArrayAdapter<String> adapterYear = new ArrayAdapter<>(getActivity(), R.layout.list_simple_item,
                years);
        mYearSpinner.setAdapter(adapterYear);

        adapterYear = (ArrayAdapter<String>) mYearSpinner.getAdapter();
        adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mCardTypeView = root.findViewById(R.id.card_type);
        mCardTypeView.setEnabled(false);
        continueBtn = root.findViewById(R.id.continue_btn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate input
                List<FloatingEditText> alphanumericFields = Arrays.asList(
                        mFirstNameView, mLastNameView, mAddress1View,
                        mAddress2View, mCityView, mDescriptionView
                        );

                // State and expiry are validated before the chain so both run on every click even
                // when an earlier check fails; the remaining validators run in order and stop at
                // the first one that fails.
                boolean isValidState = UtilForm.Companion.validateState(mStateView);
                boolean isValidExpirationDate = UtilForm.Companion.validateExpDate(mMonthSpinner, mYearSpinner);

                if (UtilForm.Companion.validateCharacters(requireContext(), requireActivity(), alphanumericFields)
                        && UtilForm.Companion.validateName(getContext(), mFirstNameView)
                        && UtilForm.Companion.validateName(getContext(), mLastNameView)
                        && UtilForm.Companion.validateAddress(getContext(), mAddress1View)
                        && UtilForm.Companion.validateCity(getContext(), mCityView)
                        && isValidState
                        && UtilForm.Companion.validateZip(getContext(), mZipView, mState)
                        && isValidExpirationDate) {
                trackButtonClickWithPageData("Continue");

                    // bindPaymentMethod writes the form into mPaymentMethod itself, so the
                    // listener receives the same object this fragment keeps.
                    mContinueButtonListener.continueButtonClicked(bindPaymentMethod());

                    return;
                }



                // When the chain failed only on the other validators nothing more is shown here;
                // when state or expiry failed, their messages are joined with a newline into one
                // message view.
                if (!isValidState || !isValidExpirationDate)
                {
                    String errorMsg = !isValidState ? getString(R.string.bill_pay_msg_validation_error_state) : null;
                    String errorMsg2 = !isValidExpirationDate ? getString(R.string.bill_pay_msg_validation_error_expiration_date) : null;

                    showMessageView(null, UtilString
                            .joinIfNotEmpty("\n", errorMsg, errorMsg2), false);
                    return;
                }
            }
        });

        // matches takes a regular expression, but this literal has no special characters, so it
        // acts as an exact comparison with the whole origin.
        if (origin.matches("editStoredPaymentMethod")) {
            cancelBtn = root.findViewById(R.id.delete_btn);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list holds at most one entry; if no payment method is set it is passed
                    // on empty.
                    paymentMethodsToDelete = new ArrayList<>();
                    if (mPaymentMethod != null) {
                        paymentMethodsToDelete.add(mPaymentMethod);
                    }
                    deletePaymentMethodListener.deletePaymentMethod(paymentMethodsToDelete);
                }
            });

            // The guideline is moved to the midpoint of its parent only in this edit case;
            // otherwise its position comes from the layout.
            Guideline centerGuideline = root.findViewById(R.id.center_guide_line);
            ConstraintLayout.LayoutParams centerGLLayoutParams =
                    (ConstraintLayout.LayoutParams) centerGuideline.getLayoutParams();
            centerGLLayoutParams.guidePercent = 0.5f;
            centerGuideline.setLayoutParams(centerGLLayoutParams);
        }

        setUpListeners();

        // On a new instance mPaymentMethod is only set later in onActivityCreated, so this applies
        // when the view is rebuilt on an instance that already holds a payment method; otherwise
        // bindData does the locking.
        if (mPaymentMethod != null && shouldLockFields()) {
            lockFields();
        }

        return root;
    }


    /**
     * Decides whether the form must be read-only. The auto-pay path returns the recurring-card
     * sign-up setting directly, with no brand check and no banner. Otherwise a brand the coop does
     * not accept shows the disabled-card banner and locks, with DIS, DIN and JCB all following the
     * discover flag. Accepted or unlisted brands fall through to the general rule: lock when
     * credit cards are not accepted at all or updating is not allowed.
     */
    private boolean shouldLockFields() {
        // The stored card type text must name a CreditCardType constant, since Enum.valueOf throws
        // IllegalArgumentException otherwise; it is evaluated even on the auto-pay path.
        CreditCardType cardType = CreditCardType.valueOf(mPaymentMethod.getAccount().getCreditCardType());

        if (fromAutoPay) {
            return coopConfiguration.getSettings().getPayBillSignUpRecurringCC();
        }

        switch (cardType) {
            case AMX:
                if (!coopConfiguration.getSettings().getAcceptAmexCreditCard()) {
                    showCardDisabled();
                    return true;
                }

                break;
            case DIS:
            case DIN:
            case JCB:
                if (!coopConfiguration.getSettings().getAcceptDiscoverCreditCard()) {
                    showCardDisabled();
                    return true;
                }

                break;
            case MCD:
                if (!coopConfiguration.getSettings().getAcceptMasterCardCreditCard()) {
                    showCardDisabled();
                    return true;
                }

                break;
            case VIS:
                if (!coopConfiguration.getSettings().getAcceptVisaCreditCard()) {
                    showCardDisabled();
                    return true;
                }

                break;
            default:
                break;
        }

        return !coopConfiguration.getSettings().getAcceptCreditCard() || !allowUpdatingPaymentMethod;
    }

    /**
     * Disables every editable input and Continue. Disabling the month spinner also makes
     * isContinueEnabled return false, so later listener calls cannot turn Continue back on.
     */
    private void lockFields() {
        mFirstNameView.getEditText().setEnabled(false);
        mLastNameView.getEditText().setEnabled(false);
        mAddress1View.getEditText().setEnabled(false);
        mAddress2View.getEditText().setEnabled(false);
        mCityView.getEditText().setEnabled(false);
        mStateView.getSpinner().setEnabled(false);
        mZipView.getEditText().setEnabled(false);
        mMonthSpinner.setEnabled(false);
        mYearSpinner.setEnabled(false);
        mDescriptionView.setEnabled(false);
        continueBtn.setEnabled(false);
    }

    /**
     * Shows the banner naming the card brand; only shouldLockFields calls it, and only for a
     * rejected brand.
     */
    private void showCardDisabled() {
        disabledCardCont.setVisibility(View.VISIBLE);

        disabledText.setText(getString(R.string.stored_payment_disabled_card,
                UtilPayment.getDisplayForPaymentMethod(mPaymentMethod)));
    }

    private NiscEAcct bindPaymentMethod() {
        // Month and year texts are joined in the form bindData parses, so "3" and "2027" give
        // "32027", a five-character value.
        String expirationDate = mMonthSpinner.getSelectedItem().toString() + mYearSpinner.getSelectedItem().toString();

        // Mutates the payment method in place; each text field is upper-cased before it is stored.
        mPaymentMethod.getAccount().setFirstName(mFirstNameView.getText().toString().toUpperCase());
        mPaymentMethod.getAccount().setLastName(mLastNameView.getText().toString().toUpperCase());
        mPaymentMethod.getAccount().setAddr1(mAddress1View.getText().toString().toUpperCase());
        mPaymentMethod.getAccount().setAddr2(mAddress2View.getText().toString().toUpperCase());
        mPaymentMethod.getAccount().setCity(mCityView.getText().toString().toUpperCase());
        mPaymentMethod.getAccount().setState(mState.toUpperCase());
        mPaymentMethod.getAccount().setZip(mZipView.getText().toString().toUpperCase());
        mPaymentMethod.getAccount().setDescription(mDescriptionView.getText().toString());
        mPaymentMethod.getAccount().setExpireMthYr(expirationDate);

        // The stored reference customer number is copied from the method's own customer number,
        // and the user name is set to the fixed "MOB" on every submit.
        mPaymentMethod.setStoredRefCustomerNbr(mPaymentMethod.getCustomerNbr());
        mPaymentMethod.setUserName("MOB");

        return mPaymentMethod;
    }

    private void setUpListeners() {
        // Every listener below recomputes whether Continue is enabled; the state listener first
        // maps the position into states_short, which must share the order of states, and reapplies
        // the zip format for the new state.
        mStateView.setListener(new FloatingSpinner.FloatingSpinnerListener() {
            @Override
            public void onItemSelected(int position) {
                mState = getResources().getStringArray(R.array.states_short)[position];
                formatZipCode();

                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mFirstNameView.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mLastNameView.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mAddress1View.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mAddress2View.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mCityView.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mZipView.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        mDescriptionView.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                continueBtn.setEnabled(isContinueEnabled());
            }
        });

        // Month and year changes are judged by position against the starting indices in
        // isContinueEnabled.
        mMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                continueBtn.setEnabled(isContinueEnabled());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                continueBtn.setEnabled(isContinueEnabled());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * A null or empty state, or one that UtilInputValidation.isCanadianZip accepts, gets
     * upper-case text input of up to 6 characters; any other state gets numeric input of up to 5
     * digits. Setting a new filter array replaces any filters set earlier on the edit text.
     */
    private void formatZipCode() {
        if (UtilString.isNullOrEmpty(mState) || UtilInputValidation.isCanadianZip(mState)) {
            mZipView.setHint(getString(R.string.bill_pay_hint_postal_code));
            mZipView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mZipView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else {
            mZipView.setInputType(InputType.TYPE_CLASS_NUMBER);
            mZipView.setHint(getString(R.string.bill_pay_hint_zip));
            mZipView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
    }

    @Subscribe
    public void onRemovePaymentMethodException(RemovePaymentMethodExceptionEvent evt) {
        // The progress dialog is hidden first; the activity then gets a chance to handle the
        // exception, and only if it declines is a generic error dialog shown with the exception's
        // message.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.hideProgressDialog(DELETING_PAYMENT_METHOD_DIALOG_TAG);

        Exception error = evt.getError();
        if (!baseActivity.maybeHandleException(error)) {
            baseActivity.showMessageDialog(
                    getString(R.string.generic_dialog_title_error),
                    error.getMessage(),
                    true,
                    ERROR_DIALOG_TAG);
        }
    }

    @Subscribe
    public void onRemovePaymentMethodResult(RemovePaymentMethodResultEvent evt) {
        // The screen closes with the deleted result only when no removal failed.
        boolean success = evt.getFailCount() == 0;

        ((BaseActivity) getActivity()).hideProgressDialog(DELETING_PAYMENT_METHOD_DIALOG_TAG);
        // Either way the progress dialog is already hidden; a failure shows an error dialog and
        // keeps the screen open.
        if (!success) {
            ((BaseActivity) getActivity()).showMessageDialog(getString(R.string.generic_dialog_title_error),
                    getString(R.string.stored_payment_delete_failed), true, ERROR_DIALOG_TAG);
            return;
        }

        // The activity finishes with RESULT_DELETED as its result code.
        getActivity().setResult(StoredPaymentMethodActivity.RESULT_DELETED);
        getActivity().finish();
    }

    private boolean isContinueEnabled ()
    {
        // A locked form keeps continue disabled; lockFields disables the month spinner.
        if (!mMonthSpinner.isEnabled()) {
            return false;
        }
        if (!mDescriptionView.getText().equals(mPaymentMethod.getAccount().getDescription()) &&
                (!UtilString.isNullOrEmpty(mDescriptionView.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getDescription()))) {
            return true;
        }
        if (!mZipView.getText().equals(mPaymentMethod.getAccount().getZip().replace("-", "")) &&
                (!UtilString.isNullOrEmpty(mZipView.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getZip().replace("-", "")))) {
            return true;
        }
        if (!mCityView.getText().equals(mPaymentMethod.getAccount().getCity()) &&
                (!UtilString.isNullOrEmpty(mCityView.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getCity()))) {
            return true;
        }
        if (!mAddress2View.getText().equals(mPaymentMethod.getAccount().getAddr2()) &&
                (!UtilString.isNullOrEmpty(mAddress2View.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getAddr2()))) {
            return true;
        }
        if (!mAddress1View.getText().equals(mPaymentMethod.getAccount().getAddr1()) &&
                (!UtilString.isNullOrEmpty(mAddress1View.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getAddr1()))) {
            return true;
        }
        if (!mLastNameView.getText().equals(mPaymentMethod.getAccount().getLastName()) &&
                (!UtilString.isNullOrEmpty(mLastNameView.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getLastName()))) {
            return true;
        }
        if (!mFirstNameView.getText().equals(mPaymentMethod.getAccount().getFirstName()) &&
                (!UtilString.isNullOrEmpty(mFirstNameView.getText()) || !UtilString.isNullOrEmpty(mPaymentMethod.getAccount().getFirstName()))) {
            return true;
        }
        // The stored state's index is -1 when states_short lacks it, so any selection, including
        // the default position 0, counts as a change.
        if (mStateView.getSpinner().getSelectedItemPosition() !=
                Arrays.asList(getResources().getStringArray(R.array.states_short)).indexOf(mPaymentMethod.getAccount().getState())) {
            return true;
        }
        // Compared with the positions captured in bindData; when the stored year was inserted at
        // index 0, picking any generated year counts as a change.
        if (mMonthSpinner.getSelectedItemPosition() != startingMonthIndex) {
            return true;
        }

        return mYearSpinner.getSelectedItemPosition() != startingYearIndex;
    }

    /**
     * Implemented by the host activity; receives the updated payment method after Continue passes
     * validation.
     */
    public interface ContinueButtonListener {
        void continueButtonClicked(NiscEAcct paymentMethod);
    }

    /**
     * Implemented by the host activity; receives a list of zero or one payment methods to remove.
     */
    public interface DeletePaymentMethodListener {
        void deletePaymentMethod(ArrayList<NiscEAcct> paymentMethodsToDelete);
    }
}
