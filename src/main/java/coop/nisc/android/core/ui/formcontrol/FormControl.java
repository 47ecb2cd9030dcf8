/*
 * Defines what each contact-us form control must do. buildView adds the control's views to the
 * form's container from that control's setting and the form settings. setValue and getValue move
 * the answer in and out as a string, and validate returns an error message or null. Because
 * toBundle defaults to getValue, the saved state is the same string that setValue later restores.
 */
package coop.nisc.android.core.ui.formcontrol;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings;
import coop.nisc.android.core.pojo.contactus.FormControlSetting;

/** One control of a contact-us form: builds its views into the form and holds the user's answer. */
public abstract class FormControl {

    public abstract void buildView(@NonNull Context context, @NonNull ViewGroup container,
                                   @NonNull FormControlSetting formControl, @NonNull ContactUsFormSettings formSettings);

    public abstract void setValue(@Nullable String value);

    /**
     * Declared non-null, so a control with no answer yields an empty string rather than null.
     */
    @NonNull
    public abstract String getValue();

    /** The error message to show, or null when the answer is valid. */
    @Nullable
    public abstract String validate(@NonNull Context context);

    /** The answer as saved with the instance state and read back through setValue. */
    @NonNull
    public String toBundle() {
        return getValue();
    }
}
