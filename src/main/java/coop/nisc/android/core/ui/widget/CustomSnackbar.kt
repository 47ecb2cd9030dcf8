package coop.nisc.android.core.ui.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.SnackbarLayoutBinding
import coop.nisc.android.core.util.UtilPixel
import kotlinx.coroutines.launch

/**
 * A custom snackbar implementation.
 *
 * [CustomSnackbar] is designed to be created via its [Builder] using the [CustomSnackbar.make] method.
 * It is shown at the bottom of the application's screen above all other components.
 *
 * Currently, this class only supports an action on the right side of the snackbar. [Action] details are specified
 * using the [Builder.setAction] method.
 *
 * In order for the [CustomSnackbar]s to be displayed within an [Activity], the [Activity] must be registered via
 * [registerActivityForSnackbarDisplay].
 */
class CustomSnackbar(context: Context): CardView(context) {

    companion object {

        // region Public API

        /**
         * Creates and returns a [Builder] for configuring a [CustomSnackbar]'s display. Use the
         * [Builder.setAction] method to specify the [Action] details for the [CustomSnackbar], and
         * use the [Builder.show] method to display the [CustomSnackbar].
         *
         * Calling [Builder.show] signals to [CustomSnackbar]'s [Manager] that it should keep track of
         * the [Activity]s that the [CustomSnackbar] is attached to (via calls to
         * [registerActivityForSnackbarDisplay]), and display it within those [Activity]s until another
         * [CustomSnackbar] replaces it (so that only one [CustomSnackbar] is displayed at a time for
         * each [Activity]).
         *
         * @param message the [String] resource ID representing the message to be displayed within
         *  the [CustomSnackbar].
         * @return the created [Builder].
         */
        fun make(@StringRes message: Int): Builder {
            return Builder(message)
        }

        /**
         * To be called within the [Activity]'s onCreate method to register the [Activity] with the
         * [Manager] in order to display an existing snackbar record within the [Activity].
         * [CustomSnackbar]s shown by [CustomSnackbar] use the [Manager] to display the current snackbar.
         *
         * @param activity the [Activity] to register.
         */
        fun registerActivityForSnackbarDisplay(activity: ComponentActivity) {
            Manager.observe(activity)
        }

        // endregion Public API

        // region Private Constants

        private const val ANIMATION_MS = 200L

        // endregion Private Constants
    }

    // region Data Classes

    /**
     * A class encapsulating the information necessary to display a snackbar, to be used by the
     * [Manager] to display the current snackbar.
     *
     * @property message the [String] resource ID representing the message to be displayed within
     *  the [CustomSnackbar].
     * @property action the [Action] object specifying the action to be displayed for the
     *  [CustomSnackbar].
     */
    private data class Record(val message: Int, val action: Action?)

    /**
     * Encapsulates information related to the display of an action within the [CustomSnackbar].
     *
     * @property textRes the [String] resource ID for the text to display to the user to inform them
     *  of the action that can be performed.
     * @property onClickListener the callback that is called whenever the user interacts with the
     *  action.
     */
    private data class Action(val textRes: Int, val onClickListener: ((bar: CustomSnackbar) -> Unit))

    // endregion Data Classes

    // region Manager

    /**
     * A singleton that:
     * 1. Saves a record for the current snackbar that is being displayed if not currently dismissed.
     * 2. Keeps track of all the [Activity]s that were registered via the
     *   [registerActivityForSnackbarDisplay] method.
     * 3. Observes the lifecycle of all the registered [Activity]s and displays or removes the snackbar
     *   within appropriate lifecycle entries.
     */
    private object Manager: DefaultLifecycleObserver {

        /**
         * Saves a snackbar record to be used for the snackbar that is currently being displayed.
         */
        private var currentSnackbarRecord: Record? = null

        /**
         * A map of activities to their associated snackbar. Snackbar will be null if no snackbar is
         * displayed.
         */
        private val registeredActivities: MutableMap<ComponentActivity, CustomSnackbar?> = mutableMapOf()

        /**
         * Sets the current snackbar record and displays the snackbar within the registered
         * [Activity]s. If a record has already been set for the current snackbar, then the provided
         * snackbarRecord is ignored in favor of the current record.
         *
         * The snackbar will be removed within the associated [Activity]s when the [Activity] is
         * stopped.
         *
         * @param snackbarRecord the [Record] to use for displaying the [CustomSnackbar].
         */
        fun setCurrentRecord(snackbarRecord: Record) {
            // Since we have an existing record, that means we have a snackbar displaying within
            // the registered activities ...
            if (currentSnackbarRecord != null) return
            // ... otherwise, we don't have a snackbar displaying within the registered activities.

            currentSnackbarRecord = snackbarRecord

            // Every registered activity gets its own CustomSnackbar built from the same record, so
            // the same message appears in each one and a dismissal in any of them clears all of
            // them.
            for (activity in registeredActivities.keys) {
                // Each show is posted through the activity's lifecycleScope, so it runs on the
                // main thread and is cancelled with the activity if that activity is destroyed
                // before it runs.
                activity.lifecycleScope.launch {
                    showSnackbar(snackbarRecord, activity)
                }
            }
        }

