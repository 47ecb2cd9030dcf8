/*
 * Turns a list of NiscEAcct payment methods into RecyclerView rows and can append an "add new"
 * entry when the adapter is built. The constructor copies the given list into
 * updatedPaymentMethods, and both item counting and binding read from that copy. Binding gives
 * each row one of four looks: the add entry, an unexpired card, an expired card shown in red, or a
 * checking account. Tapping any bound row posts an UpdatePaymentMethodEvent on the bus. ViewHolder
 * caches its views and the layout's text colors so a recycled row can restore them.
 */
package coop.nisc.android.core.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.otto.Bus
import coop.nisc.android.core.R
import coop.nisc.android.core.event.payment.UpdatePaymentMethodEvent
import coop.nisc.android.core.pojo.payment.CreditCardType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import coop.nisc.android.core.util.UtilPayment
import coop.nisc.android.core.util.UtilPrimaryColors
import java.util.Calendar

class PaymentMethodAdapter(
  private val context: Context,
  private val paymentMethods: ArrayList<NiscEAcct>,
  private val bus: Bus,
  private val showAddNew: Boolean
) : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

  private val SHORT_AMEX_DISPLAY_NAME = "Amex"
  /**
   * A working copy, so the add entry can be appended without changing the caller's paymentMethods
   * list.
   */
  private var updatedPaymentMethods = ArrayList<NiscEAcct>()

  init {
    updatedPaymentMethods.addAll(paymentMethods)
    if (showAddNew) {
      // The add row is recognized later only by its companyID matching the localized
      // add_new_payment string. cardSw is set to false so isCardSw is non-null and the row gets
      // bound.
      val addPayment = NiscEAcct()
      addPayment.companyID = context.getString(R.string.add_new_payment)
      addPayment.setCardSw(false)
      updatedPaymentMethods.add(addPayment)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.payment_gadget_container, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The current time. A card counts as unexpired only when now is before its parsed expiration
    // date.
    val calendar = Calendar.getInstance()

    val niscEAcct: NiscEAcct = updatedPaymentMethods[position]
    val isCardSwitch: Boolean? = niscEAcct.isCardSw()

    // A row whose isCardSw is null gets no binding and no click listener, so a recycled holder
    // keeps whatever it showed last.
    if (isCardSwitch != null) {
      // set information depending on if it's an add method object, card or checking
      if (niscEAcct.companyID.equals(context.getString(R.string.add_new_payment))) {
        // This branch must come before the others. Otherwise the add entry, which has cardSw
        // false, would fall through to the checking layout.
        holder.identifier.setText(R.string.bill_pay_label_add_payment_method)
        holder.icon.setImageResource(R.drawable.ic_add_pay_method)

        // set information not visible
        holder.type.visibility = View.GONE
        holder.accountNumber.visibility = View.GONE
        holder.description.visibility = View.GONE
      } else if (isCardSwitch &&
        calendar.before(UtilPayment
          .getExpDateFromString(niscEAcct.getAccount().getExpireMthYr()))
      ) {
        // set icon depending on if it's a card or bank acct
        holder.icon.setImageResource(R.drawable.ic_credit_card)
        // set identifier
        holder.identifier.setText(R.string.bill_pay_label_payment_identifier_card)
        holder.type.setText(getDisplayForCardMethod(niscEAcct))
        // Restores the colors captured in ViewHolder, because a recycled holder may still carry
        // the red set by the expired branch.
        holder.type.setTextColor(holder.defaultTypeColors)
        holder.accountNumber.setTextColor(holder.defaultAccountNumberColors)
        holder.accountNumber
          .setText(
            UtilPayment.getShortenedMaskedNumber(niscEAcct.getAccount().getMaskedNbr())
          )
        holder.description.setText(niscEAcct.getAccount().description)

        // set information is visible
        holder.type.visibility = View.VISIBLE
        holder.accountNumber.visibility = View.VISIBLE
        holder.description.visibility = View.VISIBLE
      } else if (isCardSwitch) {
        // set icon depending on if it's a card or bank acct
        holder.icon.setImageResource(R.drawable.ic_credit_card)
        // set identifier
        holder.identifier.setText(R.string.bill_pay_label_payment_identifier_card)
        // Shows the same card text with a suffix, for example "Amex: EXPIRED" for an AMX card.
        holder.type.setText(getDisplayForCardMethod(niscEAcct) + ": EXPIRED")
        holder.accountNumber
          .setText(
            UtilPayment.getShortenedMaskedNumber(niscEAcct.getAccount().getMaskedNbr())
          )
        // Red overrides the text colors here. The other branches reset them from the cached
        // defaults.
        holder.type.setTextColor(context.getResources().getColor(R.color.red))
        holder.accountNumber.setTextColor(context.getResources().getColor(R.color.red))
        holder.description.setText(niscEAcct.getAccount().description)

        // set information is visible
        holder.type.visibility = View.VISIBLE
        holder.accountNumber.visibility = View.VISIBLE
        holder.description.visibility = View.VISIBLE
      } else {
        // set icon depending on if it's a card or bank acct
        holder.icon.setImageResource(R.drawable.ic_check)
        // set identifier
        holder.identifier.setText(R.string.bill_pay_label_payment_identifier_checking)
        // Checking rows use the shared helper directly, so they never get the Amex shortening.
        holder.type.setText(UtilPayment.getDisplayForPaymentMethod(niscEAcct))
        holder.type.setTextColor(holder.defaultTypeColors)
        holder.accountNumber.setTextColor(holder.defaultAccountNumberColors)
        holder.accountNumber
          .setText(
            UtilPayment.getShortenedMaskedNumber(niscEAcct.getAccount().getMaskedNbr())
          )
        holder.description.setText(niscEAcct.getAccount().description)

        // set information is visible
        holder.type.visibility = View.VISIBLE
        holder.accountNumber.visibility = View.VISIBLE
        holder.description.visibility = View.VISIBLE
      }
      // A new listener is set on each bind and captures this position's niscEAcct, so tapping a
      // recycled row posts the account it currently shows.
      holder.view.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          bus.post(UpdatePaymentMethodEvent(niscEAcct))
        }
      })
    }
  }

  /**
   * Returns "Amex" when the account's credit card type string names the AMX constant, otherwise
   * the general display text. Enum valueOf throws IllegalArgumentException if the string matches
   * no CreditCardType constant.
   */
  private fun getDisplayForCardMethod(paymentMethod: NiscEAcct): String {

    // Check if amex type
    if (CreditCardType.valueOf(paymentMethod.getAccount().getCreditCardType())
        === CreditCardType.AMX
    ) {
      return SHORT_AMEX_DISPLAY_NAME
    } else {
      return UtilPayment.getDisplayForPaymentMethod(paymentMethod)
    }
  }

  override fun getItemCount(): Int {
    // Includes the appended add row when showAddNew is true. For example, three methods plus the
    // add row gives 4.
    return updatedPaymentMethods.size
  }

  class ViewHolder(internal var view: View) : RecyclerView.ViewHolder(view) {
    internal var icon: ImageView
    internal var identifier: TextView
    internal var type: TextView
    internal var accountNumber: TextView
    internal var description: TextView
    internal var defaultTypeColors: ColorStateList
    internal var defaultAccountNumberColors: ColorStateList

    init {
      // Tints the icon background to the primary color. The background must be a GradientDrawable,
      // or the cast below throws ClassCastException.
      UtilPrimaryColors.setSVGAsPrimaryColor(view.findViewById<ImageView>(R.id.payment_icon_background))
      val gradientDrawable: GradientDrawable =
        view.findViewById<ImageView>(R.id.payment_icon_background).getBackground() as GradientDrawable
      gradientDrawable.setColor(Color.parseColor(UtilPrimaryColors.getPrimaryColor()))
      icon = view.findViewById(R.id.payment_icon_image)
      identifier = view.findViewById(R.id.payment_identifier)
      type = view.findViewById(R.id.payment_type)
      accountNumber = view.findViewById(R.id.payment_account_number)
      description = view.findViewById(R.id.payment_description)
      // Captured once at inflation, before any bind changes them, so these are the layout's own
      // colors.
      defaultTypeColors = type.textColors
      defaultAccountNumberColors = accountNumber.textColors
    }
  }
}
