/*
 * Ties each section's external name, the string that HomeGadgetInfo entries carry, to its title
 * and icon resources. The configuration and analytics share gadgetName, not the constant's name,
 * so changing a gadgetName string changes what that section is known by outside the app.
 */
package coop.nisc.android.core.pojo.gadget

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import coop.nisc.android.core.R

/**
 * The app's main sections: the name the configuration and analytics use, the title and the icon.
 */
enum class HomeGadgets(
    val gadgetName: String,
    @param:StringRes val titleResId: Int,
    @param:DrawableRes val iconResId: Int
) {
    /**
     * Uses the same icon as HOME_GADGET, so only the name and title set the two apart.
     */
    WELCOME_GADGET("welcome", R.string.gadget_title_welcome, R.drawable.ic_gadget_home),
    HOME_GADGET("home", R.string.gadget_title_home, R.drawable.ic_gadget_home),
    BILLING_GADGET("billing", R.string.gadget_title_billing, R.drawable.ic_gadget_billing),
    USAGE_ANALYSIS_GADGET("usageAnalysis", R.string.gadget_title_usage_analysis, R.drawable.ic_gadget_usage_analysis),
    DOCUMENTS("documents", R.string.gadget_title_documents, R.drawable.ic_gadget_documents),
    MANAGE_DEVICES("manageDevices", R.string.gadget_title_manage_devices, R.drawable.ic_gadget_manage_devices),
    CONTACT_US_GADGET("contactUs", R.string.gadget_title_contact_us, R.drawable.ic_gadget_contact_us),
    SETTINGS_GADGET("settings", R.string.gadget_title_settings, R.drawable.ic_gadget_settings);

    /** Java callers read the gadget name as getName(). */
    fun getName(): String = gadgetName
}
