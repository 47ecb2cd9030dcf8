/*
 * Provides a form field that holds a time of day, shown as text that opens a picker dialog when
 * tapped. buildView wires the views and keeps the fragment manager when the context is a
 * BaseActivity. onClick seeds a picker from the current text, and onTimeSet writes the chosen time
 * back as formatted text. The same dateFormat formats that text and parses it in getValue,
 * validate and onClick, so any text it cannot parse, such as the placeholder prompt, counts as no
 * time.
 */
package coop.nisc.android.core.ui.formcontrol;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings;
import coop.nisc.android.core.pojo.contactus.FormControlSetting;
import coop.nisc.android.core.ui.activity.BaseActivity;
import coop.nisc.android.core.ui.dialog.TimePickerDialogFragment;
import coop.nisc.android.core.util.UtilDate;
import coop.nisc.android.core.util.UtilString;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

public final class TimeControl extends FormControl implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    private final DateFormat dateFormat = UtilDate.getDefaultTimeInstance();

    private String selectTimeValue;

    private boolean isRequired;

    private TextView requiredError;

    private TextView textView;

    private FragmentManager fragmentManager;

    @Override
    public void buildView(@NonNull Context context, @NonNull ViewGroup container, @NonNull FormControlSetting formControl, @NonNull ContactUsFormSettings formSettings) {
        if (context instanceof BaseActivity) {
            fragmentManager = ((BaseActivity) context).getSupportFragmentManager();

            //see if we previously instantiated this fragment and remove it.
            Fragment previousTimePickerDialogFragment = fragmentManager
                    .findFragmentByTag("TimePickerDialogFragment");
            if (previousTimePickerDialogFragment != null) {
                fragmentManager.beginTransaction()
                        .remove(previousTimePickerDialogFragment)
                        .commit();
            }
        }

        isRequired = formControl.getRequired();

        // The prompt text is kept so setValue can show it for a null or empty value; because it
        // does not parse as a time, getValue returns an empty string until a time is picked.
        selectTimeValue = context.getString(R.string.contact_options_menu_select_time);

        final LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.form_control_date_time, container, false);

        final TextView label = view.findViewById(R.id.label);
        label.setText(formControl.getLabel());
        label.setId(View.NO_ID);

        textView = view.findViewById(R.id.value);
        textView.setId(View.NO_ID);
        textView.setOnClickListener(this);
        requiredError = view.findViewById(R.id.required_error_message);

        container.addView(view);
    }

    @Override
    public void setValue(@Nullable String value) {
        if (UtilString.isNullOrEmpty(value)) {
            textView.setText(selectTimeValue);
        } else {
            textView.setText(value);
        }
    }

    @Override
    @NonNull
    public String getValue() {
        final String value = textView.getText().toString();

        // Parsing only checks the text; on success the displayed string itself is returned, not a
        // reformatted one.
        try {
            dateFormat.parse(value);
        } catch (ParseException e) {
            // Invalid date
            return "";
        }

        return value;
    }

    @Override
    @Nullable
    public String validate(@NonNull Context context) {
        if (isRequired) {
            final String value = textView.getText().toString();

            try {
                dateFormat.parse(value);
            } catch (ParseException e) {
                // Invalid date
                requiredError.setVisibility(View.VISIBLE);
                return "";
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        // The fragment manager is set only for a BaseActivity context, so without one a tap does
        // nothing.
        if (fragmentManager == null) {
            return;
        }

        int hour = 0;
        int minute = 0;

        // The picker starts at the shown time, or at 0:00 when the text is the prompt or otherwise
        // unparseable.
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(textView.getText().toString()));
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            // Invalid time
        }

        final TimePickerDialogFragment fragment = TimePickerDialogFragment.create(hour, minute);
        fragment.setListener(this);
        fragment.show(fragmentManager, "TimePickerDialogFragment");
        // Opening the picker hides a required error until the next validate call shows it again.
        requiredError.setVisibility(View.GONE);
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        // need this check (timePicker.isShown()) to decide whether the OnTimeSet call is
        // from a picker that is actually on the screen or not
        if (!view.isShown()) {
            return;
        }
        // The calendar keeps the current date and seconds and only its hour and minute are
        // replaced before formatting, so picking 14 and 5 shows whatever dateFormat renders for
        // 14:05.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        textView.setText(dateFormat.format(calendar.getTime()));
        textView.setError(null);
    }
}
