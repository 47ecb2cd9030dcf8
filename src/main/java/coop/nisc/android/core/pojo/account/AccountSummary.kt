/*
 * AccountSummary holds one account's balances, due amounts, service and provider text, disconnect
 * and bank-draft state, prepaid figures and messages, and can be passed through an Android Parcel.
 * writeToParcel writes each property in a fixed order and Creator.createFromParcel reads them back
 * in exactly that order, so both lists must change together. Nullable Longs are written as a 0/1
 * presence int followed by the value, Booleans as 0/1 ints, BigDecimals as Serializable objects,
 * and the message map as a count followed by name/value pairs. isDnp, isDisconnectedOrPending and
 * needsReconnect derive disconnect state from dnpSw and agreementStatus, while equals and hashCode
 * cover every constructor property, including the two @Transient ones.
 */
package coop.nisc.android.core.pojo.account

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.payment.NiscEAcct
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.HashMap

/**
 * NOTE!!! When adding fields to this class you must update writeToParcel and
 * AccountSummary.Creator to write and read the field from the parcel.
 */
@Mockable
data class AccountSummary(
        @Embedded
        var id: AccountId,
        var isDefaultCostomer: Boolean = false,
        var accountBalance: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var totalAmtDue: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var totalDueTimestamp: Long? = null,
        var consClassCd: String = "",
        var isUncollectible: Boolean = false,
        var agreementStatus: Long,
        var invoiceGroupNumber: Long? = null,
        var invoiceGroupMaster: Boolean = false,
        var primaryServiceLocation: String = "0",
        var service: String,
        var serviceDesc: String,
        var providerDesc: String,
        var bankCd: Long? = null,
        var prenotSw: String? = null,
        var dnpSw: String,
        var bankDraftTimestamp: Long = 0,
        var eftCancelTimeStamp: Long = 0,
        var numberReturnedChecks: Long = 0,
        var reconnectFee: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var reconnectMinDue: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var prepaidAvgDailyAmt: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var prepaidNoticeBalance: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var prepaidMtrDaysRemaining: String = "0",
        var accountDescription: String = "",
        var prepaidArrangementAmount: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        var prepaidArrangementPercent: BigDecimal = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
        @Deprecated("As of SHW WEB API Version 10. Use accountMessageMap instead. To build a message that contains all messages in the mapuse UtilAccount.buildAccountMessage(Account account).")
        var accountMessage: String? = null,
        var accountMessageMap: HashMap<MessageType, String> = hashMapOf(),
        var reconnectMinDueMsg: String = "",
        var persAcctNbr: Long,
        var isPrintedBillOn: Boolean,
        var gatewayLocationId: String? = null,
        @Transient var recurringPaymentMethod: NiscEAcct? = null,
        @Transient var out: Boolean = false
) : Parcelable {

    // No-argument constructor that fills each required parameter with an empty or zero value.
    // Because dnpSw is "Y", an instance built here reports isDnp and isDisconnectedOrPending as
    // true until dnpSw is changed, and printed bills start switched on.
    constructor() : this(
            id = AccountId(),
            service = "",
            serviceDesc = "",
            providerDesc = "",
            agreementStatus = 0,
            dnpSw = "Y",
            bankDraftTimestamp = 0,
            eftCancelTimeStamp = 0,
            numberReturnedChecks = 0,
            persAcctNbr = 0,
            isPrintedBillOn = true
    )

    //Determine if Account is reconnect only
    val isDnp: Boolean get() = "Y".equals(dnpSw, true)
    // True when dnpSw is "Y" in any letter case, or when agreementStatus is at or above
    // Account.PENDING_DISCONNECT_CODE, so every higher status counts too. With dnpSw "N", a status
    // equal to that code gives true and a status one below it gives false.
    val isDisconnectedOrPending: Boolean get() = isDnp || agreementStatus >= Account.PENDING_DISCONNECT_CODE
    // if isDnp but with pending disconnect status, needs reconnect
    fun needsReconnect(): Boolean = isDnp && agreementStatus == Account.PENDING_DISCONNECT_CODE


    //Determine if Recurring payment is canceled
    fun isRecurringPaymentMethodCanceled(): Boolean {
        // Returns true only when a recurring payment method is set and its cancelDate is non-null,
        // non-zero and strictly earlier than System.currentTimeMillis(), so cancelDate is compared
        // as epoch milliseconds. A cancel date of 0 is treated as not cancelled, and a future
        // cancel date gives false until that moment passes.
        return if (recurringPaymentMethod != null &&
                (recurringPaymentMethod!!.cancelDate != null
                        && (recurringPaymentMethod!!.cancelDate != 0L
                        && recurringPaymentMethod!!.cancelDate!! < System.currentTimeMillis()))
        ) {
            true
        } else {
            false
        }
    }


    // Returns 0 because the parcel written below carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the read order in Creator.createFromParcel. Inserting, removing or
    // reordering one write shifts every later read onto the wrong bytes, so a field added to the
    // class needs a matching write and read at the same position.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as a nested Parcelable. Creator reads it back with this class's class loader and
        // asserts that it is non-null.
        dest.writeParcelable(id, flags)
        dest.writeInt(if (isDefaultCostomer) 1 else 0)
        dest.writeSerializable(accountBalance)
        dest.writeSerializable(totalAmtDue)
        // A presence int goes first so the reader knows whether a long follows. For example, 42 is
        // written as int 1 then long 42, while null is written as int 0 alone. Creator checks that
        // int before calling readLong.
        totalDueTimestamp?.let { dest.run {
            writeInt(1)
            writeLong(it)
        }} ?: dest.writeInt(0)
        dest.writeString(consClassCd)
        dest.writeInt(if (isUncollectible) 1 else 0)
        dest.writeLong(agreementStatus)
        invoiceGroupNumber?.let { dest.run {
            writeInt(1)
            writeLong(it)
        }} ?: dest.writeInt(0)
        dest.writeInt(if (invoiceGroupMaster) 1 else 0)
        dest.writeString(primaryServiceLocation)
        dest.writeString(service)
        dest.writeString(serviceDesc)
        dest.writeString(providerDesc)
        // Uses the same presence encoding as totalDueTimestamp. Creator tests `!= 0` here instead
        // of `== 0`, which gives the same result.
        bankCd?.let { dest.run {
            writeInt(1)
            writeLong(it)
        }} ?: dest.writeInt(0)
        // prenotSw may be null; writeString accepts null and readString returns null, so no
        // presence flag is needed.
        dest.writeString(prenotSw)
        dest.writeString(dnpSw)
        dest.writeLong(bankDraftTimestamp)
        dest.writeLong(eftCancelTimeStamp)
        dest.writeLong(numberReturnedChecks)
        // BigDecimals are written as Serializable, which keeps both the unscaled value and the
        // scale. That matters because BigDecimal.equals treats 0.00 and 0 as different, so a value
        // with scale 2 must come back with scale 2 for equals to hold after a round trip.
        dest.writeSerializable(reconnectFee)
        dest.writeSerializable(reconnectMinDue)
        dest.writeSerializable(prepaidAvgDailyAmt)
        dest.writeSerializable(prepaidNoticeBalance)
        dest.writeString(prepaidMtrDaysRemaining)
        dest.writeString(accountDescription)
        dest.writeSerializable(prepaidArrangementAmount)
        dest.writeSerializable(prepaidArrangementPercent)
        // The deprecated accountMessage is still written and read back as a nullable string, so it
        // survives parceling next to accountMessageMap.
        dest.writeString(accountMessage)
        // The entry count is written first so Creator knows how many name/value pairs to read.
        // Keys are written by enum name and rebuilt into a new HashMap, so iteration order here
        // has no effect on the result.
        dest.writeInt(accountMessageMap.size)
        for ((k, v) in accountMessageMap) {
            dest.writeString(k.name)
            dest.writeString(v)
        }
        dest.writeString(reconnectMinDueMsg)
        dest.writeLong(persAcctNbr)
        dest.writeInt(if (isPrintedBillOn) 1 else 0)
        dest.writeString(gatewayLocationId)
        // The payment method may be null. writeParcelable records null so that readParcelable on
        // the other side returns null.
        dest.writeParcelable(recurringPaymentMethod, flags)
        dest.writeInt(if (out) 1 else 0)
    }

    companion object {
        const val COLOUMN_NAME_ACCOUNT_BALANCE = "accountBalance"
        const val COLOUMN_NAME_TOTAL_AMOUNT_DUE = "total_amount_due"
        const val COLOUMN_NAME_UNCOLLECTIBLE = "uncollectible"
        const val COLOUMN_NAME_CONS_CLASS_CD = "cons_class_cd"
        const val COLOUMN_NAME_AGREEMENT_STATUS = "agreement_status"
        const val COLOUMN_NAME_PRIMARY_LOC_NBR = "primarySrvLocNbr"
        const val COLOUMN_NAME_SERVICE_TYPE = "service_type"
        const val COLOUMN_NAME_SERVICE_DESC = "service_desc"
        const val COLOUMN_NAME_PROVIDER_DESC = "providerDesc"
        const val COLOUMN_NAME_DNP_SW = "dnp_sw"
        const val COLOUMN_NAME_BANK_DRAFT = "bankDrfDt"
        const val COLOUMN_NAME_NUMBER_RETURNED_CHECKS = "number_returned_checks"
        const val COLOUMN_NAME_RECONNECT_FEE = "reconnect_fee"
        const val COLOUMN_NAME_RECONNECT_MIN_DUE = "reconnect_min_due"
        const val COLOUMN_NAME_PREPAID_AVG_DAILY_AMT = "prepaid_avg_daily_amt"
        const val COLOUMN_NAME_PREPAID_NOTICE_BALANCE = "prepaidNoticeBalance"
        const val COLOUMN_NAME_PREPAID_MTR_DAYS_REMAINING = "prepaid_mtr_days_remaining"
        const val COLOUMN_NAME_PREPAID_AGREEMENT_AMT = "agreementAmount"
        const val COLOUMN_NAME_PREPAID_AGREEMENT_PERCENT = "agreementPercent"
        const val COLOUMN_NAME_DEFAULT_CUSTOMER = "defaultCustomer"
        const val COLOUMN_NAME_DUE_DATE = "due_date"
        const val COLOUMN_NAME_ACCOUNT_MESSAGE = "accountMessage"
        const val COLOUMN_NAME_ACCOUNT_MESSAGE_MAP = "accountMessageMap"
        const val COLOUMN_NAME_PERS_ACCT_NBR = "pers_acct_nbr"
        const val COLOUMN_NAME_PRINTED_BILLS_ON = "printed_bills_on"
        const val COLOUMN_NAME_GATEWAY_LOCATION = "gatewayLocation"

        @JvmField
        val CREATOR: Parcelable.Creator<AccountSummary> = Creator()
    }

    // Compares every constructor property in the same set that hashCode uses, including out and
    // recurringPaymentMethod. BigDecimal properties use BigDecimal.equals, so 1.0 and 1.00 make
    // two summaries unequal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSummary) return false

        if (id != other.id) return false
        if (isDefaultCostomer != other.isDefaultCostomer) return false
        if (accountBalance != other.accountBalance) return false
        if (totalAmtDue != other.totalAmtDue) return false
        if (totalDueTimestamp != other.totalDueTimestamp) return false
        if (consClassCd != other.consClassCd) return false
        if (isUncollectible != other.isUncollectible) return false
        if (agreementStatus != other.agreementStatus) return false
        if (invoiceGroupNumber != other.invoiceGroupNumber) return false
        if (invoiceGroupMaster != other.invoiceGroupMaster) return false
        if (primaryServiceLocation != other.primaryServiceLocation) return false
        if (service != other.service) return false
        if (serviceDesc != other.serviceDesc) return false
        if (providerDesc != other.providerDesc) return false
        if (bankCd != other.bankCd) return false
        if (prenotSw != other.prenotSw) return false
        if (dnpSw != other.dnpSw) return false
        if (bankDraftTimestamp != other.bankDraftTimestamp) return false
        if (eftCancelTimeStamp != other.eftCancelTimeStamp) return false
        if (numberReturnedChecks != other.numberReturnedChecks) return false
        if (reconnectFee != other.reconnectFee) return false
        if (reconnectMinDue != other.reconnectMinDue) return false
        if (prepaidAvgDailyAmt != other.prepaidAvgDailyAmt) return false
        if (prepaidNoticeBalance != other.prepaidNoticeBalance) return false
        if (prepaidMtrDaysRemaining != other.prepaidMtrDaysRemaining) return false
        if (accountDescription != other.accountDescription) return false
        if (prepaidArrangementAmount != other.prepaidArrangementAmount) return false
        if (prepaidArrangementPercent != other.prepaidArrangementPercent) return false
        if (accountMessage != other.accountMessage) return false
        if (accountMessageMap != other.accountMessageMap) return false
        if (reconnectMinDueMsg != other.reconnectMinDueMsg) return false
        if (persAcctNbr != other.persAcctNbr) return false
        if (isPrintedBillOn != other.isPrintedBillOn) return false
        if (gatewayLocationId != other.gatewayLocationId) return false
        if (recurringPaymentMethod != other.recurringPaymentMethod) return false
        if (out != other.out) return false

        return true
    }

    // Folds each property into the result with a multiplier of 31, in the same order as equals.
    // Null values add 0 and Booleans add 1 or 0. Because out is folded last, two summaries that
    // differ only in out get hashes that differ by exactly 1.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (isDefaultCostomer) 1 else 0)
        result = 31 * result + accountBalance.hashCode()
        result = 31 * result + totalAmtDue.hashCode()
        result = 31 * result + (totalDueTimestamp?.hashCode() ?: 0)
        result = 31 * result + consClassCd.hashCode()
        result = 31 * result + (if (isUncollectible) 1 else 0)
        result = 31 * result + agreementStatus.hashCode()
        result = 31 * result + (invoiceGroupNumber?.hashCode() ?: 0)
        result = 31 * result + (if (invoiceGroupMaster) 1 else 0)
        result = 31 * result + primaryServiceLocation.hashCode()
        result = 31 * result + service.hashCode()
        result = 31 * result + serviceDesc.hashCode()
        result = 31 * result + providerDesc.hashCode()
        result = 31 * result + (bankCd?.hashCode() ?: 0)
        result = 31 * result + (prenotSw?.hashCode() ?: 0)
        result = 31 * result + dnpSw.hashCode()
        result = 31 * result + bankDraftTimestamp.hashCode()
        result = 31 * result + eftCancelTimeStamp.hashCode()
        result = 31 * result + numberReturnedChecks.hashCode()
        result = 31 * result + reconnectFee.hashCode()
        result = 31 * result + reconnectMinDue.hashCode()
        result = 31 * result + prepaidAvgDailyAmt.hashCode()
        result = 31 * result + prepaidNoticeBalance.hashCode()
        result = 31 * result + prepaidMtrDaysRemaining.hashCode()
        result = 31 * result + accountDescription.hashCode()
        result = 31 * result + prepaidArrangementAmount.hashCode()
        result = 31 * result + prepaidArrangementPercent.hashCode()
        result = 31 * result + (accountMessage?.hashCode() ?: 0)
        result = 31 * result + accountMessageMap.hashCode()
        result = 31 * result + reconnectMinDueMsg.hashCode()
        result = 31 * result + persAcctNbr.hashCode()
        result = 31 * result + (if (isPrintedBillOn) 1 else 0)
        result = 31 * result + (gatewayLocationId?.hashCode() ?: 0)
        result = 31 * result + (recurringPaymentMethod?.hashCode() ?: 0)
        result = 31 * result + (if (out) 1 else 0)
        return result
    }


    // Rebuilds a summary by reading values in the order writeToParcel wrote them. Named arguments
    // are evaluated left to right, so the order of these arguments is the read order. The `!!`
    // calls throw if a non-nullable property was stored as null.
    class Creator: Parcelable.Creator<AccountSummary> {
        override fun createFromParcel(source: Parcel):AccountSummary {
            return AccountSummary(
                    id = source.readParcelable<AccountId>(AccountSummary::class.java.classLoader)!!,
                    isDefaultCostomer = source.readInt() != 0,
                    accountBalance = source.readSerializable()!! as BigDecimal,
                    totalAmtDue = source.readSerializable()!! as BigDecimal,
                    totalDueTimestamp = if(source.readInt() == 0) null else source.readLong(),
                    consClassCd = source.readString()!!,
                    isUncollectible = source.readInt() != 0,
                    agreementStatus = source.readLong(),
                    invoiceGroupNumber = if(source.readInt() == 0) null else source.readLong(),
                    invoiceGroupMaster = source.readInt() != 0,
                    primaryServiceLocation = source.readString()!!,
                    service = source.readString()!!,
                    serviceDesc = source.readString()!!,
                    providerDesc = source.readString()!!,
                    bankCd = if (source.readInt() != 0) source.readLong() else null,
                    prenotSw = source.readString(),
                    dnpSw = source.readString()!!,
                    bankDraftTimestamp = source.readLong(),
                    eftCancelTimeStamp = source.readLong(),
                    numberReturnedChecks = source.readLong(),
                    reconnectFee = source.readSerializable()!! as BigDecimal,
                    reconnectMinDue = source.readSerializable()!! as BigDecimal,
                    prepaidAvgDailyAmt = source.readSerializable()!! as BigDecimal,
                    prepaidNoticeBalance = source.readSerializable()!! as BigDecimal,
                    prepaidMtrDaysRemaining = source.readString()!!,
                    accountDescription = source.readString()!!,
                    prepaidArrangementAmount = source.readSerializable()!! as BigDecimal,
                    prepaidArrangementPercent = source.readSerializable()!! as BigDecimal,
                    accountMessage = source.readString(),
                    accountMessageMap =  hashMapOf<MessageType, String>().apply {
                        // The count written by writeToParcel decides how many pairs follow; a
                        // count of 0 leaves the map empty.
                        val count = source.readInt()
                        for(i in 0 until count){
                            // The key string is read before the value because arguments are
                            // evaluated left to right, which matches the name-then-value write
                            // order. MessageType.valueOf throws IllegalArgumentException if the
                            // name matches no constant.
                            put(MessageType.valueOf(source.readString()!!), source.readString()!!)
                        }
                    },
                    reconnectMinDueMsg = source.readString()!!,
                    persAcctNbr = source.readLong(),
                    isPrintedBillOn = source.readInt() != 0,
                    gatewayLocationId = source.readString(),
                    recurringPaymentMethod = source.readParcelable(AccountSummary::class.java.classLoader),
                    out = source.readInt() != 0
            )
        }
        /**
         * Returns an array of the requested size with every slot null, for the parcel framework to
         * fill.
         */
        override fun newArray(size: Int): Array<AccountSummary?> {
            return arrayOfNulls(size)
        }
    }
}
