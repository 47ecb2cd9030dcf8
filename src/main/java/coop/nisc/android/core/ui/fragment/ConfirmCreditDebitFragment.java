/*
 * Shows a read-only summary of a card payment account before the user confirms it. newInstance
 * stores the account in the fragment arguments, and onAttach takes the host activity as the
 * listener. onCreateView finds each row's entry view and sets its label, and onActivityCreated,
 * which runs after the views exist, fills the rows from the account. The confirm button reads the
 * account from the arguments again and hands it to the listener.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.payment.NiscEAcct;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilPayment;
import coop.nisc.android.core.util.UtilString;

public class ConfirmCreditDebitFragment extends BaseFragment {

    /**
     * Root of the inflated layout, kept so setupLabels can find each row's label.
     */
    private View root;

    private TextView firstNameView;
    private TextView lastNameView;
    private TextView address1View;
    private TextView address2View;
    private TextView cityView;
    private TextView stateView;
    private TextView zipView;
    private TextView cardTypeView;
    private TextView descriptionView;
    private TextView cardNumberView;
    private TextView expirationDate;

    /**
     * Set in onAttach from the host activity; the confirm button calls it.
     */
    ConfirmCreditDebitListener listener;

    public ConfirmCreditDebitFragment() {
        // Required empty Public constructor
    }

    public interface ConfirmCreditDebitListener {
        void confirmButtonClicked(NiscEAcct acct);
    }

    /**
     * The account travels as a parcelable argument so it is available again if the fragment is
     * recreated.
     */
    public static ConfirmCreditDebitFragment newInstance(NiscEAcct acct) {
        ConfirmCreditDebitFragment fragment = new ConfirmCreditDebitFragment();
        Bundle args = new Bundle();
        args.putParcelable("coop.nisc.android.core.NiscEAcct", acct);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // if you fail here, you haven't implemented ConfirmCreditDebitListener
        try {
            // A host that does not implement the listener fails here at attach time, with a
            // clearer message than a later call would give.
            listener = (ConfirmCreditDebitListener) activity;
        } catch(ClassCastException cce) {
            throw new ClassCastException("activity must implement ConfirmCreditDebitListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding waits for this callback because the entry views are only assigned in
        // onCreateView, which runs before it.
        bindAccount();
    }

    @Override
    public String getPageName() {
        return UtilAnalytics.INSTANCE.buildPageView("billPay", "confirmCreditDebit");
    }

    private void bindAccount() {
        NiscEAcct acct = getArguments().getParcelable("coop.nisc.android.core.NiscEAcct");

        firstNameView.setText(acct.getAccount().getFirstName());
        lastNameView.setText(acct.getAccount().getLastName());
        address1View.setText(acct.getAccount().getAddr1());
        address2View.setText(acct.getAccount().getAddr2());
        cityView.setText(acct.getAccount().getCity());
        stateView.setText(acct.getAccount().getState());
        zipView.setText(acct.getAccount().getZip());

        cardTypeView.setText(UtilPayment.getDisplayForPaymentMethod(acct));

        // A masked number from the account is preferred; when it is null or empty one is built
        // from the full number, and the result is stored back on the account object before it is
        // displayed.
        String maskedNumber = acct.getAccount().getMaskedNbr();
        if(UtilString.isNullOrEmpty(maskedNumber)) {
            maskedNumber = UtilPayment.maskNumber(acct.getAccount().getActualNbr());
        }
        acct.getAccount().setMaskedNbr(maskedNumber);
        cardNumberView.setText(maskedNumber);

        setExpirationDate(acct);

        descriptionView.setText(acct.getAccount().getDescription());
    }

    private void setExpirationDate(NiscEAcct acct) {
        // The combined month-year value is split by digit count: 71234 has five digits, so its
        // month is padded to "07" and the text reads "07/1234". 121234 has six digits and reads
        // "12/1234", while a six-digit value starting with 0, such as 051234, drops that zero and
        // reads "5/1234". Any other length shows only "/".
        String expMthYr = String.valueOf(acct.getAccount().getExpireMthYr());
        String month = "";
        String year = "";
        // Handle single digit month case
        if(expMthYr.length() == 5) {
            month = "0" + expMthYr.substring(0,1);
            year = expMthYr.substring(1, 5);
        } else if(expMthYr.length() == 6) {
            month = expMthYr.charAt(0) == '0' ? expMthYr.substring(1, 2) : expMthYr.substring(0, 2);
            year = expMthYr.substring(2, 6);
        }
        expirationDate.setText(month + "/" + year);
    }

    /**
     * Every row includes the same label and entry ids, so each label is reached through its row id
     * first, and each gets a trailing colon.
     */
    private void setupLabels() {
        ((TextView) root.findViewById(R.id.first_name).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_first_name) + ":");
        ((TextView) root.findViewById(R.id.last_name).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_last_name) + ":");
        ((TextView) root.findViewById(R.id.address_1).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_address_1) + ":");
        ((TextView) root.findViewById(R.id.address_2).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_address_2) + ":");
        ((TextView) root.findViewById(R.id.city).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_city) + ":");
        ((TextView) root.findViewById(R.id.state).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_label_state) + ":");
        ((TextView) root.findViewById(R.id.zip).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_zip) + ":");
        ((TextView) root.findViewById(R.id.description).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_description) + ":");
        ((TextView) root.findViewById(R.id.card_number).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_hint_card_number) + ":");
        ((TextView) root.findViewById(R.id.expiration_date).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_label_expiration_date) + ":");
        ((TextView) root.findViewById(R.id.card_type).findViewById(R.id.label))
                .setText(getString(R.string.bill_pay_label_card_type) + ":");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_confirm_credit_debit_fragment, container, false);

        // Entry views are looked up inside their row because the ids repeat across rows; a lookup
        // from the root alone would return the first matching row's view.
        firstNameView = root.findViewById(R.id.first_name).findViewById(R.id.entry);
        lastNameView = root.findViewById(R.id.last_name).findViewById(R.id.entry);
        address1View = root.findViewById(R.id.address_1).findViewById(R.id.entry);
        address2View = root.findViewById(R.id.address_2).findViewById(R.id.entry);
        cityView = root.findViewById(R.id.city).findViewById(R.id.entry);
        stateView = root.findViewById(R.id.state).findViewById(R.id.entry);
        zipView = root.findViewById(R.id.zip).findViewById(R.id.entry);
        descriptionView = root.findViewById(R.id.description).findViewById(R.id.entry);
        cardNumberView = root.findViewById(R.id.card_number).findViewById(R.id.entry);
        expirationDate = root.findViewById(R.id.expiration_date).findViewById(R.id.entry);
        cardTypeView = root.findViewById(R.id.card_type).findViewById(R.id.entry);

        setupLabels();

        Button continueBtn = root.findViewById(R.id.continue_btn);
        continueBtn.setText(getString(R.string.bill_pay_btn_confirm));
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inherited tracking call gets the label Confirm, and then the listener
                // receives the account read back from the arguments.
                trackButtonClickWithPageData("Confirm");
                listener.confirmButtonClicked((NiscEAcct) getArguments().getParcelable("coop.nisc.android.core.NiscEAcct"));
            }
        });

        return root;
    }
}
