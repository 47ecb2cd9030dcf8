package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.database.repository.AccountRepository
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.pojo.servicelocation.GenericAddress
import coop.nisc.android.core.ui.activity.DispatchCommentActivity
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilString
import coop.nisc.android.core.util.UtilUI

/**
 * Binds one outage card per PowerOutage. Blank fields hide their whole label/value row.
 */
class PowerOutageAdapter
/**
 * Initializes the power outage adapter used in displaying power outage details
 *
 * @param powerOutages The power outage objects used in binding to the views below (one view per objects)
 * @param context      The context used for sizing, resources and opening dispatch comments
 * @param isCurrent    If the outages are active or past (cached)
 */(
  val powerOutages: ArrayList<PowerOutage>, val context: Context,
  val isCurrent: Boolean = false
) : RecyclerView.Adapter<PowerOutageAdapter.OutageViewHolder>() {

  // This value is in dp and is converted to pixels on each bind of the last item.
  private val OUTAGE_CARDVIEW_SHADOW_PADDING: Int = 30

  lateinit var accountRepository: AccountRepository

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutageViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.power_outage_object, parent, false)
    // The repository is assigned here and used in onBindViewHolder. RecyclerView always creates a
    // holder before binding it, so the lateinit is set before it is read.
    accountRepository =
      SmartHubToothpick.getInjector().getInstance(AccountRepository::class.java)
    return OutageViewHolder(view)
  }

  override fun onBindViewHolder(holder: OutageViewHolder, position: Int) {
    // Add padding to the bottom so the card view shadow does not get cut off by the recycler view
    if (position == powerOutages.size - 1) {
      val pixelsPadding =
        UtilUI.getDPForValue(OUTAGE_CARDVIEW_SHADOW_PADDING, context)
      holder.view.setPadding(0, 0, 0, pixelsPadding)
    } else {
      holder.view.setPadding(0, 0, 0, 0)
    }

    val powerOutage = powerOutages[position]

    setIfNotEmptyOtherwiseRemoveView(powerOutage.outageNumber, holder.referenceNumber)
    setIfNotEmptyOtherwiseRemoveView(powerOutage.account, holder.account)

    // Set service address. Hide if it's empty
    var serviceAddress: String = ""
    // The outage's account string is matched against each stored account number converted to a
    // string, and the first match wins. With no match the address stays empty and its row is
    // hidden.
    if (!powerOutage.account.isBlank()) {
      val accounts = accountRepository.getAccounts(null)
      for(account in accounts) {
        if (account.summary.id.acctNbr.toString() == powerOutage.account) {
          serviceAddress = UtilAccount.buildAddress(account)
          break
        }
      }
    }
    setIfNotEmptyOtherwiseRemoveView(serviceAddress, holder.serviceAddress)
    // The report row's visibility and text are set again just below from timeOff. That later step
    // is what decides the row.
    setIfNotEmptyOtherwiseRemoveView(powerOutage.timeOff.toString(), holder.reportDate)

    val reportDate = powerOutage.timeOff
    val restoreDate = powerOutage.timeOn
    val etrDate = powerOutage.etrDateTime

    if (reportDate != null) {
      holder.reportDate.visibility = View.VISIBLE
      (holder.reportDate.findViewById<View>(R.id.value) as TextView).text =
        UtilDate.getDateFromMillis(
          reportDate,
          UtilDate.getDefaultDateTimeInstance()
        )
    } else {
      holder.reportDate.visibility = View.GONE
    }

    if (restoreDate != null) {
      holder.restoreDate.visibility = View.VISIBLE
      (holder.restoreDate.findViewById<View>(R.id.value) as TextView).text =
        UtilDate.getDateFromMillis(
          restoreDate,
          UtilDate.getDefaultDateTimeInstance()
        )
    } else {
      holder.restoreDate.visibility = View.GONE
    }

    // The estimated restore time appears only for current outages. Past outages always hide it,
    // even when the date exists.
    if (isCurrent && etrDate != null) {
      holder.etrDate.visibility = View.VISIBLE
      (holder.etrDate.findViewById<View>(R.id.value) as TextView).text =
        UtilDate.getDateFromMillis(
          etrDate,
          UtilDate.getDefaultDateTimeInstance()
        )
    } else {
      holder.etrDate.visibility = View.GONE
    }

    if (powerOutage.hasSmartHubNote) {
      holder.dispatchCommentIndicator.visibility = View.VISIBLE
    } else {
      holder.dispatchCommentIndicator.visibility = View.GONE
    }

    holder.view.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        // Items without a SmartHub note are not clickable in effect: the tap does nothing. The
        // outage number is passed under the "outageId" extra.
        if (powerOutage.hasSmartHubNote) {
          val intent = Intent(context, DispatchCommentActivity::class.java)
          intent.putExtra("outageId", powerOutage.outageNumber)
          context.startActivity(intent)
        }
      }
    })
  }

  /**
   * If the string to set is not empty put it on the view's textview. Otherwise remove the view
   * completely from the layout.
   *
   * @param stringToSet The string to set to the view if not empty
   * @param view        The view to modify
   */
  private fun setIfNotEmptyOtherwiseRemoveView(stringToSet: String?, view: View) {
    if (UtilString.isNullOrEmpty(stringToSet)) {
      // the textview view must be in GONE state as there is no value for it
      view.visibility = View.GONE
    } else {
      // the textview view must be visible since there is a value for it
      view.visibility = View.VISIBLE
      (view.findViewById<View>(R.id.value) as TextView).text = stringToSet
    }
  }

  override fun getItemCount(): Int {
    // Both branches give the list size, so an empty list yields 0 items.
    return if (powerOutages.size > 0) {
      powerOutages.size
    } else {
      0
    }
  }

  /**
   * Format the given service location address for display. If the first line in the address is
   * empty the entire address is treated as empty.
   *
   * @param address The address to format
   * @return The address formatted as a string
   */
  fun formatServiceLocationAddress(address: GenericAddress): String {
    // If addr1 is empty, the whole address comes back as an empty string even when city, state or
    // zip are present. Null parts otherwise become empty text around the fixed separators.
    return if (TextUtils.isEmpty(address.addr1)) {
      ""
    } else {
      java.lang.StringBuilder().append(UtilString.emptyIfNull(address.addr1))
        .append("\n").append(UtilString.emptyIfNull(address.city))
        .append(", ").append(UtilString.emptyIfNull(address.state))
        .append(" ").append(UtilString.emptyIfNull(address.zip))
        .toString()
    }
  }

  class OutageViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    val referenceNumber: View = view.findViewById(R.id.reference_number)
    val account: View = view.findViewById(R.id.account)
    val serviceAddress: View = view.findViewById(R.id.service_address)
    val reportDate: View = view.findViewById(R.id.report_date)
    val restoreDate: View = view.findViewById(R.id.restore_date)
    val etrDate: View = view.findViewById(R.id.estimated_restore_time)
    val dispatchCommentIndicator: TextView =
      view.findViewById(R.id.comment_indicator_message)

    /**
     * The labels are the same for every outage, so they are set once per holder instead of on
     * every bind.
     */
    init {
      // Set the labels for every outage item in the current list
      (referenceNumber.findViewById<View>(R.id.identifier) as TextView)
        .setText(R.string.contact_power_outage_reference_number)
      (account.findViewById<View>(R.id.identifier) as TextView)
        .setText(R.string.contact_power_outage_account)
      (serviceAddress.findViewById<View>(R.id.identifier) as TextView)
        .setText(R.string.contact_power_outage_service_address)
      (reportDate.findViewById<View>(R.id.identifier) as TextView)
        .setText(R.string.contact_power_outage_report_date)
      (restoreDate.findViewById<View>(R.id.identifier) as TextView)
        .setText(R.string.contact_power_outage_restore_date)
      (etrDate.findViewById<View>(R.id.identifier) as TextView)
        .setText(R.string.contact_power_outage_estimated_restore_date)
      dispatchCommentIndicator.setText(R.string.contact_dispatch_comments_indicator_message)
    }
  }
}
