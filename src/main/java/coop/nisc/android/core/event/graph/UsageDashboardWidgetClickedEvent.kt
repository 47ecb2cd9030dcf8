package coop.nisc.android.core.event.graph

import android.os.Bundle

/**
 * A usage dashboard cell was tapped; args hold what the graph should open on.
 */
class UsageDashboardWidgetClickedEvent(val args: Bundle)
