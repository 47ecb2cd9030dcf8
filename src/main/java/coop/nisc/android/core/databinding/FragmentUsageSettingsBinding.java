/*
 * Binds fragment_usage_settings: a ScrollView root with a weather switch, two RadioGroups with
 * their RadioButtons, several LinearLayout containers, three CustomSwitch toggles with dividers,
 * and save and cancel buttons. inflate leads to bind, which casts the root and runs the
 * constructor. The constructor fetches all twenty-one children through find, so the first id the
 * layout lacks stops construction with a NullPointerException naming that id.
 */
package coop.nisc.android.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import coop.nisc.android.core.R;

/** View references of fragment_usage_settings.xml. */
public final class FragmentUsageSettingsBinding implements ViewBinding {
  @NonNull private final android.widget.ScrollView rootView;
  @NonNull public final android.widget.LinearLayout weatherCont;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomSwitch weatherSwitch;
  /**
   * The group and its three buttons are separate fields, so callers can read the group's checked
   * id or address a single button directly.
   */
  @NonNull public final android.widget.RadioGroup usageSettingsDisplayRadioGroup;
  @NonNull public final android.widget.RadioButton displayUsageRadiobutton;
  @NonNull public final android.widget.RadioButton displayCostRadiobutton;
  @NonNull public final android.widget.RadioButton displayTouRadiobutton;
  /**
   * usageTypeCont is bound apart from the RadioGroup and buttons fetched after it, so the
   * container can be handled as one view.
   */
  @NonNull public final android.widget.LinearLayout usageTypeCont;
  @NonNull public final android.widget.RadioGroup usageSettingsUsageTypeRadioGroup;
  @NonNull public final android.widget.RadioButton usageTypeEnergyRadiobutton;
  @NonNull public final android.widget.RadioButton usageTypeDemandRadiobutton;
  @NonNull public final android.widget.RadioButton usageTypeEnergyAndDemandRadiobutton;
  /**
   * timeOfUseCont, touRateContainer and usageCategoryCont are plain LinearLayout references; this
   * class only looks them up and adds nothing to them.
   */
  @NonNull public final android.widget.LinearLayout timeOfUseCont;
  @NonNull public final android.widget.LinearLayout touRateContainer;
  @NonNull public final android.widget.LinearLayout usageCategoryCont;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomSwitch usageSettingsConsumptionSwitch;
  /**
   * generationDivider and netDivider are separate View fields from the switches they sit beside,
   * so each can be changed on its own.
   */
  @NonNull public final android.view.View generationDivider;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomSwitch usageSettingsGenerationSwitch;
  @NonNull public final android.view.View netDivider;
  @NonNull public final coop.nisc.android.core.ui.widget.CustomSwitch usageSettingsNetSwitch;
  @NonNull public final android.widget.Button saveButton;
  @NonNull public final android.widget.Button cancelButton;

  /**
   * Lookups run in declaration order, so with several ids missing only the first is reported. A
   * wrong view class surfaces as ClassCastException at the failing assignment.
   */
  private FragmentUsageSettingsBinding(@NonNull android.widget.ScrollView rootView) {
    this.rootView = rootView;
    this.weatherCont = find(rootView, R.id.weather_cont);
    this.weatherSwitch = find(rootView, R.id.weather_switch);
    this.usageSettingsDisplayRadioGroup = find(rootView, R.id.usage_settings_display_radio_group);
    this.displayUsageRadiobutton = find(rootView, R.id.display_usage_radiobutton);
    this.displayCostRadiobutton = find(rootView, R.id.display_cost_radiobutton);
    this.displayTouRadiobutton = find(rootView, R.id.display_tou_radiobutton);
    this.usageTypeCont = find(rootView, R.id.usage_type_cont);
    this.usageSettingsUsageTypeRadioGroup = find(rootView, R.id.usage_settings_usage_type_radio_group);
    this.usageTypeEnergyRadiobutton = find(rootView, R.id.usage_type_energy_radiobutton);
    this.usageTypeDemandRadiobutton = find(rootView, R.id.usage_type_demand_radiobutton);
    this.usageTypeEnergyAndDemandRadiobutton = find(rootView, R.id.usage_type_energy_and_demand_radiobutton);
    this.timeOfUseCont = find(rootView, R.id.time_of_use_cont);
    this.touRateContainer = find(rootView, R.id.tou_rate_container);
    this.usageCategoryCont = find(rootView, R.id.usage_category_cont);
    this.usageSettingsConsumptionSwitch = find(rootView, R.id.usage_settings_consumption_switch);
    this.generationDivider = find(rootView, R.id.generation_divider);
    this.usageSettingsGenerationSwitch = find(rootView, R.id.usage_settings_generation_switch);
    this.netDivider = find(rootView, R.id.net_divider);
    this.usageSettingsNetSwitch = find(rootView, R.id.usage_settings_net_switch);
    this.saveButton = find(rootView, R.id.save_button);
    this.cancelButton = find(rootView, R.id.cancel_button);
  }

  @Override @NonNull public android.widget.ScrollView getRoot() { return rootView; }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull public static FragmentUsageSettingsBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull public static FragmentUsageSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but not attached; addView below attaches it only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_usage_settings, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Throws ClassCastException if the root is not a ScrollView.
   */
  @NonNull public static FragmentUsageSettingsBinding bind(@NonNull View rootView) { return new FragmentUsageSettingsBinding((android.widget.ScrollView) rootView); }

  /**
   * The cast to T is unchecked, so the real type check happens at the caller's field assignment.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    return (T) v;
  }
}
