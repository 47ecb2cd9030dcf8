/*
 * Turns a stored id back into a layout; fromID gives null for a null id or for one outside 1 to 5.
 */
package coop.nisc.android.core.pojo.location

/** How an address is laid out. The id is what the database stores. */
enum class AddressFormat(val id: Int) {
    STANDARD(1),
    PO_BOX(2),
    RURAL_ROUTE(3),
    MILITARY(4),
    FOREIGN(5);

    companion object {
        @JvmStatic
        fun fromID(id: Int?): AddressFormat? = values().firstOrNull { it.id == id }
    }
}
