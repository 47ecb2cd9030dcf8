/*
 * Turns a stored id back into a system; fromID never gives null, so an unknown id such as 7 reads
 * as UTILITY.
 */
package coop.nisc.android.core.pojo.industry

/** The back-office system that holds an account. The id is stored in the database. */
enum class SystemOfRecord(val id: Int) {
    UTILITY(1),
    TELECOM(2);

    companion object {
        /** An unknown id gives UTILITY. */
        @JvmStatic
        fun fromID(id: Int): SystemOfRecord = values().firstOrNull { it.id == id } ?: UTILITY
    }
}
