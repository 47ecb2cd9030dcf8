/*
 * Builds AutomaticCoopSearchFragment instances for Toothpick. createInstance calls the no-argument
 * constructor, then hands the fragment to the member injector, which fills its injected fields
 * from the scope. No scope annotation applies, so the caller's scope is used unchanged.
 */
package coop.nisc.android.core.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutomaticCoopSearchFragment$$Factory implements Factory<AutomaticCoopSearchFragment> {
  private MemberInjector<AutomaticCoopSearchFragment> memberInjector = new AutomaticCoopSearchFragment$$MemberInjector();

  @Override public AutomaticCoopSearchFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AutomaticCoopSearchFragment fragment = new AutomaticCoopSearchFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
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
