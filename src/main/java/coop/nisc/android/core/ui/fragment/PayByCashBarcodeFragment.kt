/*
 * Shows a cash-payment barcode for the account passed in the hosting activity's intent. onCreate
 * sets up the view model and its observer first, then reads the account. onCreateView binds the
 * views, and onViewCreated fills in the fee disclosure and terms text from the coop settings. It
 * then asks the view model for a barcode key built from the account number. When the LiveData
 * delivers that key, the observer clears the loading view and draws it as a CODE_128 bitmap with
 * its digits below. A failed load or a failed encoding shows the same error message.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.util.UtilHtml
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.PayByCashViewModel

class PayByCashBarcodeFragment : BaseFragment() {

    private lateinit var payByCashViewModel: PayByCashViewModel

    private lateinit var convenienceFeeDisclosure: TextView
    private lateinit var termsAndConditions: TextView
    private lateinit var barcodeImage: ImageView
    private lateinit var vanillaLogo: ImageView
    private lateinit var barcodeNumberTextView: TextView

    private var selectedAccount: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the account is read, so payByCashViewModel is initialized by the time
        // onViewCreated calls generateBarcodeKey. The fragment itself, not its view, is the
        // lifecycle owner for the observer.
        setupObserver()
        // If the intent has no such extra, selectedAccount stays null and no barcode is ever
        // requested.
        selectedAccount = activity?.intent?.getParcelableExtra("coop.nisc.android.core.Account")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.incomm_barcode, container, false)

        convenienceFeeDisclosure = v.findViewById(R.id.incomm_convenience_fee)
        termsAndConditions = v.findViewById(R.id.incomm_terms_and_conditions)
        barcodeImage = v.findViewById(R.id.barcode_image)
        vanillaLogo = v.findViewById(R.id.vanilla_logo)
        barcodeNumberTextView = v.findViewById(R.id.barcode_number)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null setting leaves whatever text the layout already holds.
        coopConfiguration.settings.payByCashIncommConvenienceFeeDisclosure?.also {
            convenienceFeeDisclosure.text = it
        }

        coopConfiguration.settings.payByCashIncommTermsAndConditions?.also {
            // The setting is treated as HTML, with a bold black label prepended before UtilHtml
            // turns it into styled text.
            val text =
                "<font color=\"black\"><b>TERMS & CONDITIONS: </b></font>" + it
            termsAndConditions.text = UtilHtml.spanHtmlComfy(text)
            // Without this movement method, links inside the spanned terms text would not respond
            // to taps.
            termsAndConditions.movementMethod = LinkMovementMethod.getInstance()
        }

        // A null anywhere in this chain skips the request, so neither the loading view nor the
        // barcode appears.
        selectedAccount?.summary?.id?.acctNbr?.also {
            payByCashViewModel.generateBarcodeKey(it.toString())
        }

    }

    private fun createBarcode(barcodeNumber: String) {
        try {
            val mWriter = BarcodeEncoder()
            // Any exception thrown while encoding, for example from input CODE_128 cannot
            // represent, is caught below instead of crashing the screen.
            val barcode = mWriter.encodeBitmap(barcodeNumber, BarcodeFormat.CODE_128, 0, 0)
            barcodeImage.setImageBitmap(barcode)
            barcodeNumberTextView.text = barcodeNumber
        } catch (e: Exception) {
            // The exception message may be null, so an empty string is logged in its place.
            Log.e("Barcode Creation Error:", e.message ?: "")
            showMessageView(
                getString(R.string.generic_dialog_title_error),
                getString(R.string.pay_by_cash_barcode_error_creating_barcode),
                true
            )
        }
    }

    /**********************************************************************************************
     * Setup the LiveData observers
     *
     */
    private fun setupObserver() {
        payByCashViewModel =
            ViewModelProviders.of(this).get(PayByCashViewModel::class.java)
        // The observer takes its callbacks in the order success, error, then loading.
        payByCashViewModel.getBarCodeLiveData().observe(this,
            LoadableResourceObserver(
                { barCode: String? ->
                    this.removeLoadingView()
                    // A null key only clears the loading view and leaves the barcode image empty.
                    barCode?.also {
                        createBarcode(it)
                    }
                },
                {
                    this.removeLoadingView()
                    showMessageView(
                        getString(R.string.generic_dialog_title_error),
                        getString(R.string.pay_by_cash_barcode_error_creating_barcode),
                        true
                    )
                },
                this::showLoadingView
            ))
    }

    /**********************************************************************************************
     * Returns standard page name for analytics
     *
     */
    override fun getPageName(): String {
        return UtilAnalytics.buildPageView(
            "billPay",
            "payByCashBarcode"
        )
    }

}
