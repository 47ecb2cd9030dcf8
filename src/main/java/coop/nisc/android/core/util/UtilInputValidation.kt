package coop.nisc.android.core.util

object UtilInputValidation {

    private val CANADIAN_PROVINCES = setOf(
        "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT",
    )
    private val US_ZIP = Regex("^\\d{5}(-?\\d{4})?$")
    private val CANADIAN_ZIP = Regex("^[ABCEGHJ-NPRSTVXY]\\d[ABCEGHJ-NPRSTV-Z] ?\\d[ABCEGHJ-NPRSTV-Z]\\d$", RegexOption.IGNORE_CASE)

    /** Whether [state] is a Canadian province or territory code, whose addresses take postal codes. */
    @JvmStatic
    fun isCanadianZip(state: String?): Boolean = state != null && state.trim().uppercase() in CANADIAN_PROVINCES

    /** 12345 or 12345-6789 (with or without the dash). */
    @JvmStatic
    fun validateUsZip(zip: String?): Boolean = zip != null && US_ZIP.matches(zip.trim())

    /** A Canadian postal code such as K1A 0B1. */
    @JvmStatic
    fun validateCanadianZip(zip: String?): Boolean = zip != null && CANADIAN_ZIP.matches(zip.trim())
}
