/*
 * Lets the user enter up to four power-usage thresholds (hourly high/low, daily high/low) and
 * passes them on to EditSettingsActivity. onCreate reads the hosting activity's intent extras.
 * onCreateView binds the views and wires the listeners. onViewCreated fills the account card and
 * header and sets the first enabled state of the continue button. The fragment is itself the
 * TextWatcher for all four fields, so any edit re-runs the same check that enables continue. The
 * thresholds map is only filled when continue is tapped, right before it is sent along with the
 * original meters, service map and notification bundle.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.messenger.notification.PowerUsageNotification
import coop.nisc.android.core.ui.activity.EditSettingsActivity
import coop.nisc.android.core.ui.widget.CustomEditText
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilString
import java.util.ArrayList
import java.util.HashMap

class PowerUsageThresholdFragment : BaseFragment(), TextWatcher {

    private val selectedAccounts = ArrayList<Account>()
    private val selectedMeters = ArrayList<String>()
    /**
     * Keyed by the PowerUsageNotification constants; values are the raw field text, so a blank
     * field is stored as an empty string, not left out.
     */
    private val usageThresholds = HashMap<String, String>()

    private lateinit var thresholdsHeader: TextView

    private lateinit var accountDetailContainer: View
    private lateinit var customerName: TextView
    private lateinit var accountNameNumber: TextView
    private lateinit var address: TextView
    private var singleSelectedAccount: Account? = null

    private lateinit var hourlyHigh: CustomEditText
    private lateinit var hourlyLow: CustomEditText
    private lateinit var dailyHigh: CustomEditText
    private lateinit var dailyLow: CustomEditText
    private lateinit var continueButton: Button
    private lateinit var cancelButton: Button
    private lateinit var hourlyHighContainer: View
    private lateinit var hourlyLowContainer: View
    private lateinit var dailyHighContainer: View
    private lateinit var dailyLowContainer: View

    private lateinit var selectedAccountServiceMap: AccountServiceMap
    private lateinit var notificationInfo: Bundle

    override fun getPageName(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras fall back to an empty list, a new AccountServiceMap or an empty Bundle,
        // so later putExtra calls never get null for these. singleSelectedAccount stays null when
        // its extra is absent.
        activity?.intent?.let { intent ->
            selectedMeters.addAll(intent.getStringArrayListExtra("selectedMeters") ?: ArrayList())
            selectedAccountServiceMap = intent.getParcelableExtra("coop.nisc.android.core.AccountServiceMap") ?: AccountServiceMap()
            notificationInfo = intent.getBundleExtra("notificationInfo") ?: Bundle()
            singleSelectedAccount = intent.getParcelableExtra("coop.nisc.android.core.Account")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.activity_power_usage_select_threshold, container, false)

        thresholdsHeader = root.findViewById(R.id.thresholds_header)

        accountDetailContainer = root.findViewById(R.id.account_detail_card)
        customerName = root.findViewById(R.id.customer_name_number)
        accountNameNumber = root.findViewById(R.id.account_name_number)
        address = root.findViewById(R.id.address)

        hourlyHigh = root.findViewById(R.id.hourly_high_value)
        hourlyLow = root.findViewById(R.id.hourly_low_value)
        dailyHigh = root.findViewById(R.id.daily_high_value)
        dailyLow = root.findViewById(R.id.daily_low_value)
        continueButton = root.findViewById(R.id.continue_btn)
        cancelButton = root.findViewById(R.id.cancel_button)

        hourlyHighContainer = root.findViewById(R.id.hourly_high_container)
        hourlyLowContainer = root.findViewById(R.id.hourly_low_container)
        dailyHighContainer = root.findViewById(R.id.daily_high_container)
        dailyLowContainer = root.findViewById(R.id.daily_low_container)

        cancelButton = root.findViewById(R.id.cancel_button)

        setupListeners()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The account card is filled only when one account came in the intent; otherwise the null
        // check below hides the whole card.
        singleSelectedAccount?.let { selectedAccount ->
            customerName.text = selectedAccount.detail.custName
            accountNameNumber.text = getString(R.string.manage_notifications_account, selectedAccount.summary.id.acctNbr.toString())
            address.text = UtilAccount.buildAddress(selectedAccount)
        }

        if (singleSelectedAccount == null ) {
            accountDetailContainer.visibility = View.GONE
        }

        // With exactly one meter, for example ["M1"], the header names that meter. With several
        // meters the layout's own header text stays.
        if (selectedMeters.size == 1 && selectedMeters.isNotEmpty()) {
            thresholdsHeader.text = getString(R.string.manage_notifications_power_usage_threshold_header_single_meter, selectedMeters[0])
        }

        // The text watcher fires only on later edits, so the button state must be computed once
        // here from whatever text the fields start with.
        continueButton.isEnabled = atLeastOneThresholdSet(
            hourlyHigh.text.toString(),
            hourlyLow.text.toString(),
            dailyHigh.text.toString(),
            dailyLow.text.toString()
        )
    }

    private fun setupListeners() {
        continueButton.setOnClickListener {
            // Copies the current field text into usageThresholds first, so the intent below
            // carries what is on screen at the moment of the tap.
            setUsageThresholds()

            val intent = Intent(context, EditSettingsActivity::class.java)
            intent.putExtra("notificationInfo", notificationInfo)
            intent.putExtra("selectedMeters", selectedMeters)
            intent.putExtra("coop.nisc.android.core.AccountServiceMap", selectedAccountServiceMap)
            intent.putExtra("powerUsageThresholds", usageThresholds)
            // Started through the hosting activity, so the result goes to that activity's
            // onActivityResult, not to this fragment.
            activity?.startActivityForResult(intent, 135)
        }

        cancelButton.setOnClickListener {
            activity?.finish()
        }

        // All four fields share this fragment as their watcher, so editing any one of them
        // rechecks all four.
        hourlyHigh.addTextChangedListener(this)
        hourlyLow.addTextChangedListener(this)
        dailyHigh.addTextChangedListener(this)
        dailyLow.addTextChangedListener(this)

        // Tapping anywhere on a row moves focus to that row's input field.
        hourlyHighContainer.setOnClickListener {
            hourlyHigh.requestFocus()
        }

        hourlyLowContainer.setOnClickListener {
            hourlyLow.requestFocus()
        }

        dailyHighContainer.setOnClickListener {
            dailyHigh.requestFocus()
        }

        dailyLowContainer.setOnClickListener {
            dailyLow.requestFocus()
        }
    }

    private fun setUsageThresholds() {
        // All four keys are always written. For example, with only hourly high set to "5", the map
        // holds "5" plus three empty strings.
        usageThresholds[PowerUsageNotification.HOURLY_HIGH] = hourlyHigh.text.toString()
        usageThresholds[PowerUsageNotification.HOURLY_LOW] = hourlyLow.text.toString()
        usageThresholds[PowerUsageNotification.DAILY_HIGH] = dailyHigh.text.toString()
        usageThresholds[PowerUsageNotification.DAILY_LOW] = dailyLow.text.toString()
    }

    /**
     * Stops at the first value that UtilString treats as non-empty. For example, ("", "5", "", "")
     * returns true on the second value, and four empty strings return false.
     */
    fun atLeastOneThresholdSet(vararg thresholdValues: String): Boolean {
        for (str in thresholdValues) {
            if (!UtilString.isNullOrEmpty(str)) {
                return true
            }
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only the final text matters, which is why the other two watcher callbacks are left empty.
     */
    override fun afterTextChanged(s: Editable?) {
        continueButton.isEnabled = atLeastOneThresholdSet(
            hourlyHigh.text.toString(),
            hourlyLow.text.toString(),
            dailyHigh.text.toString(),
            dailyLow.text.toString()
        )
    }
}
