/*
 * Holds one content string with its format, defaulting to empty plain text.
 */
package coop.nisc.android.core.pojo.settings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContentInfo(
    val type: RichContentType = RichContentType.TEXT,
    val content: String = ""
): Parcelable
