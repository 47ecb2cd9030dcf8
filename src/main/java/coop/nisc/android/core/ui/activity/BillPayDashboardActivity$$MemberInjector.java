/*
 * Fills a BillPayDashboardActivity's injected fields from a Toothpick scope. The BaseActivity
 * injector runs first so inherited fields are set. Then the account retrieval controller, the
 * shared preferences and the customer retrieval controller are each fetched by class from that
 * same scope.
 */
package coop.nisc.android.core.ui.activity;

import android.content.SharedPreferences;

import coop.nisc.android.core.accounts.AccountRetrievalModelController;
import coop.nisc.android.core.model.modelcontroller.CustomerRetrievalModelController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BillPayDashboardActivity$$MemberInjector implements MemberInjector<BillPayDashboardActivity> {
  private MemberInjector superMemberInjector = new BaseActivity$$MemberInjector();

  @Override public void inject(BillPayDashboardActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.controller = (AccountRetrievalModelController) scope.getInstance(AccountRetrievalModelController.class);
    target.preferences = (SharedPreferences) scope.getInstance(SharedPreferences.class);
    target.customerModelController = (CustomerRetrievalModelController) scope.getInstance(CustomerRetrievalModelController.class);
  }
}
