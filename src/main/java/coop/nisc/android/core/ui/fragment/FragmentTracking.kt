/*
 * Sends analytics events for a fragment, tagged with its pageName and simple class name. It looks
 * up AnalyticsModel from the Toothpick injector on each call.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.pojo.analytics.ButtonEvent
import coop.nisc.android.core.pojo.analytics.GenericEvent

// Analytics of a screen's fragment with its page name.

fun BaseFragment.trackButtonClickWithPageData(description: String) {
    // The description names the button; the page and class come from the fragment the function is
    // called on.
    SmartHubToothpick.injector.getInstance(AnalyticsModel::class.java)
        .trackButtonEvent(ButtonEvent(description, pageName, javaClass.simpleName))
}

/**
 * The two null arguments leave the event's other fields empty.
 */
fun BaseFragment.trackEventWithPageData(eventName: String) {
    SmartHubToothpick.injector.getInstance(AnalyticsModel::class.java)
        .trackGenericEvent(GenericEvent(eventName, null, null, pageName, javaClass.simpleName))
}
