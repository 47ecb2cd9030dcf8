/*
 * Top-level helpers that set AccountViewModel's loading flag and error message for the account
 * search. They use setValue, so they must run on the main thread.
 */
package coop.nisc.android.core.viewmodel

import coop.nisc.android.core.R

// Loading and error state of AccountViewModel's search for accounts that can report a communication issue.

internal fun showSisLoading(viewModel: AccountViewModel) {
    viewModel.liveSisAccountsLoading.value = true
}

internal fun showSisError(viewModel: AccountViewModel) {
    // Sets only the error message; the loading flag keeps its value until showSisDone.
    viewModel.liveSisAccountsError.value = R.string.account_error_loading_accounts_generic
}

internal fun showSisDone(viewModel: AccountViewModel) {
    // Clears the loading flag but leaves any error already set.
    viewModel.liveSisAccountsLoading.value = false
}
