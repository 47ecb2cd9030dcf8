/*
 * The two ways a read total can be expressed, KWH or COST.
 */
package coop.nisc.android.core.pojo.usage

enum class ReadTotalType {
    KWH, COST
}
