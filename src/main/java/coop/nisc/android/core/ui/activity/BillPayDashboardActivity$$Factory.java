/*
 * Builds a BillPayDashboardActivity for Toothpick. createInstance calls the no-argument
 * constructor and injects it in the scope from getTargetScope, which is the given scope unchanged.
 * Both annotation checks return false, so no scope is bound to the instance and each call creates
 * a new one.
 */
package coop.nisc.android.core.ui.activity;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class BillPayDashboardActivity$$Factory implements Factory<BillPayDashboardActivity> {
  private MemberInjector<BillPayDashboardActivity> memberInjector = new BillPayDashboardActivity$$MemberInjector();

  @Override public BillPayDashboardActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    BillPayDashboardActivity billPayDashboardActivity = new BillPayDashboardActivity();
    memberInjector.inject(billPayDashboardActivity, targetScope);
    return billPayDashboardActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }
}
