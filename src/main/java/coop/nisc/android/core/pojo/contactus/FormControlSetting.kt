package coop.nisc.android.core.pojo.contactus

/**
 * One input control of a contact-us form: its label, whether it is required and its options.
 */
data class FormControlSetting(
    val label: String? = null,
    val required: Boolean = false,
    val options: List<String> = emptyList()
)
