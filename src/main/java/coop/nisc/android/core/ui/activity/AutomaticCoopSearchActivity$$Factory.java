/*
 * Builds an AutomaticCoopSearchActivity for Toothpick. createInstance calls the no-argument
 * constructor, then runs the member injector against the scope from getTargetScope, which returns
 * the given scope unchanged. Both annotation checks return false, so no scope is tied to the
 * instance and each call yields a new one.
 */
package coop.nisc.android.core.ui.activity;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutomaticCoopSearchActivity$$Factory implements Factory<AutomaticCoopSearchActivity> {
  private MemberInjector<AutomaticCoopSearchActivity> memberInjector = new AutomaticCoopSearchActivity$$MemberInjector();

  @Override public AutomaticCoopSearchActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AutomaticCoopSearchActivity automaticCoopSearchActivity = new AutomaticCoopSearchActivity();
    memberInjector.inject(automaticCoopSearchActivity, targetScope);
    return automaticCoopSearchActivity;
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
