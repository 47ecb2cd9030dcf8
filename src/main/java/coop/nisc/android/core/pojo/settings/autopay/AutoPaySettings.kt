/*
 * Holds auto-pay screen and prompt content and whether checks and cards are accepted, and turns
 * the prompt into plain text that shows a given balance as currency.
 */
package coop.nisc.android.core.pojo.settings.autopay

import android.os.Parcelable

import coop.nisc.android.core.pojo.settings.ContentInfo
import coop.nisc.android.core.pojo.settings.RichContentType
import coop.nisc.android.core.pojo.settings.SmarthubSetting
import coop.nisc.android.core.util.UtilCurrency
import coop.nisc.android.core.util.UtilHtml

import java.math.BigDecimal

import kotlinx.parcelize.Parcelize

@Parcelize
data class AutoPaySettings(
    val screenText: ContentInfo = ContentInfo(RichContentType.TEXT, ""),
    val promptText: ContentInfo = ContentInfo(RichContentType.TEXT, ""),
    val checksAccepted: Boolean = false,
    val cardsAccepted: Boolean = false
): SmarthubSetting(),
    Parcelable{

    // Plain prompt text with the "[amount]" placeholder replaced by the formatted balance
    fun getFormattedPromptText(balanceDueAmt: BigDecimal): String {
        // Tags are stripped first even when the type is TEXT, so the placeholder is searched in
        // plain text only.
        return UtilHtml.removeHtmlTags(promptText.content).let {
            // The currency is formatted only when the placeholder is present.
            if(it.contains("[amount]")){
                val formattedAmt = UtilCurrency.formatCurrency(balanceDueAmt)
                // Every occurrence is replaced, so "Pay [amount] by [amount]" shows the formatted
                // balance twice.
                it.replace("[amount]", formattedAmt)
            }else it
        }
    }

}
