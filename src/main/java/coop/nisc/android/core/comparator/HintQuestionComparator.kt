/*
 * Ids that parse as a Long come first in numeric order, for example "2" before "10", where plain
 * string order would put "10" first. All other ids follow in string order, so "abc" comes after
 * "7".
 */
package coop.nisc.android.core.comparator

/** Orders hint-question ids: numeric ids by value, others alphabetically after them. */
class HintQuestionComparator : Comparator<String> {
    override fun compare(first: String, second: String): Int {
        val firstNumber = first.toLongOrNull()
        val secondNumber = second.toLongOrNull()
        return when {
            firstNumber != null && secondNumber != null -> firstNumber.compareTo(secondNumber)
            firstNumber != null -> -1
            secondNumber != null -> 1
            else -> first.compareTo(second)
        }
    }
}
