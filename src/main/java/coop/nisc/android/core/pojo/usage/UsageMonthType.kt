/*
 * Lists three month kinds: current, last year and last month.
 */
package coop.nisc.android.core.pojo.usage

enum class UsageMonthType
{
    CURRENT,
    LAST_YEAR,
    LAST_MONTH
}
