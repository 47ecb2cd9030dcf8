/*
 * Creates UsageDashboardFragment instances for Toothpick: createInstance builds the fragment with
 * its no-argument constructor, then runs UsageDashboardFragment$$MemberInjector on it in the given
 * scope, so bus is set before the instance is returned. The factory reports no scope annotations
 * and keeps the caller's scope unchanged.
 */
package coop.nisc.android.core.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class UsageDashboardFragment$$Factory implements Factory<UsageDashboardFragment> {
  private MemberInjector<UsageDashboardFragment> memberInjector =
      new coop.nisc.android.core.ui.fragment.UsageDashboardFragment$$MemberInjector();

  @Override public UsageDashboardFragment createInstance(Scope scope) {
    scope = getTargetScope(scope);
    UsageDashboardFragment usageDashboardFragment = new UsageDashboardFragment();
    memberInjector.inject(usageDashboardFragment, scope);
    return usageDashboardFragment;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
