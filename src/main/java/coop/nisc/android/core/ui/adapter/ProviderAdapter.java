package coop.nisc.android.core.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import coop.nisc.android.core.R;
import coop.nisc.android.core.pojo.utility.ServiceProvider;
import coop.nisc.android.core.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

/**
 * Adapts a collection of {@link ServiceProvider} objects to an {@link coop.nisc.android.core.R.layout#bottom_sheet_cell} {@link TextView}.
 * A {@link Listener} is notified of an item selection by a {@link View.OnClickListener} that is set by the adapter.
 */
public class ProviderAdapter extends ArrayAdapter<ServiceProvider> {

    private final PreferenceManager preferenceManager;

    private final Listener listener;

    // region local classes
    private static final class ViewHolder {
        final TextView bottomSheetCell;

        ViewHolder(@NonNull View root) {
            this.bottomSheetCell = root.findViewById(R.id.bottom_sheet_text_view_option);
        }
    }
    // endregion

    /**
     * A listener interface for the {@link ProviderAdapter} class.
     */
    public interface Listener {
        /**
         * Called by the adapter when a {@link ServiceProvider} item is selected.
         *
         * @param provider The {@link ServiceProvider} whose corresponding item was selected.
         */
        void onProviderSelected(@NonNull ServiceProvider provider);
    }

    public ProviderAdapter(
            @NonNull Context context,
            @NonNull List<ServiceProvider> providers,
            @NonNull Listener listener,
            PreferenceManager preferenceManager) {
        super(context, R.layout.bottom_sheet_cell, providers);
        this.listener = listener;
        this.preferenceManager = preferenceManager;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView adds the returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_cell, parent, false);
            holder = new ViewHolder(convertView);
            // The holder rides on the view's tag so recycled views skip the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind reloads the full provider-to-preferences map, so each row costs one lookup of
        // all providers.
        final Map<ServiceProvider, SharedPreferences> providerMap = preferenceManager.getAllProviderPreferences(getContext());
        final ServiceProvider provider = getItem(position);
        // The provider must be a key in the map; a missing entry makes pref null and the next line
        // throws.
        final SharedPreferences pref = providerMap.get(getItem(position));

        // The cell shows the stored "coopName", or an empty string when that key is absent.
        holder.bottomSheetCell.setText(pref.getString("coopName", ""));
        // The listener is replaced on every bind so a recycled view always reports the provider
        // now at this position, not the one it showed before.
        holder.bottomSheetCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProviderSelected(provider);
            }
        });

        return convertView;
    }

}
