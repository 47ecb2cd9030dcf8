package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import coop.nisc.android.core.R;
import coop.nisc.android.core.ui.dialog.BaseDialogFragment;
import coop.nisc.android.core.util.UtilString;

public class MessageDialogFragment extends BaseDialogFragment
        implements DialogInterface.OnClickListener {
    private static final String TITLE = "title"; //NON-NLS
    private static final String MESSAGE = "message"; //NON-NLS
    private static final String FINISH = "finish"; //NON-NLS
    private static final String TREAT_DISMISS_AS_ACCEPTANCE = "treatDismissAsAcceptance"; //NON-NLS
    private static final String POSITIVE_BUTTON_TEXT = "positiveButtonText"; //NON-NLS
    private static final String CANCEL_BUTTON = "cancelButton"; //NON-NLS

    /**
     * Tag that can be used to tag this fragment
     */
    public static final String TAG = MessageDialogFragment.class.getName();

    /**
     * Listener to receive dialog events.
     */
    private MessageDialogListener mListener;

    /**
     * Set once a button press has been handled, so a following dismiss does not handle it again.
     */
    private boolean mResultHandled;

    /**
     * Handles callbacks from MessageDialogFragment.
     */
    public interface MessageDialogListener {
        /**
         * Called when the user dismisses the dialog sends the tag used to open.
         *
         * @param tag - Tag used to identify the dialog
         */
        public void messageDialogDismissed(String tag);
    }

    /**
     * Using this static class makes it easier to determine which params are required. With new instance
     * the calling class may not know if this extra parameter finish is required.
     */
    public static class Builder {
        String title;
        String message;
        boolean finishOnDismiss;
        boolean cancelable = true;
        boolean showCancelButton = false;
        boolean treatDismissAsAcceptance = false;
        String positiveButtonText;

        /**
         * @param title   - message dialog's title
         * @param message - message dialog's body
         */
        public Builder(String title, String message) {
            this.title = title;
            this.message = message;
        }

        /**
         * @param cancelable sets whether the dialog is cancelable or not.  Default is true.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * @param finishOnDismiss - finish the current activity after the message dialog is dismissed
         */
        public Builder finishActivityOnDismiss(boolean finishOnDismiss) {
            this.finishOnDismiss = finishOnDismiss;
            return this;
        }

        public Builder showCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        /**
         * Allows the dialog's action when pressing okay or forcefully navigating away from the
         * dialog to be bundled together.
         */
        public Builder treatDismissAsAcceptance(boolean treatDismissAsAcceptance) {
            this.treatDismissAsAcceptance = treatDismissAsAcceptance;
            return this;
        }

        /**
         * @param positiveButtonText String to display on the positive button
         */
        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        /**
         * Generate a message dialog instance using the current values
         *
         * @return MessageDialogFragment
         */
        public MessageDialogFragment build() {
            MessageDialogFragment newDialog = MessageDialogFragment.newInstance(title, message,
                    finishOnDismiss, showCancelButton, positiveButtonText, treatDismissAsAcceptance);
            newDialog.setCancelable(cancelable);
            return newDialog;
        }
    }

    /**
     * Use {@link MessageDialogFragment.Builder} instead (This allow to make it easy to see what parameters
     * can be passed)
     */
    static MessageDialogFragment newInstance(String title, String message,
                                             boolean finishActivityOnDismiss, boolean showCancelButton,
                                             String positiveButtonText, boolean treatDismissAsAcceptance) {

        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();

        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putBoolean(FINISH, finishActivityOnDismiss);
        args.putBoolean(CANCEL_BUTTON, showCancelButton);
        args.putString(POSITIVE_BUTTON_TEXT, positiveButtonText);
        args.putBoolean(TREAT_DISMISS_AS_ACCEPTANCE, treatDismissAsAcceptance);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any host that does not implement the listener interface just gets no callbacks, instead
        // of failing on attach.
        try {
            mListener = (MessageDialogListener) activity;
        } catch (ClassCastException e) {
            mListener = null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder almBuilder = new AlertDialog.Builder(getActivity());
        String title = getArguments().getString(TITLE);
        String message = getArguments().getString(MESSAGE);

        if (!UtilString.isNullOrEmpty(title)) {
            almBuilder.setTitle(title);
        }

        almBuilder.setMessage(message);

        // When no custom positive button text is given, or it is empty, the generic OK label is
        // used.
        if (getArguments() != null && !UtilString.isNullOrEmpty(getArguments().getString(POSITIVE_BUTTON_TEXT))) {
            almBuilder.setPositiveButton(getArguments().getString(POSITIVE_BUTTON_TEXT), this);
        } else {
            almBuilder.setPositiveButton(R.string.generic_btn_ok, this);
        }

        if (getArguments() != null && getArguments().getBoolean(CANCEL_BUTTON)) {
            // The Cancel button only finishes the activity when FINISH is set. It never notifies
            // the listener.
            almBuilder.setNeutralButton("Cancel", (dialog, which) -> {
                mResultHandled = true;
                if (getActivity() != null && getArguments().getBoolean(FINISH)) {
                    getActivity().finish();
                }
            });
        }

        return almBuilder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getArguments().getBoolean(FINISH)) {
            getActivity().finish();
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // When a dismiss counts as acceptance, it runs the same path as the positive button. This
        // is skipped during a configuration change or while the activity is being destroyed, so a
        // rotation does not trigger a false acceptance.
        if (getArguments() != null && getArguments().getBoolean(TREAT_DISMISS_AS_ACCEPTANCE)
                && getActivity() != null
                && !getActivity().isChangingConfigurations() && !getActivity().isDestroyed()) {
            onClick(dialog);
        }
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        onClick(dialog);
    }

    @Override
    public void onDetach() {
        mListener = null;

        super.onDetach();
    }

    /**
     * The listener is notified before the activity may be finished, so it still sees this dialog's
     * tag. With TREAT_DISMISS_AS_ACCEPTANCE set, the dismiss here re-enters onDismiss, which then
     * returns early because this path has already run.
     */
    private void onClick(final DialogInterface dialog) {
        if (mResultHandled) {
            return;
        }
        mResultHandled = true;
        dialog.dismiss();

        if (mListener != null) {
            mListener.messageDialogDismissed(getTag());
        }

        // FINISH closes the host activity after either acceptance or cancel.
        if (getArguments().getBoolean(FINISH)) {
            getActivity().finish();
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
