/*
 * Validates payment and contact form input, returning true when a value passes. The text-field
 * validators follow one pattern: on failure they request focus and set a string-resource error on
 * the view, and on success they clear it. Because each failing call takes focus, the last failing
 * validator a caller runs ends up holding focus. The spinner, state and date checks only return a
 * Boolean and leave the views untouched. stripSeparators is shared by the phone check and is also
 * public for callers.
 */
package coop.nisc.android.core.util

import android.app.Activity
import android.content.Context
import android.widget.Spinner

import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.activity.hideKeyboard
import coop.nisc.android.core.ui.widget.CustomDatePicker
import coop.nisc.android.core.ui.widget.FloatingEditText
import coop.nisc.android.core.ui.widget.FloatingSpinner

import java.util.Calendar

class UtilForm {

    companion object {

        const val MAX_DESCRIPTION_LENGTH = 50

        /**
         * The check runs on stripSeparators output, so "(555) 123-4567" passes with 10 digits.
         * With ">=", longer numbers such as 11 digits also pass.
         */
        private const val VALID_PHONE_NUMBER_LENGTH = 10

        /**
         * Passed only as a format argument into the error text of validateCharacters. The actual
         * check is done by UtilPayment.nameContainsInvalidSpecialCharacters.
         */
        private const val INVALID_CHARACTERS = "][^\$|?+(){};%@!&=<>\"/\\"

        fun validateExpDate(monthSpinner: Spinner, yearSpinner: Spinner): Boolean {
            // Both selected items are parsed as Int, so a non-numeric item throws
            // NumberFormatException.
            val month = monthSpinner.selectedItem.toString().toInt()
            val year = yearSpinner.selectedItem.toString().toInt()
            val now = Calendar.getInstance()
            // Calendar.MONTH is zero-based, and the +1 makes it match a one-based month value.
            val currentMonth = now[Calendar.MONTH] + 1
            val currentYear = now[Calendar.YEAR]
            // Example: if the current month is 3, month 3 of this year passes and month 2 fails.
            // Any later year passes whatever the month.
            if (year < currentYear) {
                return false
            } else if (year == currentYear) {
                return month >= currentMonth
            }

            return true
        }

        fun validateName(context: Context, nameView: FloatingEditText): Boolean {
            val name = nameView.text
            // The emptiness check runs first, so an empty name gets the last-name message rather
            // than the special-character one.
            if (UtilString.isNullOrEmpty(name)) {
                nameView.requestFocus()
                nameView.error =
                    context.getString(R.string.bill_pay_msg_validation_error_last_name)
                return false
            }
            if (UtilPayment.nameContainsInvalidSpecialCharacters(name)) {
                nameView.requestFocus()
                nameView.error =
                    context.getString(R.string.bill_pay_msg_validation_error_special_characters)
                return false
            }
            nameView.error = null

            return true
        }

        fun validateAddress(context: Context, addressView: FloatingEditText): Boolean {
            if (UtilString.isNullOrEmpty(addressView.text)) {
                addressView.requestFocus()
                addressView.error =
                    context.getString(R.string.bill_pay_msg_validation_error_address)
                return false
            }
            addressView.error = null
            return true
        }

        fun validateCity(context: Context, cityView: FloatingEditText): Boolean {
            if (UtilString.isNullOrEmpty(cityView.text)) {
                cityView.requestFocus()
                cityView.error =
                    context.getString(R.string.bill_pay_msg_validation_error_city)
                return false
            }
            cityView.error = null
            return true
        }

        fun validateState(stateSpinner: FloatingSpinner): Boolean {
            // Position 0 counts as no selection. No error is set on the view.
            return stateSpinner.spinner.selectedItemPosition != 0
        }

        fun validateZip(context: Context, zipView: FloatingEditText, state: String): Boolean {
            val zip = zipView.text
            val valid: Boolean
            // A blank state also selects the Canadian postal format. Only a non-blank,
            // non-Canadian state uses the US zip rule.
            if (UtilString.isNullOrEmpty(state) || UtilInputValidation.isCanadianZip(state)) {
                valid = !UtilString.isNullOrEmpty(zip) && UtilInputValidation.validateCanadianZip(zip)
            } else {
                valid = !UtilString.isNullOrEmpty(zip) && UtilInputValidation.validateUsZip(zip)
            }
            if (!valid) {
                zipView.requestFocus()
                zipView.error =
                    context.getString(R.string.bill_pay_msg_validation_error_zip)
            } else {
                zipView.error = null
            }
            return valid
        }

        fun validatePhone(context: Context, phoneView: FloatingEditText): Boolean {
            // Example: "555-1234" strips to 7 digits and fails.
            val isValid =
                stripSeparators(phoneView.text).length >= VALID_PHONE_NUMBER_LENGTH
            if (isValid) {
                phoneView.error = null
            } else {
                phoneView.requestFocus()
                phoneView.error =
                    context.getString(R.string.update_billing_phone_error)
            }

            return isValid
        }

        fun validateDate(context: Context, dateView: CustomDatePicker): Boolean {
            // Valid only when the picker text differs from the localized "select date" prompt.
            return dateView.getText() != context.getString(R.string.contact_options_menu_select_date)
        }

        fun validateCharacters(
            context: Context,
            activity: Activity,
            formFields: List<FloatingEditText>
        ): Boolean {
            var isValid = true
            // Every field is checked with no early exit, so all bad fields get errors. Fields are
            // walked in reverse so the earliest failing field in the list requests focus last and
            // keeps it.
            formFields.reversed()
                .forEach {
                    if (UtilPayment.nameContainsInvalidSpecialCharacters(it.text)) {
                        val error = context.getString(
                            R.string.bill_pay_msg_validation_error_invalid_characters,
                            it.hint,
                            INVALID_CHARACTERS
                        )
                        activity.hideKeyboard()
                        it.error = error
                        it.requestFocus()
                        isValid = false
                    } else {
                        it.error = null
                    }
                }

            return isValid
        }

        /**
         * Keeps only chars for which Character.isDigit is true, so "+1 (555) 123-4567" becomes
         * "15551234567".
         */
        fun stripSeparators(value: String): String {
            var cleanValue = ""
            for (c in value) {
                if (Character.isDigit(c)) {
                    cleanValue += c
                }
            }
            return cleanValue
        }
    }
}
