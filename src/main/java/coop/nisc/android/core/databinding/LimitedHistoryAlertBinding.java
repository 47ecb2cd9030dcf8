/*
 * Binds the limited_history_alert layout, whose LinearLayout root is exposed both through getRoot
 * and as the public limitedHistoryAlert field. Only bind exists, so the caller must supply a view
 * that is already inflated.
 */
package coop.nisc.android.core.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import coop.nisc.android.core.R;

/** Binds limited_history_alert: the notice that only part of the history is shown. */
public final class LimitedHistoryAlertBinding implements ViewBinding {
  @NonNull public final LinearLayout limitedHistoryAlert;
  @NonNull public final TextView limitedHistoryAlertText;

  private LimitedHistoryAlertBinding(@NonNull LinearLayout rootView) {
    this.limitedHistoryAlert = rootView;
    // No null check follows this lookup; the field holds exactly what findViewById returns.
    this.limitedHistoryAlertText = rootView.findViewById(R.id.limited_history_alert_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return limitedHistoryAlert;
  }

  @NonNull
  public static LimitedHistoryAlertBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the given view is not a LinearLayout.
    return new LimitedHistoryAlertBinding((LinearLayout) rootView);
  }
}
