/*
 * Maps stored ids to statuses; OPEN and PARTIALLY_PAID are active, while PAID and CANCELED are
 * not.
 */
package coop.nisc.android.core.pojo.miscellaneousreceivable

/** State of a miscellaneous receivable invoice. The id is what the database stores. */
enum class InvoiceStatus(val id: Int, private val active: Boolean) {
    OPEN(1, true),
    PARTIALLY_PAID(2, true),
    PAID(3, false),
    CANCELED(4, false);

    /** True while the invoice still expects payment. */
    fun isActive(): Boolean = active

    companion object {
        /**
         * A null or unknown id gives null, not an exception.
         */
        @JvmStatic
        fun fromID(id: Int?): InvoiceStatus? = values().firstOrNull { it.id == id }
    }
}