        /**
         * Removes all snackbars in the registered [Activity]s and removes all associated references
         * (but does not deregister the activities themselves) related to the snackbars that have been
         * removed.
         */
        fun dismiss() {
            // The map is only read here; removeSnackbar assigns values to keys that already exist,
            // which changes no keys, so iterating and writing in the same loop does not throw.
            for ((activity, snackbar) in registeredActivities) {
                if (snackbar != null) {
                    removeSnackbar(activity)
                }
            }
            // Clearing the record only after the views are removed lets the next setCurrentRecord
            // call through; until then every later Builder.show is ignored.
            currentSnackbarRecord = null
        }

        /**
         * Registers the specified [Activity] with the [Manager] so that the [Manager] can display
         * snackbars within that [Activity] using its current [Record] and removes the
         * [CustomSnackbar] from the [Activity] when it is stopped.
         *
         * @param activity the [Activity] to add as a registered activity.
         */
        fun observe(activity: ComponentActivity) {
            // addObserver replays the lifecycle events the activity has already passed, so
            // registering in onCreate still delivers onStart and shows any current record.
            activity.lifecycle.addObserver(this)
            // A null value means registered with nothing shown; a second call for the same
            // activity resets the entry to null without removing any snackbar it already holds.
            registeredActivities[activity] = null
        }

        /**
         * If the [owner] is a [ComponentActivity] and a current record exists, calls the private
         * [showSnackbar] method.
         *
         * @param owner the [Activity] in which the [CustomSnackbar] may be displayed.
         */
        override fun onStart(owner: LifecycleOwner) {
            // Owners that are not ComponentActivity are never stored in the map, so they are
            // skipped here as well as in onStop.
            val activity = owner as? ComponentActivity ?: return

            // With no record nothing is shown, so an activity that starts after a dismissal stays
            // empty.
            currentSnackbarRecord?.let { record ->
                showSnackbar(record, activity)
            }
        }

        /**
         * When the [owner] is stopped, call the private [removeSnackbar] method to remove the
         * associated [CustomSnackbar] for the [owner] and remove references to the snackbar.
         */
        override fun onStop(owner: LifecycleOwner) {
            // Removal on stop keeps the record, so the snackbar is rebuilt the next time the
            // activity starts, for example after returning from another screen.
            val activity = owner as? ComponentActivity ?: return
            removeSnackbar(activity)
        }

        /**
         * Dropping the map entry and the observer stops the singleton from holding a destroyed
         * activity; a destroyed activity is stopped first, so its snackbar has already been
         * removed.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            registeredActivities.remove(owner)
            owner.lifecycle.removeObserver(this)
        }

        /**
         * Creates a [CustomSnackbar] using the specified [snackbarRecord] to configure the [CustomSnackbar]'s
         * display properties. The [CustomSnackbar] replaces whatever snackbar is currently displayed in the
         * [Activity] and is displayed at its bottom.
         *
         * @param snackbarRecord the [Record] to use to configure the [CustomSnackbar]'s display properties.
         * @param activity the [Activity] in which the [CustomSnackbar] should be added to as a child View.
         */
        private fun showSnackbar(snackbarRecord: Record, activity: ComponentActivity) {
            // The snackbar is created with the activity as its context, because rootAndroidView
            // casts the context to Activity to find the content frame.
            val snackbar = CustomSnackbar(activity, snackbarRecord.message)

            snackbarRecord.action?.let {
                snackbar.setAction(it)
            }

            // show returns the new snackbar itself, so the map holds the view that was added even
            // when it replaces an older one.
            registeredActivities[activity] = snackbar.show()
        }

        /**
         * Removes a [CustomSnackbar] from the [Activity] specified by [activity]'s root view and sets
         * the reference to the associated snackbar in the [registeredActivities] map to null.
         *
         * @param activity the [Activity] in which the [CustomSnackbar] should be removed from as a child
         *  View.
         */
        internal fun removeSnackbar(activity: ComponentActivity) {
            // The map entry is cleared at once, even though the view stays attached until its exit
            // animation ends.
            registeredActivities[activity]?.remove()
            registeredActivities[activity] = null
        }
    }

    // endregion Manager

    // region Builder

