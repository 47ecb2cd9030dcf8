/*
 * Gives list screens the attach-time injection, Otto registration, button analytics and dialog
 * helpers of BaseFragment on top of ListFragment. Only the bus is injected. The configuration and
 * the analytics model are fetched from the app-wide injector whenever they are needed. The loading
 * dialog lives in the child manager under the shared progress tag, and messages go to the parent
 * manager once it is dismissed.
 */
package coop.nisc.android.core.ui.fragment;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.model.AnalyticsModel;
import coop.nisc.android.core.pojo.analytics.ButtonEvent;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.ui.dialog.ProgressDialogFragment;
import toothpick.Toothpick;

/** List screens: a ListFragment with the injection, loading and message helpers of BaseFragment. */
public abstract class BaseListFragment extends ListFragment {

    @Inject public Bus bus;

    public String getPageName() {
        // Null by default, so button events carry no page unless a subclass names one.
        return null;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so bus is set for any subclass code that runs
        // after its super call.
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT));
        super.onAttach(context);
    }

    /** Otto delivers events to the screen's @Subscribe methods while it is in front. */
    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        // This mirrors onResume, so the bus holds this screen only while it is resumed.
        bus.unregister(this);
        super.onPause();
    }

    public CoopConfiguration getCoopConfiguration() {
        // Looked up on each call instead of injected, so it reads whatever configuration the
        // manager holds at that moment.
        return SmartHubToothpick.getInjector().getInstance(ConfigurationManager.class).getCoopConfiguration();
    }

    public void trackButtonClickWithPageData(String description) {
        SmartHubToothpick.getInjector().getInstance(AnalyticsModel.class)
                .trackButtonEvent(new ButtonEvent(description, getPageName(), getClass().getSimpleName()));
    }

    public void showLoadingView() {
        // The tag lookup finds a dialog added by an earlier call, because showNow adds it
        // synchronously. This keeps at most one loading dialog.
        if (isAdded() && getChildFragmentManager().findFragmentByTag(BaseDialogFragment.GENERIC_PROGRESS_TAG) == null) {
            ProgressDialogFragment.newInstance(null, getString(R.string.generic_dialog_msg_loading), false)
                    .showNow(getChildFragmentManager(), BaseDialogFragment.GENERIC_PROGRESS_TAG);
        }
    }

    public void removeLoadingView() {
        if (isAdded()) {
            Fragment dialog = getChildFragmentManager().findFragmentByTag(BaseDialogFragment.GENERIC_PROGRESS_TAG);
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
    }

    public void showMessageView(String title, String message, boolean finishOnDismiss) {
        showMessageView(title, message, finishOnDismiss, MessageDialogFragment.TAG);
    }

    public void showMessageView(String title, String message, boolean finishOnDismiss, String tag) {
        // Unlike BaseFragment there is no refresh option. When detached the call does nothing, and
        // the loading dialog stays as it is.
        if (isAdded()) {
            removeLoadingView();
            new MessageDialogFragment.Builder(title, message)
                    .finishActivityOnDismiss(finishOnDismiss)
                    .build()
                    .show(getParentFragmentManager(), tag);
        }
    }

    public void showGenericErrorDialog(String message) {
        showMessageView(getString(R.string.generic_dialog_title_error), message, false);
    }
}
