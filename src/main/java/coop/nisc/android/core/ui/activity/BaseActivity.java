/*
 * Common base of the app's activities. onCreate injects the @Inject fields from the root Toothpick
 * scope before super.onCreate, then calls handleOnCreate. onPostCreate calls handleOnPostCreate,
 * which sets up the drawer and notification count only on signed-in screens. The Otto bus is
 * registered only between onResume and onPause. The dialog helpers find and show fragments by tag
 * in the support fragment manager, and the message dialogs first close the shared loading dialog.
 * maybeHandleException turns known failures into those dialogs or the invalid-auth dialog, and
 * logout clears the task and relaunches the app.
 */
package coop.nisc.android.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ServiceProviderContext;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.provider.Injector;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.model.AnalyticsModel;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.pojo.utility.CoopSettings;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.repository.oauth.OAuthRepository;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.ui.DisplayableException;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.dialog.InvalidAuthDialogFragment;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import coop.nisc.android.core.ui.widget.MemberNavigationDrawerSetup;
import coop.nisc.android.core.ui.widget.NavigationDrawer;
import coop.nisc.android.core.util.ActivityHelper;
import toothpick.Toothpick;

/**
 * Base of the app's screens: field injection from the root scope, the co-op configuration, the
 * signed-in handling (navigation drawer) and the message/progress dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These fields are null until Toothpick.inject runs at the start of onCreate, which is why
     * configuration() falls back to the injector.
     */
    @Inject public ConfigurationManager configurationManager;
    @Inject public PreferenceManager preferenceManager;
    @Inject public ServiceProviderContext serviceProviderContext;
    @Inject public AnalyticsModel analyticsModel;
    @Inject public ActivityHelper activityHelper;
    @Inject public Bus bus;

    /**
     * Set once by the first callback of setupNavigationDrawer; it stays null on screens without
     * drawer_layout.
     */
    private NavigationDrawer navigationDrawer;

    /** Screens shown before sign-in clear this before super.onCreate. */
    private boolean loggedIn = true;

    /** Copies an intent's extras into a bundle for a fragment's arguments. */
    public static Bundle intentToFragmentArguments(Intent intent) {
        // Always returns a new bundle, empty when the intent or its extras are null, so callers
        // can use it as fragment arguments without checks.
        Bundle arguments = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            arguments.putAll(intent.getExtras());
        }
        return arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the fields are set before the framework
        // recreates saved fragments, which may read them.
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT));
        super.onCreate(savedInstanceState);
        handleOnCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the subclass's onCreate has set its content view, so enableNavigation
        // can find drawer_layout.
        handleOnPostCreate();
    }

    /** Otto delivers events to the screen's @Subscribe methods while it is in front. */
    @Override
    protected void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps the register and unregister calls paired for
        // every resume and pause.
        bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The notification hooks do nothing here; a subclass that registers a receiver overrides
        // this to remove it before the activity is destroyed.
        unregisterNotificationReceiver();
        super.onDestroy();
    }

    /** Before sign-in there is no notification item; signed-in screens keep it. */
    protected void handleOnCreate() {
        if (!isLoggedIn()) {
            removeNotificationItem();
        }
    }

    protected void handleOnPostCreate() {
        // Screens shown before sign-in get neither the drawer nor the notification count.
        if (isLoggedIn()) {
            enableNavigation();
            updateNotificationCount();
        }
    }

    /** Sets up the navigation drawer when the screen's layout holds one. */
    protected void enableNavigation() {
        // A layout without drawer_layout gets no drawer, and getNavigationDrawer then returns
        // null.
        if (findViewById(R.id.drawer_layout) != null) {
            setupNavigationDrawer();
        }
    }

    /** The signed-in drawer, MemberNavigationDrawer, fed by the member's loaded accounts; subclasses may set up their own. */
    protected void setupNavigationDrawer() {
        // The callback may run more than once; only the first drawer is kept and the toggle is
        // turned on once. The callback returns Unit.INSTANCE because it is a Kotlin function type
        // called from Java.
        MemberNavigationDrawerSetup.setUp(this, drawer -> {
            if (navigationDrawer == null) {
                navigationDrawer = drawer;
                showNavigationDrawer(true);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** The screen's drawer, null without one. */
    public NavigationDrawer getNavigationDrawer() {
        return navigationDrawer;
    }

    /** Shows or hides the drawer's toggle in the action bar. */
    public void showNavigationDrawer(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar gives null, and the call then changes nothing.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            actionBar.setHomeButtonEnabled(show);
        }
    }

    /** Hooks for the notifications badge; the notifications screen plugs in here. */
    protected void removeNotificationItem() {
    }

    protected void updateNotificationCount() {
    }

    protected void unregisterNotificationReceiver() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NavigationDrawer drawer = getNavigationDrawer();
        // The drawer gets the first chance at the item; home acts as back only when there is no
        // drawer or it declines the item.
        if (drawer != null && drawer.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Injector getInjector() {
        return SmartHubToothpick.getInjector();
    }

    /** Usable before injection too (subclasses read it while being constructed). */
    private ConfigurationManager configuration() {
        return configurationManager != null ? configurationManager
                : getInjector().getInstance(ConfigurationManager.class);
    }

    public CoopConfiguration getCoopConfiguration() {
        return configuration().getCoopConfiguration();
    }

    public CoopSettings getCoopSettings() {
        return getCoopConfiguration().getSettings();
    }

    public CoopDetail getCoopDetail() {
        return configuration().getCoopDetail();
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackstack) {
        // commit runs asynchronously, so the fragment is not in place when this returns, and it
        // must be called before the activity saves its state. With addToBackstack, back restores
        // the replaced fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackstack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    // region dialogs
    public void showMessage(String title, String message, boolean finishOnDismiss) {
        // The default tag is MessageDialogFragment.TAG, so a later lookup by that tag finds the
        // dialog.
        showMessageDialog(title, message, finishOnDismiss, MessageDialogFragment.TAG);
    }

    public void showMessage(String title, String message, boolean finishOnDismiss, String tag) {
        showMessageDialog(title, message, finishOnDismiss, tag);
    }

    public void showMessageDialog(String title, String message, boolean finishOnDismiss, String tag) {
        // The loading dialog is closed first so a spinner does not stay up once the message
        // appears.
        removeLoading();
        new MessageDialogFragment.Builder(title, message)
                .finishActivityOnDismiss(finishOnDismiss)
                .build()
                .show(getSupportFragmentManager(), tag);
    }

    public void showMessageDialogWithCancelButton(String title, String message, String positiveButtonText,
                                                  boolean finishOnDismiss, String tag) {
        removeLoading();
        new MessageDialogFragment.Builder(title, message)
                .positiveButtonText(positiveButtonText)
                .showCancelButton(true)
                .finishActivityOnDismiss(finishOnDismiss)
                .build()
                .show(getSupportFragmentManager(), tag);
    }

    public void showGenericErrorDialog(String message) {
        // The error dialog never finishes the activity when dismissed.
        showMessageDialog(getString(R.string.generic_dialog_title_error), message, false, MessageDialogFragment.TAG);
    }

    public void showGenericErrorMessageDialog(String message) {
        showGenericErrorDialog(message);
    }

    public void showConfirmationDialog(String title, String message, boolean cancelable, String tag) {
        // Unlike the message dialogs, this leaves any loading dialog open.
        ConfirmationDialogFragment.newInstance(title, message, cancelable)
                .show(getSupportFragmentManager(), tag);
    }

    /** Shows the dialog under the tag, replacing one already shown under it. */
    public void createShowDialogFragmentTransaction(DialogFragment dialog, String tag) {
        // The old dialog is removed in the same transaction that show commits, so only one dialog
        // is ever shown under the tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment previous = getSupportFragmentManager().findFragmentByTag(tag);
        if (previous != null) {
            transaction.remove(previous);
        }
        dialog.show(transaction, tag);
    }

    public void showProgressDialog(String title, String message, boolean cancelable, boolean indeterminate, String tag) {
        // Nothing happens when a fragment already holds the tag, so repeated showLoading calls
        // leave a single dialog.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            ProgressDialogFragment.newInstance(title, message, cancelable, indeterminate)
                    .show(getSupportFragmentManager(), tag);
        }
    }

    public void hideProgressDialog(String tag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        // dismissAllowingStateLoss lets the dialog close even after state is saved; a missing tag,
        // or a fragment that is not a DialogFragment, is ignored.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    public void showLoading() {
        // The dialog cannot be cancelled and shows no percentage. It uses the shared
        // GENERIC_PROGRESS_TAG that removeLoading and the message dialogs close.
        showProgressDialog(null, getString(R.string.generic_dialog_msg_loading), false, true,
                BaseDialogFragment.GENERIC_PROGRESS_TAG);
    }

    public void removeLoading() {
        hideProgressDialog(BaseDialogFragment.GENERIC_PROGRESS_TAG);
    }
    // endregion

    /**
     * Shows the message for failures the user can act on (no connection, server unreachable,
     * timeout, or a displayable error) and signs out on a session the server no longer accepts;
     * false when the caller has to handle the exception itself.
     */
    public boolean maybeHandleException(Throwable exception) {
        // Invalid auth is checked first, so that DataProviderException always gets the
        // invalid-auth dialog, whatever message resource it carries; the dialog replaces any
        // earlier one under "invalidAuthDialog".
        if (exception instanceof DataProviderException
                && ((DataProviderException) exception).getResultCode() == DataProviderException.INVALID_AUTH) {
            removeLoading();
            createShowDialogFragmentTransaction(InvalidAuthDialogFragment.Companion.newInstance(), "invalidAuthDialog");
            return true;
        }
        // 0 means there is no message; it stays 0 for any other throwable, and getErrorStringRes
        // is given 0 as its fallback, so a DataProviderException with no message resource also
        // returns false and leaves handling to the caller.
        int messageRes = 0;
        if (exception instanceof DisplayableException) {
            messageRes = ((DisplayableException) exception).getErrorRes();
        } else if (exception instanceof DataProviderException) {
            messageRes = ((DataProviderException) exception).getErrorStringRes(0);
        }
        if (messageRes == 0) {
            return false;
        }
        // The text appears under the generic error title, and the activity stays open.
        showGenericErrorDialog(getString(messageRes));
        return true;
    }

    /** Ends the session and restarts the app at its launcher screen. */
    public void logout(boolean userRequested) {
        Logger.d(BaseActivity.class, "Logging out, requested by user: " + userRequested);
        // The repository's logout runs before the relaunch.
        getInjector().getInstance(OAuthRepository.class).logout();
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (start != null) {
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, so back cannot
            // return to a signed-in screen. Without a launcher intent the activity only finishes.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(start);
        }
        finish();
    }
}
