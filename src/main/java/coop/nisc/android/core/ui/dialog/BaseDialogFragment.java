package coop.nisc.android.core.ui.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.model.AnalyticsModel;
import coop.nisc.android.core.pojo.analytics.GenericEvent;
import coop.nisc.android.core.ui.fragment.MessageDialogFragment;
import toothpick.Toothpick;

/** Dialog fragments of the app: injected from the root scope when attached. */
public abstract class BaseDialogFragment extends DialogFragment {

    public static final String GENERIC_PROGRESS_TAG = "genericProgressDialog"; //NON-NLS

    @Inject public Bus bus;

    /** Name of the page for analytics, or null when the dialog is not tracked. */
    public String getPageName() {
        return getPageId();
    }

    /** Page id of the dialogs that name their page by id (the co-op search panes). */
    public String getPageId() {
        return null;
    }

    /** Records an analytics event with this dialog's page. */
    public void trackEvent(String eventName, String description, long value) {
        SmartHubToothpick.getInjector().getInstance(AnalyticsModel.class)
                .trackGenericEvent(new GenericEvent(eventName, description, (int) value, getPageName(), getClass().getSimpleName()));
    }

    @Override
    public void onAttach(Context context) {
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
        bus.unregister(this);
        super.onPause();
    }

    /** Dismisses the dialog fragment shown under the tag, looked up in the host's and then in the parent's manager. */
    public void dismissDialogFragment(String tag) {
        Fragment fragment = getActivity() != null
                ? getActivity().getSupportFragmentManager().findFragmentByTag(tag) : null;
        if (fragment == null && getParentFragment() != null) {
            fragment = getParentFragment().getChildFragmentManager().findFragmentByTag(tag);
        }
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public void showMessageView(String title, String message, boolean finishOnDismiss, String tag) {
        FragmentManager manager = getParentFragmentManager();
        new MessageDialogFragment.Builder(title, message)
                .finishActivityOnDismiss(finishOnDismiss)
                .build()
                .show(manager, tag);
    }
}
