package coop.nisc.android.core.pojo.contactus

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a contact-us form is handled: what it creates, the service order function and type, and
 * the providers whose accounts may not use it.
 */
@Parcelize
data class ContactUsFormSettings(
    val action: FormAction? = null,
    val function: FunctionCode? = null,
    val soTypeCd: String? = null,
    val excludedProviders: List<String> = emptyList()
) : Parcelable
