/*
 * Shows an account's round-up enrollment details and past contributions in a RecyclerView, and
 * handles enroll and unenroll requests. onCreate reads the account, RoundUp and eligibility flag
 * from the host activity's intent, plus the coop setting for the history table. onResume then
 * either builds the adapter at once or loads contribution history through RoundUpViewModel,
 * rebuilding the adapter when the load succeeds or fails. Button taps arrive as GenericBusEvent
 * tasks on the bus: ENROLL opens the enrollment activity and UNENROLL shows a confirmation dialog.
 */
package coop.nisc.android.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.roundUp.RoundUp
import coop.nisc.android.core.pojo.roundUp.RoundUpContribution
import coop.nisc.android.core.ui.activity.RoundUpEnrollmentActivity
import coop.nisc.android.core.ui.adapter.RoundUpContributionAdapter
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment
import coop.nisc.android.core.util.UtilAnalytics
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import coop.nisc.android.core.viewmodel.RoundUpViewModel
import java.util.ArrayList

class RoundUpEnrollmentDetailsFragment : BaseFragment() {
	companion object {
		/**
		 * Task values compared against GenericBusEvent.task in enrollmentClicked.
		 */
		val ENROLL = "enroll"
		val UNENROLL = "unenroll"
	}

	private val ERROR_LOADING_HISTORY = "errorLoadingHistory"
	/**
	 * Tags passed as the last argument to show or showMessageView to identify the confirmation
	 * dialog and the unenroll result messages.
	 */
	private val UNENROLL_CONFIRMATION = "unenrollConfirmation"
	private val UNENROLL_SUCCESS = "unenrollSuccess"
	private val UNENROLL_ERROR = "unenrollError"

	private var accountInScope: Account? = null
	private var roundUp: RoundUp? = null
	/**
	 * Stays null until onResume or the history callbacks assign it, and is never assigned when the
	 * history table is hidden.
	 */
	private var pastContributions: ArrayList<RoundUpContribution>? = null
	private var eligible = true
	private lateinit var contributionList: RecyclerView
	private var showHistoryTable: Boolean = true

	private lateinit var roundUpViewModel: RoundUpViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		accountInScope = activity?.intent?.getParcelableExtra("coop.nisc.android.core.Account")
		roundUp = activity?.intent?.getParcelableExtra<RoundUp>("roundUp")
		// Defaults to true when the intent has no eligibility extra.
		eligible = activity?.intent?.getBooleanExtra("roundupEligibility", true)!!

