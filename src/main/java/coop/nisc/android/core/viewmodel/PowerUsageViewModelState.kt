/*
 * Sets PowerUsageViewModel's LiveData for the loading flag and for whether the meter selection
 * screen is skipped. Each helper sets value directly, so it must run on the main thread.
 */
package coop.nisc.android.core.viewmodel

// Loading and selection state PowerUsageViewModel publishes while it loads accounts and meters.

internal fun startAccountsLoading(viewModel: PowerUsageViewModel) {
    // Accounts and meters share this one flag, so whichever finish helper runs last decides what
    // observers see.
    viewModel.liveLoading.value = true
}

internal fun finishAccountsLoading(viewModel: PowerUsageViewModel) {
    viewModel.liveLoading.value = false
}

internal fun startMetersLoading(viewModel: PowerUsageViewModel) {
    viewModel.liveLoading.value = true
}

internal fun finishMetersLoading(viewModel: PowerUsageViewModel) {
    viewModel.liveLoading.value = false
}

/** There are meters to choose from: the selection screen stays. */
internal fun publishMeters(viewModel: PowerUsageViewModel) {
    viewModel.liveShouldSkipScreen.value = false
}

/** No meter to choose: the selection screen is skipped with nothing selected. */
internal fun noMeterSelection(viewModel: PowerUsageViewModel) {
    viewModel.liveShouldSkipScreen.value = true
}

/** One meter: it is selected and the selection screen is skipped. */
internal fun singleMeterSelection(viewModel: PowerUsageViewModel, meterNumbers: List<String?>) {
    // The list is copied so later changes to meterNumbers do not reach the published selection. It
    // is set before the skip flag, so an observer reacting to the skip already finds the
    // selection.
    viewModel.mutLiveSelectedMeters.value = ArrayList(meterNumbers)
    viewModel.liveShouldSkipScreen.value = true
}
