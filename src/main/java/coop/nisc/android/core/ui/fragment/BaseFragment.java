/*
 * Base for the fragments in this package. Fields are filled by Toothpick in onAttach before the
 * superclass call, so they are ready in every later callback. The Otto bus holds the fragment
 * between onResume and onPause. The loading helpers keep at most one progress dialog, found by tag
 * in the child manager, and each message helper dismisses it before showing its dialog in the
 * parent manager. Analytics events carry getPageName and the class's simple name.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import coop.nisc.android.core.R;
import coop.nisc.android.core.database.repository.AccountRepository;
import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.model.AnalyticsModel;
import coop.nisc.android.core.pojo.analytics.ButtonEvent;
import coop.nisc.android.core.pojo.analytics.GenericEvent;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import toothpick.Toothpick;

/**
 * Fragments of the app's screens: injected from the root scope when attached, with the co-op
 * configuration and the message/loading dialogs. Button clicks and events are tracked with the
 * page's name.
 */
public abstract class BaseFragment extends Fragment {

    @Inject public Bus bus;
    @Inject public ConfigurationManager configurationManager;
    @Inject public AnalyticsModel analyticsModel;
    @Inject public AccountRepository accountRepository;

    /** Name of the page for analytics, or null when the page is not tracked. */
    public String getPageName() {
        // A subclass overrides either method. By default the name falls back to the id, and both
        // are null, so events go out without a page.
        return getPageId();
    }

    /** Page id of the fragments that name their page by id. */
    public String getPageId() {
        return null;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    /** Records an analytics event with this page. */
    public void trackEvent(String eventName, String description, long value) {
        // The long is cast to int, so 5L is sent as the Integer 5.
        trackEventWithPageData(eventName, description, (int) value);
    }

    @Override
    public void onAttach(Context context) {
        // Because injection happens before super.onAttach, a subclass that uses bus or
        // configurationManager after its own super call finds them set.
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT));
        super.onAttach(context);
        // fragments answer their screen's options menu (the Bidgely widget's info item)
        setHasOptionsMenu(true);
    }

    /** Otto delivers events to the screen's @Subscribe methods while it is in front. */
    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so events
        // stop as soon as the screen leaves the front.
        bus.unregister(this);
        super.onPause();
    }

    public void trackButtonClickWithPageData(String description) {
        analytics().trackButtonEvent(new ButtonEvent(description, getPageName(), getClass().getSimpleName()));
    }

    public void trackEventWithPageData(String eventName, String description) {
        // A null value means the event carries no number.
        trackEventWithPageData(eventName, description, null);
    }

    public void trackEventWithPageData(String eventName, String description, Integer value) {
        analytics().trackGenericEvent(new GenericEvent(eventName, description, value, getPageName(), getClass().getSimpleName()));
    }

    /**
     * Resolved from the app-wide injector on every call, not from the analyticsModel field, so
     * tracking does not depend on this fragment having been injected.
     */
    private AnalyticsModel analytics() {
        return SmartHubToothpick.getInjector().getInstance(AnalyticsModel.class);
    }

    public CoopConfiguration getCoopConfiguration() {
        // configurationManager is injected in onAttach, so calling this before then throws
        // NullPointerException.
        return configurationManager.getCoopConfiguration();
    }

    public CoopDetail getCoopDetail() {
        return configurationManager.getCoopDetail();
    }

    public void showLoadingView() {
        // Shown at once, so that a second load starting before it is added finds it instead of
        // showing a second dialog that removeLoadingView would leave behind.
        if (isAdded() && getChildFragmentManager().findFragmentByTag(BaseDialogFragment.GENERIC_PROGRESS_TAG) == null) {
            ProgressDialogFragment.newInstance(null, getString(R.string.generic_dialog_msg_loading), false)
                    .showNow(getChildFragmentManager(), BaseDialogFragment.GENERIC_PROGRESS_TAG);
        }
    }

    public void removeLoadingView() {
        // The child manager cannot be used once the fragment is detached, so a callback that
        // arrives late does nothing.
        if (isAdded()) {
            Fragment dialog = getChildFragmentManager().findFragmentByTag(BaseDialogFragment.GENERIC_PROGRESS_TAG);
            // dismissAllowingStateLoss lets this run after the state has been saved, for example
            // when a load finishes in the background, without throwing.
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
    }

    public void showMessageView(String title, String message, boolean finishOnDismiss) {
        showMessageView(title, message, finishOnDismiss, false, MessageDialogFragment.TAG);
    }

    public void showMessageView(String title, String message, boolean finishOnDismiss, String tag) {
        showMessageView(title, message, finishOnDismiss, false, tag);
    }

    public void showMessageView(String title, String message, boolean finishOnDismiss, boolean shouldRefreshData) {
        showMessageView(title, message, finishOnDismiss, shouldRefreshData, MessageDialogFragment.TAG);
    }

    /** With shouldRefreshData the fragment's view is rebuilt, which loads its data again. */
    public void showMessageView(String title, String message, boolean finishOnDismiss, boolean shouldRefreshData,
                                String tag) {
        // A detached fragment shows nothing, because getString and the parent manager need a host.
        if (!isAdded()) {
            return;
        }
        // The loading dialog is dismissed first, so a result never leaves it up beside the
        // message.
        removeLoadingView();
        // The message goes to the parent manager, so it is not among this fragment's children,
        // which the detach below takes down.
        new MessageDialogFragment.Builder(title, message)
                .finishActivityOnDismiss(finishOnDismiss)
                .build()
                .show(getParentFragmentManager(), tag);
        if (shouldRefreshData) {
            // Detaching and reattaching destroys and recreates the view, so onViewCreated runs
            // again and restarts its loads. commit is asynchronous, so this happens after the
            // method returns.
            getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    public void showGenericErrorDialog(String message) {
        showMessageView(getString(R.string.generic_dialog_title_error), message, false);
    }

    public void showDialogFragment(DialogFragment dialog, String tag) {
        if (isAdded()) {
            // Unlike the message dialogs, these dialogs go in the child manager and are skipped
            // silently when detached.
            dialog.show(getChildFragmentManager(), tag);
        }
    }

    /** Lets the host activity show the message for failures the user can act on. */
    public boolean maybeHandleException(Throwable exception) {
        // Returns false when the host is not a BaseActivity, so the caller falls back to its own
        // handling.
        return getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).maybeHandleException(exception);
    }
}