    /**
     * Handles building of a [CustomSnackbar] by setting any optional fields.
     *
     * @param message the [String] resource ID of the text to be shown in the snackbar.
     * @property action the optional [Action] that will be available to the user to interact with.
     */
    class Builder internal constructor(@StringRes private val message: Int) {

        private var action: Action? = null

        /**
         * Sets the [action] using the provided [actionText] and [onActionClick] for displaying and
         * responding to user interactions, respectively.
         *
         * @param actionText the string to display to the user that provides information about what action
         *  will occur should the action be interacted with.
         * @param onActionClick the callback that occurs when the action text is interacted with.
         */
        fun setAction(
                @StringRes actionText: Int,
                onActionClick: (snackbar: CustomSnackbar) -> Unit
        ): Builder {
            this.action = Action(
                textRes = actionText,
                onClickListener = onActionClick,
            )
            return this
        }

        /**
         * Saves the current [message] and [action] into a [Record] to be used by the [CustomSnackbar]'s
         * [Manager] to display the snackbar at appropriate times.
         */
        fun show() {
            Manager.setCurrentRecord(Record(
                message = message,
                action = action,
            ))
        }
    }

    // endregion Builder

    // region Properties & Initializers

    private val inflater get() = LayoutInflater.from(context)

    /**
     * Inflating with attachToRoot true makes the layout a child of this card, so later code reads
     * the views through binding.
     */
    private val binding = SnackbarLayoutBinding.inflate(inflater, this, true)

    /**
     * This returns null when the content frame cannot be found, and every caller handles that case
     * with a safe call.
     */
    private val rootAndroidView get() = (context as Activity).findViewById<FrameLayout>(android.R.id.content)

    /**
     * Eight dp in pixels; the margin is computed lazily, on first use, after the context is ready.
     */
    internal val margin by lazy { UtilPixel.convertDpsToPixels(context, 8) }

    /**
     * The text is set after the primary constructor has run, which includes init and the binding
     * inflation.
     */
    private constructor(context: Context, @StringRes message: Int): this(context) {
        binding.snackbarText.text = context.getString(message)
    }

    init {
        // -----
        // Base View Setup
        // -----

        // Add an elevation for shadow so that it appears as though it is floating on top of the
        // rest of the content with slight enough elevation to be able to see things above it.
        cardElevation = UtilPixel.convertDpsToPixels(context, 8).toFloat()

        // Set the background color to be transparent so that we have clear shadow around the corners.
        setBackgroundColor(context.getColor(R.color.transparent))

        // Add content description to indicate that this view is a snackbar.
        contentDescription = "snackbar"

        // Toss away any interactions so that we don't trigger unwanted clicks.
        setOnClickListener { }

        // -----
        // Snackbar Setup
        // -----

        // Set the final Snackbar Icon OnClickListener to clear out the snackbar after an
        // action is done (or dismissed).
        binding.snackbarIcon.setOnClickListener {
            // The close icon dismisses through the Manager, so the snackbar goes away in every
            // registered activity, not only this one.
            Manager.dismiss()
        }
    }


    /*
     * Sets the optional [action] that will be perform if the [binding.snackbarAction] is invoked and
     * the [SnackbarLayoutBinding.snackbarIcon] as invoked programmatically. [action] must be specified
     * before [show] is invoked.
     *
     * If any additional actions need to be performed, they can be specified within the [action]
     * consumer.
     *
     * @param action the [Action] that will be available to the user to interact with.
     */
    private fun setAction(action: Action): CustomSnackbar {
        binding.snackbarAction.apply {
            visibility = View.VISIBLE
            // The action button is shown only when an action is set; otherwise it keeps the
            // visibility from the layout.
            text = context.getString(action.textRes)
            setOnClickListener {
                /*
                 * For the final snackbar icon, instead of setting the listener directly, call it from
                 * there so that we don't reduplicate the logic for dismissing the snackbar.
                 */
                binding.snackbarIcon.callOnClick()
                // Dismissal runs first, so the callback receives a snackbar that is already
                // animating out and whose map entry is already null.
                action.onClickListener(this@CustomSnackbar)
            }
        }

        return this
    }

    // endregion Properties & Initializers

    // region Methods

    /**
     * Attempts to find an existing [CustomSnackbar] in order to replace it with the newly created
     * [CustomSnackbar]. If no such snackbar exists, then the newly created snackbar is added to the
     * view.
     */
    private fun show(): CustomSnackbar {
        // If this snackbar is already in the frame, the old one slides out before the new one is
        // added, so only one CustomSnackbar is a child at a time.
        findExistingSnackbar()?.replace(this) ?: addToView()
        return this
    }

    /**
     * Removes the [CustomSnackbar] so that neither it nor its animations are displayed anymore.
     */
    private fun remove() {
        removed = true
        removeFromView()
    }