		// The coop setting replaces the default only when the round-up settings exist and the flag
		// is non-null.
		showHistoryTable = coopConfiguration.settings.mobileRoundupSettings?.shouldDisplayContributionHistoryTable ?: showHistoryTable
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = inflater.inflate(R.layout.round_up_enrollment_details, container, false)
		contributionList = view.findViewById(R.id.past_contributions_list)
		return view
	}

	override fun onResume() {
		super.onResume()
		roundUpViewModel = ViewModelProvider(this).get(RoundUpViewModel::class.java)

		// With the table hidden, the adapter is built with history off. With no RoundUp there is
		// nothing to query, so an empty list is shown. Otherwise history is fetched and the
		// adapter is built in its callbacks.
		if (!showHistoryTable) {
			handleContributions(false)
		} else if (roundUp == null) {
			pastContributions = ArrayList<RoundUpContribution>()
			handleContributions()
		} else {
			getPastContributions()
		}

		// Checked on every resume, after the contribution list is set up.
		if (roundUpViewModel.unenrolling()) {
		  unEnroll()
        }
	}

	/**
	 * Replaces any previous adapter with a new one. Skipped when the fragment has no context,
	 * which leaves the list without an adapter.
	 */
	private fun handleContributions(showHistory: Boolean = true) {
		if (context != null) {
			val adapter = RoundUpContributionAdapter(context!!, accountInScope, roundUp, pastContributions, showHistory, eligible, coopConfiguration.settings, bus)
			contributionList.adapter = adapter
			contributionList.itemAnimator = DefaultItemAnimator()
			contributionList.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.HORIZONTAL))
		}
	}

	@Subscribe
	fun enrollmentClicked(event: GenericBusEvent) {
		val task = event.task

		// Any other task value is ignored.
		if (task == ENROLL) {
			enroll()
		} else if (task == UNENROLL) {
			unEnrollDialog()
		}
	}

	private fun enroll() {
		trackButtonClickWithPageData("Clicked Round Up Enroll Button")
		val intent = Intent(context, RoundUpEnrollmentActivity::class.java)
		intent.putExtra("coop.nisc.android.core.Account", accountInScope)
		intent.putExtra("roundUp", roundUp)

		// Request code for the round up enrollment screen
		activity?.startActivityForResult(intent, 134)
	}

	/**
	 * Does nothing when there is no host activity. The program name falls back to a default string
	 * when the coop setting is missing.
	 */
	private fun unEnrollDialog() {
		val manager = activity?.supportFragmentManager ?: return
		val title = getString(R.string.round_up_error_unenroll_confirmation_title)
		val message = getString(R.string.round_up_error_unenroll_confirmation_message, coopConfiguration?.settings?.mobileRoundupSettings?.programName ?: getString(R.string.round_up_default_program_name))
		val confirmationDialog = ConfirmationDialogFragment.newInstance(title, message, false)
		confirmationDialog.show(manager, UNENROLL_CONFIRMATION)
	}

	/**
	 * The request carries one account number. If accountInScope is null, no request is made and no
	 * adapter is set.
	 */
	fun getPastContributions() {
		val accountNbrs = ArrayList<String>()
		accountInScope?.let {
		    accountNbrs.add(accountInScope!!.summary.id.acctNbr.toString())
			// The observer is tied to this fragment's lifecycle. On success a null result becomes
			// an empty list. On error the adapter is built with whatever pastContributions already
			// held, which is null on a first load.
			roundUpViewModel.getRoundUpHistory(accountNbrs)
                .observe(this,
                    LoadableResourceObserver(
                        onSuccess = {
                            pastContributions = ArrayList()
                            pastContributions!!.addAll(it.orEmpty())
                            handleContributions()
                            removeLoadingView()
                        },
                        onError = {
                            removeLoadingView()
                            handleContributions()
                        },
                        onLoading = {
                            showLoadingView()
                        }
                    )
                )
		}
    }

	/**
	 * The click is tracked even when roundUp is null, but the unenroll request is only sent when a
	 * RoundUp is present.
	 */
	fun unEnroll() {
		trackButtonClickWithPageData("Clicked Round Up Unenroll Button")
		roundUp?.let {
		    roundUpViewModel.unEnrollRoundUp(roundUp!!)
                .observe(this,
                    LoadableResourceObserver(
                        onSuccess = {
                            showMessageView(getString(R.string.round_up_unenroll_success_title), getString(R.string.round_up_unenroll_success_message, coopConfiguration?.settings?.mobileRoundupSettings?.programName ?: getString(R.string.round_up_default_program_name)), true, UNENROLL_SUCCESS)
                            // Result code reporting a successful unenrollment
                            activity?.setResult(1200)
                            removeLoadingView()
                        },
                        onError = {
                            showMessageView(getString(R.string.generic_dialog_title_error), getString(R.string.round_up_error_unenroll_message, coopConfiguration?.settings?.mobileRoundupSettings?.programName ?: getString(R.string.round_up_default_program_name)), false, UNENROLL_ERROR)
                            removeLoadingView()
                        },
                        onLoading = {
                            showLoadingView()
                        }
                    )

                 )
        }
    }

	/**
	 * Page name attached to the analytics calls made by this fragment.
	 */
	override fun getPageName(): String {
		return UtilAnalytics.buildPageView("billPay", "roundUpDetails")
	}
}
