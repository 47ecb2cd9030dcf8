/*
 * Three prompting policies: never, once, or periodically.
 */
package coop.nisc.android.core.pojo.bill

/** Whether, and how often, members are asked to give up paper bills. */
enum class PaperBillsPrompt {
    NEVER,
    ONCE,
    PERIODICALLY
}
