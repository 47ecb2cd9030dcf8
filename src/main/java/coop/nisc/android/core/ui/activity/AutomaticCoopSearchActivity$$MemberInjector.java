/*
 * Fills an AutomaticCoopSearchActivity's injected fields from a Toothpick scope. The BaseActivity
 * injector runs first so inherited fields are set, then the bus is fetched by class.
 */
package coop.nisc.android.core.ui.activity;

import com.squareup.otto.Bus;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutomaticCoopSearchActivity$$MemberInjector implements MemberInjector<AutomaticCoopSearchActivity> {
  private MemberInjector superMemberInjector = new BaseActivity$$MemberInjector();

  @Override public void inject(AutomaticCoopSearchActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.bus = (Bus) scope.getInstance(Bus.class);
  }
}
