/*
 * Marks whether a content string is plain text or HTML.
 */
package coop.nisc.android.core.pojo.settings

enum class RichContentType{
    TEXT,
    HTML
}
