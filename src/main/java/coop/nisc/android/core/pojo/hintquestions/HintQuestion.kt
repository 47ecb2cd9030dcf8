/*
 * Holds one hint question's id, text, answer and required flag.
 */
package coop.nisc.android.core.pojo.hintquestions

data class HintQuestion(
    var id: String,
    var question: String,
    var answer: String,
    var required: Boolean
)
