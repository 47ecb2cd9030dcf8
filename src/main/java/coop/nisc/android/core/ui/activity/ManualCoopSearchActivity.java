/*
 * Hosts the manual provider search pane as a logged-out screen. It opens the confirmation screen
 * for a selected coop, and the unsupported-coop screen when the user's coop is not found. Both are
 * started with request code 102. A returned RESULT_OK is passed up and finishes this screen, while
 * RESULT_CANCELED is passed up and also reaches the superclass handler like every other code.
 */
package coop.nisc.android.core.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.fragment.ManualServiceProviderSearchFragment;

public class ManualCoopSearchActivity extends BaseSinglePaneActivity 
        implements ManualServiceProviderSearchFragment.ButtonListener, ManualServiceProviderSearchFragment.CoopDetailSelectedListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate so it is already in place during the base class's
        // creation.
        setLoggedIn(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onCreatePane() {
        return new ManualServiceProviderSearchFragment();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                Logger.d(ManualCoopSearchActivity.class, "Coop selected. Finishing.");
                setResult(Activity.RESULT_OK); //link results up
                finish();
                break;
            case Activity.RESULT_CANCELED:
                setResult(Activity.RESULT_CANCELED); //link results
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void utilityNotFoundButtonPressed() {
        Intent unsupportedCoopDialog = new Intent(this, UnsupportedCoopActivity.class);
        // REORDER_TO_FRONT brings an existing UnsupportedCoopActivity forward instead of starting
        // another one.
        unsupportedCoopDialog.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(unsupportedCoopDialog, 102);
    }

    @Override
    public void coopDetailSelected(CoopDetail selectedCoopDetail) {
        Intent confirmCoopActivity = new Intent(this, ConfirmServiceProviderActivity.class);
        // The coop travels under the CoopDetail extra key. The confirmation screen's result is
        // then handled in onActivityResult above.
        confirmCoopActivity.putExtra("coop.nisc.android.core.CoopDetail", selectedCoopDetail);
        startActivityForResult(confirmCoopActivity, 102);
    }
    
}
