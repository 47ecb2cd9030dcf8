/*
 * toString yields only the name, so two customers who share a name look alike in the spinner.
 */
package coop.nisc.android.core.pojo.hintquestions

/**
 * A customer the user may set hint questions for; shown in a spinner by its name.
 */
data class CustomerNameAndNumber(
    val name: String,
    val customerNumber: Long
) {
    override fun toString(): String = name
}
