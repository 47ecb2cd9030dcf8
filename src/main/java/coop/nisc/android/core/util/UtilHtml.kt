package coop.nisc.android.core.util

import android.text.Spanned
import androidx.core.text.HtmlCompat

object UtilHtml {

    private val IMAGE_TAG = Regex("<img\\b[^>]*>", RegexOption.IGNORE_CASE)

    /** HTML as styled text with the usual blank lines between paragraphs and blocks. */
    @JvmStatic
    fun spanHtmlComfy(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** HTML as styled text with blocks separated by single line breaks. */
    @JvmStatic
    fun spanHtmlCompact(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)

    @JvmStatic
    fun removeHtmlImageTags(html: String): String = html.replace(IMAGE_TAG, "")

    /** The plain text of [html]: tags dropped, entities such as &amp; decoded. */
    @JvmStatic
    fun removeHtmlTags(html: String?): String =
        if (html == null) "" else spanHtmlCompact(html).toString().trim()
}