    /**
     * Set once [remove] is called, so a replacement still waiting on an exit animation is not added.
     */
    private var removed = false

    /**
     * Finds an existing [CustomSnackbar] that is of the same type within the [rootAndroidView] for the
     * given [Activity] displaying the snackbar to the user.
     *
     * @return an existing [CustomSnackbar] within the view, or `null` if none exists.
     */
    private fun findExistingSnackbar(): CustomSnackbar? =
            rootAndroidView?.let { rootView ->
                rootView.children.find { it is CustomSnackbar } as? CustomSnackbar
            }

    /**
     * Replaces [this] existing [CustomSnackbar] within the view by removing it and adding
     * [newSnackbar] to the view.
     *
     * @param newSnackbar the [CustomSnackbar] which will be replacing this snackbar.
     */
    private fun replace(newSnackbar: CustomSnackbar) {
        // The new snackbar is added only after the old one's exit animation ends, so for
        // ANIMATION_MS the frame holds the old view alone.
        removeFromView {
            if (!newSnackbar.removed) newSnackbar.addToView()
        }
    }

    /**
     * Adds this [CustomSnackbar] to the root view and displays the appropriate animation for usage
     * within the user's interface.
     */
    private fun addToView() {
        rootAndroidView?.let { rootView ->
            rootView.addView(this, snackbarLayoutParams)
            // playEnterAnimation runs after addView, but height is still 0 before layout, so
            // translationDistance here equals only the bottom margin.
            playEnterAnimation()
        }
    }

    /**
     * Removes [this] snackbar from the view if it is attached to the root view:
     * 1. Plays the exit animation.
     * 2. Removes this snackbar view from the root.
     * 3. Performs the [onAnimationEnd] callback, if any.
     *
     * @param onAnimationEnd the callback to be performed after the removal animation is finished.
     */
    private fun removeFromView(onAnimationEnd: (() -> Unit)? = null) {
        // A view that is not attached is left as it is and onAnimationEnd never runs, so a
        // replacement waiting on it is not added.
        rootAndroidView?.let { rootView ->
            if (rootView.indexOfChild(this) != -1) {
                playExitAnimation {
                    rootView.removeView(this)
                    onAnimationEnd?.invoke()
                }
            }
        }
    }

    /**
     * Plays the entry animation to make the [CustomSnackbar] appear "sliding up" into view using
     * the following algorithm:
     * 1. Places the snackbar outside the window.
     * 2. Sets its alpha to fully transparent.
     * 3. Animates bringing it up into view with a "decelerate" interpolator, as if natural
     *    deceleration that occurs when something stops sliding up.
     * 4. Makes it fully opaque (alpha = 1.0).
     */
    private fun playEnterAnimation() {
        // The current translationY is kept as the end point, so the view returns to wherever it
        // already sat.
        val endTranslationY = this.translationY

        // The view starts invisible and shifted down, then animates to alpha 1 and to the saved
        // translation.
        alpha = 0f
        translationY = translationDistance

        animate()
                .alpha(1f)
                .translationY(endTranslationY)
                .setDuration(ANIMATION_MS)
                .setInterpolator(DecelerateInterpolator())
                .start()
    }


    /**
     * Plays the exit animation to move the [CustomSnackbar] outside the window using the
     * following algorithm:
     * 1. Slides it down the window with an "accelerate" interpolator, as if natural acceleration
     *    that occurs when something starts sliding down.
     * 2. Makes it fully transparent (alpha = 0.0).
     * 3. Calls [onFinish] so that whatever additional action can occur when the view is removed.
     */
    private fun playExitAnimation(onFinish: (() -> Unit)) {
        // translationDistance is read once when the animation starts, for example a height of 150
        // px plus a bottom margin of 24 px gives 174 px.
        animate()
            .alpha(0f)
            .translationY(translationDistance)
            .setDuration(ANIMATION_MS)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // The end action runs only when the animation ends; cancelling the
                // ViewPropertyAnimator skips it, and the view is then never removed.
                onFinish()
            }
            .start()
    }

    /**
     * The layout parameters responsible for displaying the [CustomSnackbar] at the bottom center
     * of the view with a fixed margin all around.
     */
    private val snackbarLayoutParams by lazy {
        // MATCH_PARENT width with equal margins on all four sides keeps the card 8 dp in from the
        // frame's edges.
        FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        ).apply {
            setMargins(margin, margin, margin, margin)
        }
    }

    /**
     * The total translation distance as a combination of this View's height and the marginBottom
     * specified by its [layoutParams], usually the [snackbarLayoutParams].
     */
    private val translationDistance: Float
        get() = (height + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)).toFloat()

    // endregion Methods

}
