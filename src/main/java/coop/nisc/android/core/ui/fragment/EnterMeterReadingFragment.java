/*
 * Lets a user enter a meter reading and its date for one account's meter summary, checks the
 * value, and sends it to a background service. The account, the summary and the update flag come
 * from the creation arguments or from saved state. onCreateView finds the views, and
 * onActivityCreated fills them and attaches a retained receiver fragment. A submit validates the
 * value and then sends it at once, asks the user to confirm a warning, or shows an error. Sending
 * writes the reading and date into the shared summary before the service starts, and the receiver
 * dismisses the loading dialog and shows the outcome.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterResponse;
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;
import coop.nisc.android.core.receiver.DetachableResultReceiver;
import coop.nisc.android.core.server.service.ReadMeterService;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.activity.EnterMeterReadingActivity;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.dialog.DatePickerDialogFragment;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import coop.nisc.android.core.ui.widget.CustomButton;
import coop.nisc.android.core.ui.widget.CustomDatePicker;
import coop.nisc.android.core.ui.widget.FloatingEditText;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilConsumerReadValidation;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Displays the submit meter read page.
 */
public final class EnterMeterReadingFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Tag for the yes/no dialog shown when validation returns a message that is not an error.
     */
    static final String CONFIRMATION_DIALOG_TAG = "confirmationDialogTag"; //NON-NLS

    static final String ERROR_DIALOG_TAG = "errorDialogTag"; //NON-NLS

    /**
     * submitSummary shows the progress dialog under this tag and onReceiveResult looks it up by
     * the same tag to dismiss it; both use this fragment's manager.
     */
    static final String LOADING_DIALOG_TAG = "loadingDialogTag"; //NON-NLS

    static final String SUCCESS_DIALOG_TAG = "successDialogtag"; //NON-NLS

    /**
     * Formats both the previous reading date and the chosen reading date shown in the date field.
     */
    private static final DateFormat DATE_FORMAT = UtilDate.getServerDateFormatInstance();

    /**
     * These keys serve both the creation arguments and the saved instance state, so onCreate reads
     * either bundle the same way.
     */
    private static final String UPDATE_ALLOWED = "updateAllowed"; //NON-NLS

    private static final String CURRENT_ACCOUNT = "selectedAccount"; //NON-NLS

    private static final String CURRENT_SUMMARY = "consumerSummary"; //NON-NLS

    private TextView accountNumber;

    private TextView address;

    private ImageView calendarImage;

    private CustomButton cancelButton;

    private TextView cityStateZip;

    private CustomButton confirmReading;

    private TextView confirmReadingReadOnly;

    /**
     * Must be non-null with a detail and a summary, because bindAccount dereferences them without
     * checks.
     */
    private Account currentAccount;

    /**
     * Service Result Receiver; get a notification when meter reading data is submitted.
     */
    private MeterSubmissionReceiver meterSubmissionReceiver;

    private TextView meterNumber;

    private TextView previousReadingValue;

    private TextView previousreadingDate;

    /**
     * Date sent with the reading. setSummaryProperties creates it from the prefilled date and
     * onDateSet replaces it; its year, month and day also seed the picker.
     */
    Calendar currentDate;

    /**
     * A submit changes this object in place (unprocessed reading and date), and
     * onSaveInstanceState saves it, so a pending value survives recreation and bindSummary
     * prefills it.
     */
    ConsumerReadMeterSummary currentSummary;

    private TextView customerName;

    /**
     * When this is false and a present reading exists, bindSummary shows that reading read-only
     * and disables submitting.
     */
    private boolean updateAllowed;

    /**
     * getReadingValue reads this field; in submitMeterReading a local Long with the same name
     * hides it.
     */
    FloatingEditText readingValue;

    private TextView registerNumber;

    private CustomDatePicker dateSpinner;

    /**
     * Creates a new instance of the fragment.
     *
     * @param theAccount Currently selected account.
     * @param summary    Summary whose consumer meter reading we will be working with
     * @return New instance of {@code EnterMeterReadingFragment}.
     */
    public static EnterMeterReadingFragment createInstance(final Account theAccount,
                                                           final ConsumerReadMeterSummary summary,
                                                           final boolean allowUpdate) {
        final EnterMeterReadingFragment fragment = new EnterMeterReadingFragment();

        // Holds three entries; onSaveInstanceState writes the same keys back.
        final Bundle args = new Bundle(3);
        args.putParcelable(CURRENT_SUMMARY, summary);
        args.putParcelable(CURRENT_ACCOUNT, theAccount);
        args.putBoolean(UPDATE_ALLOWED, allowUpdate);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).setTitle(R.string.bill_pay_title_meter_reading_enter_meter_reading);
        // After recreation the saved state wins over the arguments, because it holds any summary
        // changes made before the save.
        if (savedInstanceState != null) {
            // Ensure the listener is still there.
            final DatePickerDialogFragment dialogFragment = (DatePickerDialogFragment)
                    getActivity().getSupportFragmentManager().findFragmentByTag(DatePickerDialogFragment.class.getName());
            // A date picker the system restored still points at the old fragment instance, and
            // this call makes onDateSet reach the current one.
            if (dialogFragment != null) {
                dialogFragment.setListener(this);
            }
            currentSummary = savedInstanceState.getParcelable(CURRENT_SUMMARY);
            currentAccount = savedInstanceState.getParcelable(CURRENT_ACCOUNT);
            updateAllowed = savedInstanceState.getBoolean(UPDATE_ALLOWED, false);
        } else {
            currentSummary = getArguments().getParcelable(CURRENT_SUMMARY);
            currentAccount = getArguments().getParcelable(CURRENT_ACCOUNT);
            updateAllowed = getArguments().getBoolean(UPDATE_ALLOWED, false);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the view fields are already set. bindAccount needs a
        // non-null account, while bindSummary returns early on a null summary.
        bindAccount(currentAccount);
        bindSummary(currentSummary);

        // Try to find a Result Receiver
        meterSubmissionReceiver = (MeterSubmissionReceiver) getFragmentManager()
                .findFragmentByTag(MeterSubmissionReceiver.class.getName());
        // If a Result Receiver did not exist, create a new one
        if (meterSubmissionReceiver == null) {
            meterSubmissionReceiver = new MeterSubmissionReceiver();
            getFragmentManager().beginTransaction()
                    .add(meterSubmissionReceiver, MeterSubmissionReceiver.class.getName())
                    .commit();
        }

        // Runs on every call, for a new or a found receiver, so results go to the current fragment
        // instance and not to a destroyed one.
        meterSubmissionReceiver.setFragment(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves currentSummary itself, not the arguments, so that edits made by a submit are kept.
        outState.putParcelable(CURRENT_SUMMARY, currentSummary);
        outState.putParcelable(CURRENT_ACCOUNT, currentAccount);
        outState.putBoolean(UPDATE_ALLOWED, updateAllowed);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_enter_meter_reading, container, false);
        customerName = (TextView) view.findViewById(R.id.customer_name_number);
        accountNumber = (TextView) view.findViewById(R.id.account_name_number);
        address = (TextView) view.findViewById(R.id.address);
        cityStateZip = (TextView) view.findViewById(R.id.city_state_zip);

        meterNumber = (TextView) view.findViewById(R.id.meter_reading_meter_number);
        registerNumber = (TextView) view.findViewById(R.id.meter_reading_register_number);
        previousReadingValue = (TextView) view.findViewById(R.id.meter_reading_previous_reading);
        previousreadingDate = (TextView) view.findViewById(R.id.meter_reading_previous_reading_date);
        readingValue = (FloatingEditText) view.findViewById(R.id.enter_meter_read_value);
        dateSpinner = (CustomDatePicker) view.findViewById(R.id.enter_meter_read_date_spinner);
        confirmReading = (CustomButton) view.findViewById(R.id.confirm_meter_read_button);
        cancelButton = (CustomButton) view.findViewById(R.id.cancel_button);
        confirmReadingReadOnly = (TextView) view.findViewById(R.id.enter_meter_read_no_submission_lbl);
        calendarImage = (ImageView) view.findViewById(R.id.calendar_image);
        UtilPrimaryColors.Companion.setSVGAsPrimaryColor(calendarImage);

        // A limit of 18 characters keeps a digit string below Long.MAX_VALUE (about 9.22e18), so
        // 999999999999999999 still parses in getReadingValue.
        readingValue.setMaxLength(18);

        setupListeners();

        return view;
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key, and the host activity decides what happens
                // next.
                getActivity().onBackPressed();
            }
        });
        confirmReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMeterReading();
            }
        });
    }

    @Override
    public String getPageName() {
        // Analytics page name, built from a section and a page identifier.
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "enterMeterReading");
    }

    /**
     * Attempts to submit the meter reading.
     */
    private void submitMeterReading() {
        // null means the field was empty (an inline error is already shown) or could not be read,
        // and nothing is sent.
        final Long readingValue = getReadingValue();
        if (readingValue != null) {
            final String validationMessage = validateReading(readingValue, currentSummary);
            // An empty or null message means the reading passed, and the value and chosen date are
            // stored on the summary before it is sent.
            if (UtilString.isNullOrEmpty(validationMessage)) {
                currentSummary.setUnprocessedMeterReading(readingValue);
                currentSummary.setUnprocessedReadingDate(UtilDate.toMillis(currentDate.getTime()));

                submitSummary(currentSummary);
                // Tracked with value 0; the path that confirms a warning tracks 1 instead.
                trackEventWithPageData("buttonClick", "Submit Reading", 0);
            } else if (!UtilConsumerReadValidation.isError(validationMessage)) {

                // A message that is not an error is a warning, so the user can still send after
                // saying yes. The dialog is skipped when the fragment has no activity.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    final ConfirmationDialogFragment confirmation =
                            ConfirmationDialogFragment.newInstance(
                                    getString(R.string.bill_pay_dialog_title_meter_reading_warning),
                                    validationMessage + " "
                                            + getString(R.string.bill_pay_dialog_meter_reading_warning_message),
                                    false,
                                    ConfirmationDialogFragment.Buttons.YES_NO);
                    confirmation.show(activity.getSupportFragmentManager(), CONFIRMATION_DIALOG_TAG);
                    // The yes/no result goes to the host activity, so the host must be an
                    // EnterMeterReadingActivity or this cast throws ClassCastException.
                    confirmation.setConfirmationDialogListener(((EnterMeterReadingActivity) getActivity()));
                }

            } else {
                // An error message blocks submitting until the user changes the reading.
                showMessageView(getString(R.string.bill_pay_dialog_title_meter_reading_error),
                        validationMessage, false, ERROR_DIALOG_TAG);
            }
        }
    }

    /**
     * Attempts to read the reading value from the input field.
     *
     * @return returns the value or null if it could not be determined
     */
    private Long getReadingValue() {
        // The view field is null until onCreateView runs.
        if (readingValue == null) {
            return null;
        }

        final Editable editableReadingValue = readingValue.getEditText().getEditableText();
        if (editableReadingValue == null) {
            return null;
        }

        final String rawReadingValue = editableReadingValue.toString();
        if (UtilString.isNullOrEmpty(rawReadingValue)) {
            // An empty field shows an inline error and takes focus, so the user sees what to fix.
            readingValue.setError(getString(R.string.bill_pay_dialog_meter_reading_error_message));
            readingValue.requestFocus();
            return null;
        } else {
            // Parses a signed decimal long; text that is not a number makes Long.valueOf throw
            // NumberFormatException.
            return Long.valueOf(rawReadingValue);
        }
    }

    private void bindAccount(final Account account) {
        customerName.setText(account.getDetail().getCustName());
        accountNumber.setText(getString(R.string.bill_pay_label_account) + " "
                + account.getSummary().getId().getAcctNbr());
        cityStateZip.setVisibility(View.VISIBLE);
        // City, state and ZIP are joined in the form "City, ST ZIP".
        cityStateZip.setText(account.getDetail().getCity() + ", " + account.getDetail().getState() + " "
                + account.getDetail().getZip());
    }

    private void bindSummary(final ConsumerReadMeterSummary finalSummary) {
        if (finalSummary == null) {
            return;
        }

        address.setText(finalSummary.getServiceLocationAddress());
        meterNumber.setText(finalSummary.getMeter() == null ?
                getString(R.string.bill_pay_not_available) : finalSummary.getMeter());
        registerNumber.setText(String.valueOf(finalSummary.getRegisterSet()));
        previousReadingValue.setText(String.valueOf(finalSummary.getPreviousMeterReading()));
        previousreadingDate.setText(DATE_FORMAT.format(finalSummary.getPreviousReadingDate()));
        // Defaults used when no branch below finds a reading: the field starts empty, and the null
        // check further down sets the date to today.
        String summaryMeterReading = "";
        Date summaryReadingDate = null;

        // Chooses what to prefill. With updates allowed, a pending unprocessed reading beats the
        // present one. Without updates, the present reading is shown read-only, and the
        // unprocessed one is used only when there is no present reading. For example, with
        // updateAllowed false and a present reading of 5120, the field shows "5120" in light gray
        // and the button, the field and the date picker are disabled.
        if (updateAllowed) {
            // If update is allowed, always show editable text
            readingValue.getEditText().setTextColor(Color.BLACK);
            if (finalSummary.getUnprocessedMeterReading() != null) {
                //unprocessed reading waiting to be submitted takes priority
                final Long unprocessedReading = finalSummary.getUnprocessedMeterReading();
                // Comparing the Long with 0 unboxes it, and a 0 leaves the field empty instead of
                // showing "0".
                summaryMeterReading =
                        unprocessedReading == 0 ? "" : String.valueOf(unprocessedReading);
                summaryReadingDate = UtilDate.toDate(finalSummary.getUnprocessedReadingDate());
            } else if (finalSummary.getPresentMeterReading() != null) {
                //if there is no unprocessed reading to be submitted, prefill the submitted reading
                final Long previousReading = finalSummary.getPresentMeterReading();
                summaryMeterReading =
                        previousReading == 0 ? "" : String.valueOf(previousReading);
                summaryReadingDate = UtilDate.toDate(finalSummary.getPresentReadingDate());
            }
        } else if (finalSummary.getPresentMeterReading() != null) {
            // Entries that are not editable will show as greyed out
            readingValue.getEditText().setTextColor(getContext().getResources().getColor(R.color.light_gray));
            //previously submitted reading takes priority
            final Long previousReading = finalSummary.getPresentMeterReading();
            summaryMeterReading =
                    previousReading == 0 ? "" : String.valueOf(previousReading);
            summaryReadingDate = UtilDate.toDate(finalSummary.getPresentReadingDate());

            // updateAllowed is false in this branch, so each call disables its control and the
            // read-only label becomes visible.
            confirmReading.setEnabled(updateAllowed);
            confirmReadingReadOnly.setVisibility(updateAllowed ? View.GONE : View.VISIBLE);
            readingValue.setEnabled(updateAllowed);
            readingValue.setFocusable(updateAllowed);
            dateSpinner.setEnabled(updateAllowed);
        } else if (finalSummary.getUnprocessedMeterReading() != null) {
            //if prevous consumer reading doesnt exist, prefill with unprocessed reading
            final Long unprocessedReading = finalSummary.getUnprocessedMeterReading();
            summaryMeterReading =
                    unprocessedReading == 0 ? "" : String.valueOf(unprocessedReading);
            summaryReadingDate = UtilDate.toDate(finalSummary.getUnprocessedReadingDate());
        }

        // With no stored date, the field starts at today.
        summaryReadingDate = (summaryReadingDate == null) ? new Date() : summaryReadingDate;
        setSummaryProperties(summaryMeterReading, summaryReadingDate);

        // Selectable dates range from the previous reading date up to today
        dateSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().beginTransaction();
                // Both bounds are computed on each click, so the upper bound follows the current
                // time even if the page stays open.
                final Calendar minDate = Calendar.getInstance();
                minDate.setTime(UtilDate.toDate(finalSummary.getPreviousReadingDate()));
                final Calendar maxDate = Calendar.getInstance();
                maxDate.setTimeInMillis(System.currentTimeMillis());

                // The picker opens on currentDate, which is the last date bound or picked.
                final DatePickerDialogFragment datepickerDialog = DatePickerDialogFragment.Companion.create(
                        currentDate.get(Calendar.YEAR),
                        currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH),
                        minDate,
                        maxDate);

                // The class-name tag lets onCreate find a restored picker and reattach this
                // listener.
                datepickerDialog.setListener(EnterMeterReadingFragment.this);
                datepickerDialog.show(EnterMeterReadingFragment.this.getFragmentManager(),
                        DatePickerDialogFragment.class.getName());
            }
        });
    }

    /**
     * previousMeterReading holds whichever reading bindSummary chose, which is not always a
     * previous one.
     */
    private void setSummaryProperties(final String previousMeterReading, final Date readingDate) {
        readingValue.setText(previousMeterReading);
        dateSpinner.setText(DATE_FORMAT.format(readingDate));
        // The existing Calendar is reused when the page is bound again, and only its time changes.
        if (currentDate == null) {
            currentDate = Calendar.getInstance();
        }
        currentDate.setTime(readingDate);
    }

    private void submitSummary(final ConsumerReadMeterSummary summary) {
        // The progress dialog stays open until onReceiveResult finds it by LOADING_DIALOG_TAG and
        // dismisses it.
        ProgressDialogFragment.newInstance(null, getString(R.string.generic_dialog_msg_loading), false)
                .show(getFragmentManager(), LOADING_DIALOG_TAG);

        final Intent intent = new Intent(getActivity(), ReadMeterService.class);
        intent.setAction("coop.nisc.android.core.intent.action.ACTION_SUBMIT_READ_METERS");
        // onActivityCreated sets the receiver, and the service reports its result code and bundle
        // through it.
        intent.putExtra("coop.nisc.android.core.ResultReceiver", meterSubmissionReceiver.receiver);
        intent.putExtra("ConsumerReadMeterData", summary);

        // The service is started, not bound, so its result comes back only through the receiver.
        getActivity().startService(intent);
    }

    /**
     * Runs through the validation logic for the reading and returns the
     * resulting outcome.
     *
     * @param reading New meter reading being entered.
     * @param summary Consumer meter reading summary containing relevant historical
     *                consumer read data.
     * @return Returns descriptive message indicating the resulting validation
     * message.
     */
    private static String validateReading(final Long reading, final ConsumerReadMeterSummary summary) {
        // Either null gives the fixed message "NULL", which the caller treats like any other
        // non-empty message.
        if (reading == null || summary == null) {
            return "NULL"; //NON-NLS
        }
        return UtilConsumerReadValidation.validateReading(reading, summary);
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        // Built from year, month and day only, so the time of day is local midnight, and that
        // millis value is what a submit sends.
        currentDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        dateSpinner.setText(DATE_FORMAT.format(currentDate.getTime()));
    }


    /**
     * If the dialog box is affirmed when asking for confirm regarding submission of low read message
     */
    public void confirmDialogYesClicked() {
        // Tracked with value 1 to mark a submit made after the warning.
        trackEventWithPageData("buttonClick", "Submit Reading With Warning", 1);

        // Reads the field again and sends without validating again; the date is whatever
        // currentDate holds at this moment.
        currentSummary.setUnprocessedMeterReading(getReadingValue());
        currentSummary.setUnprocessedReadingDate(UtilDate.toMillis(currentDate.getTime()));

        submitSummary(currentSummary);
    }

    /**
     * If the dialog box is cancelled when asking for confirm regarding submission of low read message
     */
    public void confirmDialogCanceled() {
    }

    /**
     * If the dialog box is denied when asking for confirm regarding submission of low read message
     */
    public void confirmDialogNoClicked() {
    }

    /**
     * Serves as a means of obtaining the result of {@link ReadMeterService} requests.
     */
    public static class MeterSubmissionReceiver extends BaseFragment implements DetachableResultReceiver.Receiver {
        /**
         * Result Receiver for the getting notified.
         */
        final DetachableResultReceiver receiver;

        /**
         * setFragment points this at the newest instance each time an EnterMeterReadingFragment
         * reaches onActivityCreated.
         */
        private EnterMeterReadingFragment fragment;

        /**
         * Default constructor.
         */
        public MeterSubmissionReceiver() {
            // Create a new handler for the result receiver
            receiver = new DetachableResultReceiver(new Handler());
            // A Handler made with no arguments uses the constructing thread's looper, so
            // onReceiveResult runs on the thread that created this receiver.
            receiver.setReceiver(this);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained across configuration changes, so the receiver object given to the service
            // stays the same one.
            setRetainInstance(true);
        }

        @Override
        public String getPageName() {
            // No page name, since this fragment is added without a view container.
            return null;
        }

        /**
         * Sets the fragment that should be notified of the asynchronous results.
         *
         * @param meterSubmissionActivity Fragment to notify.
         */
        void setFragment(EnterMeterReadingFragment meterSubmissionActivity) {
            // Called from onActivityCreated.
            this.fragment = meterSubmissionActivity;
        }

        @Override
        public void onReceiveResult(final int resultCode, final Bundle resultData) {
            // No fragment to notify, ignore the result
            if (fragment == null) {
                return;
            }
            // The target may be detached, which leaves no manager to search.
            if (fragment.getFragmentManager() != null) {
                final ProgressDialogFragment loadingDialog = (ProgressDialogFragment) fragment
                        .getFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            // Code 203 with a response that has no exception counts as success; any other 203
            // outcome only dismisses the loading dialog. Code 204 shows a generic error, and any
            // other code is ignored.
            switch (resultCode) {
                case 203:
                    final ConsumerReadMeterResponse response = resultData.getParcelable("ConsumerReadMeterResponse");
                    if (response != null && response.getException() == null) {
                        //setting result code 203 for EnterMeterReadingActivity instance
                        getActivity().setResult(203);
                        showMessageView(getString(R.string.generic_dialog_title_success),
                                getString(R.string.bill_pay_dialog_meter_reading), true, SUCCESS_DIALOG_TAG);
                    }
                    break;
                // The error dialog uses generic text and does not read anything from resultData.
                case 204:
                    showMessageView(getString(R.string.generic_dialog_title_error),
                            getString(R.string.bill_pay_dialog_meter_reading_error), true, ERROR_DIALOG_TAG);
                    break;
            }
        }
    }
}
