/*
 * Hosts the automatic provider search pane as a logged-out screen and routes its callbacks.
 * Selecting a coop opens a confirmation screen, the not-found button opens an unsupported-coop
 * screen, and search-by-name hands over to the manual search screen. Results from screens started
 * for result are passed back to this screen's caller, and a granted fine-location permission
 * relaunches the search.
 */
package coop.nisc.android.core.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Bus;

import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.utility.CoopDetail;
import coop.nisc.android.core.ui.dialog.ConfirmationDialogFragment;
import coop.nisc.android.core.ui.fragment.AutomaticCoopSearchFragment;
import coop.nisc.android.core.util.UtilLocation;
import coop.nisc.android.core.util.UtilPermission;

import javax.inject.Inject;

public class AutomaticCoopSearchActivity extends BaseSinglePaneActivity
        implements AutomaticCoopSearchFragment.ButtonListener,
        AutomaticCoopSearchFragment.CoopDetailSelectedListener,
        ConfirmationDialogFragment.ConfirmationDialogListener {

    @Inject @SuppressWarnings("unused") Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The logged-out flag is set before super.onCreate, so it is already in place while the
        // base class's creation runs.
        setLoggedIn(false);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected Fragment onCreatePane() {
        return new AutomaticCoopSearchFragment();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from any child is passed up and finishes this screen. RESULT_CANCELED is
        // passed up and then, with no break, also reaches the superclass handler like every other
        // code, without finishing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Logger.d(AutomaticCoopSearchActivity.class, "Coop selected. Finishing.");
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // This screen is relaunched for result 102 only when ACCESS_FINE_LOCATION is granted and
        // the request code is 115. A denial or any other request code gets only the superclass
        // handling.
        if (UtilPermission.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, permissions, grantResults)) {
            // 115: location permission request made for the automatic provider search
            if (requestCode == 115) {
                Intent intent = new Intent(this, AutomaticCoopSearchActivity.class);
                startActivityForResult(intent, 102);
            }
        }
    }

    @Override
    public void utilityNotFoundButtonPressed() {
        Intent unsupportedCoopDialog = new Intent(this, UnsupportedCoopActivity.class);
        // REORDER_TO_FRONT brings an existing UnsupportedCoopActivity forward instead of stacking
        // a second one.
        unsupportedCoopDialog.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(unsupportedCoopDialog, 102);
    }

    @Override
    public void searchByNameInsteadPressed() {
        Intent intent = new Intent(this, ManualCoopSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // This screen finishes after starting the manual search, so pressing back there does not
        // return here.
        finish();
    }

    @Override
    public void coopDetailSelected(CoopDetail selectedCoopDetail) {
        Intent confirmCoopActivity = new Intent(this, ConfirmServiceProviderActivity.class);
        // The selected coop travels under the CoopDetail extra key, and the confirmation's result
        // comes back through onActivityResult.
        confirmCoopActivity.putExtra("coop.nisc.android.core.CoopDetail", selectedCoopDetail);
        startActivityForResult(confirmCoopActivity, 102);
    }

    @Override
    public void confirmDialogYesClicked(String dialogTag) {
        UtilLocation.promptLocationSetting(this);
    }

    /**
     * Cancelling or declining the confirmation dialog leaves the screen as it is; only the yes
     * answer opens the location settings prompt.
     */
    @Override
    public void confirmDialogCanceled(String dialogTag) {

    }

    @Override
    public void confirmDialogNoClicked(String dialogTag) {

    }
}
