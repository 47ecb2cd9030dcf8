/*
 * Supports editing security hint questions. buildQuestionsToDisplay turns a list of question ids
 * into display rows, filling gaps from the reference map. permitSave compares the edited rows with
 * the original ones position by position. duplicateQuestions flags a non-empty id chosen twice.
 * NOTHING_SELECTED marks optional rows left empty and exempts them from the answer requirement in
 * permitSave.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.comparator.HintQuestionComparator
import coop.nisc.android.core.pojo.hintquestions.HintQuestion

class UtilHintQuestion {

    companion object {

        /**
         * Used as both the id and the question text of an optional row with no question.
         */
        val NOTHING_SELECTED = "Nothing Selected"

        fun buildQuestionsToDisplay(
            availableQuestions: ArrayList<String>,
            questionReferenceMap: LinkedHashMap<String, String>,
            requiredNumberOfHintQuestions: Int
        ): ArrayList<HintQuestion> {

            // One row is built per index up to the smaller of the two sizes.
            val size =
                kotlin.math.min(questionReferenceMap.size, availableQuestions.size)
            val results = ArrayList<HintQuestion>()
            val availableQuestionsMap = LinkedHashMap<String, String>()
            // A copy, so that removals leave the caller's map intact. LinkedHashMap keeps
            // reference order, so the fallback is the first question still unused.
            availableQuestionsMap.putAll(questionReferenceMap)
            // Order the question ids
            availableQuestions.sortWith(HintQuestionComparator())
            var required = true
            for (i in 0 until size) {
                // Example: with 2 required and size 3, rows 0 and 1 are required and row 2 is
                // optional.
                if (i >= requiredNumberOfHintQuestions) {
                    required = false
                }
                val qid = availableQuestions[i]
                val question = availableQuestionsMap[qid]
                val q: HintQuestion
                if (question != null) {
                    // A known id gets MASKED_ANSWER, a non-empty answer, so this row does not
                    // block permitSave.
                    q = HintQuestion(qid, question, MASKED_ANSWER, required)
                } else {
                    // An unknown id gives a required row the first unused question with a blank
                    // answer, and gives an optional row NOTHING_SELECTED.
                    val defaultQuestionMap = availableQuestionsMap.entries.elementAt(0)
                    val id = if (required) defaultQuestionMap.key else NOTHING_SELECTED
                    val defaultQuestion = if (required) defaultQuestionMap.value else NOTHING_SELECTED
                    q = HintQuestion(id, defaultQuestion, "", required)
                }
                results.add(q)

                // Removing the used id stops later fallback rows from reusing it. Removing
                // NOTHING_SELECTED changes nothing.
                availableQuestionsMap.remove(q.id)
            }

            return results
        }

        val MASKED_ANSWER = "●●●●●●●●●●"

        /**
         * Return true if at least one question was modified and every selected question has an answer.
         * Return false otherwise.
         */
        fun permitSave(modified: ArrayList<HintQuestion>?, original: ArrayList<HintQuestion>?): Boolean {
            val retry: Boolean

            if (modified == null || original == null) {
                return false
            } else if (modified.size != original.size) {
                return false
            } else {
                var modifiedFound = false
                val size = modified.size
                for (i in 0 until size) {
                    val modifiedHQ = modified[i]
                    val originalHQ = original[i]
                    // Any selected question with an empty answer ends the loop with false.
                    // Otherwise at least one row must differ by equals from its original.
                    if (modifiedHQ.question != NOTHING_SELECTED &&
                        modifiedHQ.answer.isEmpty()
                    ) {
                        return false
                    } else if (modifiedHQ != originalHQ) {
                        modifiedFound = true
                    }
                }
                retry = modifiedFound
            }

            return retry
        }

        /**
         * Validate if the user has chosen the same question more than once.
         *
         * @param availableQuestions is a list of question ids the user has answered.
         *
         * @return true iff the user selects the same question twice.
         * @return false iff no question is repeated.
         */
        fun duplicateQuestions(availableQuestions: ArrayList<String>?): Boolean {
            // Empty ids are skipped, so several blank slots never count as repeats. Example:
            // ["1","","","1"] returns true.
            var occurredMoreThanOnce = false
            var found = false

            if (availableQuestions == null) {
                occurredMoreThanOnce = false
            } else {
                val repeats = HashMap<String, Int>()
                for (qid in availableQuestions) {
                    // check for empty id first
                    if (qid.isNotEmpty()) {
                        val frequency: Int? = repeats[qid]
                        if (frequency == null) {
                            repeats[qid] = 0
                        } else {
                            found = true
                            break
                        }
                    }
                }
                occurredMoreThanOnce = found
            }

            return occurredMoreThanOnce
        }
    }
}
