/*
 * Builds a required or optional group of check boxes, one per configured option, and converts the
 * checked set to and from text. buildView must run first, because it fills the check box list and
 * the label and error views that every other method uses. toBundle and setValue share a compact
 * form of space-separated box indices for saving and restoring state, while getValue yields the
 * readable option texts. validate shows an error that any later check change hides again.
 */
package coop.nisc.android.core.ui.formcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.contactus.ContactUsFormSettings;
import coop.nisc.android.core.pojo.contactus.FormControlSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MultiSelectControl extends FormControl implements CompoundButton.OnCheckedChangeListener {

    /**
     * Boxes are held in option order, and a box's position here is the index that toBundle writes
     * and setValue reads.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    private boolean isRequired;

    private TextView label;

    private TextView requiredError;

    @Override
    public void buildView(@NonNull Context context, @NonNull ViewGroup container, @NonNull FormControlSetting formControl, @NonNull ContactUsFormSettings formSettings) {
        isRequired = formControl.getRequired();

        final LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.form_control_multi_select, container, false);

        label = view.findViewById(R.id.label);
        label.setText(formControl.getLabel());
        // Ids are cleared on the label and on each check box so that repeated controls in one
        // container do not share view ids.
        label.setId(View.NO_ID);

        final LinearLayout selectBoxContainer = view.findViewById(R.id.select_box_container);

        for (String option: formControl.getOptions()) {
            final View checkBoxView = inflater.inflate(R.layout.form_control_check_box, container, false);

            final CheckBox checkBox = checkBoxView.findViewById(R.id.value);
            checkBox.setText(option);
            checkBox.setId(View.NO_ID);
            checkBox.setOnCheckedChangeListener(this);
            selectBoxContainer.addView(checkBoxView);
            checkBoxes.add(checkBox);
        }

        requiredError = view.findViewById(R.id.required_error_message_multi);

        container.addView(view);
    }

    @Override
    public void setValue(@Nullable String value) {
        // Each token is a box index, so "0 2" checks the first and third boxes and unchecks the
        // rest; null, an empty string or indices past the end leave boxes unchecked.
        List<String> selectedValues = value == null ? new ArrayList<String>() : Arrays.asList(value.split(" "));

        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setChecked(selectedValues.contains(String.valueOf(i)));
        }
    }

    @Override
    @NonNull
    public String toBundle() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                sb.append(i).append(' ');
            }
        }

        // With boxes 0 and 2 checked the builder holds "0 2 " and trim drops the trailing space,
        // giving "0 2"; with none checked the result is empty.
        return sb.toString().trim();
    }

    @Override
    @NonNull
    public String getValue() {
        StringBuilder sb = new StringBuilder();

        boolean first = true;
        // Checked texts are joined with ", ", for example "A, C"; the first flag keeps the
        // separator off the front.
        for (CheckBox box : checkBoxes) {
            if (box.isChecked()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;

                sb.append(box.getText().toString());
            }
        }

        return sb.toString();
    }

    @Override
    @Nullable
    public String validate(@NonNull Context context) {
        if (isRequired) {
            boolean isValid = false;

            for (CheckBox checkBox : checkBoxes) {
                if (checkBox.isChecked()) {
                    isValid =  true;
                    break;
                }
            }

            if (!isValid) {
                requiredError.setVisibility(View.VISIBLE);
                // An empty string reports failure to the caller, while the null below means the
                // control is valid; an optional control always passes.
                return "";
            }
        }

        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        requiredError.setVisibility(View.GONE);
    }
}
