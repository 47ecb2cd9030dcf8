/*
 * Fills UsageDashboardFragment's injected fields from a Toothpick scope: BaseFragment's injector
 * runs first for inherited members, then bus is set to the scope's Bus instance.
 */
package coop.nisc.android.core.ui.fragment;

import com.squareup.otto.Bus;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class UsageDashboardFragment$$MemberInjector implements MemberInjector<UsageDashboardFragment> {
  private MemberInjector superMemberInjector =
      new coop.nisc.android.core.ui.fragment.BaseFragment$$MemberInjector();

  @Override public void inject(UsageDashboardFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.bus = (Bus) scope.getInstance(Bus.class);
  }
}
