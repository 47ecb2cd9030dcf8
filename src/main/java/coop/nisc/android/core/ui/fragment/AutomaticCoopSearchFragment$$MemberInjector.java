/*
 * Fills AutomaticCoopSearchFragment's injected fields from a Toothpick scope. The
 * BaseDialogFragment injector runs first so inherited fields are set, then the Bus field is looked
 * up in the same scope.
 */
package coop.nisc.android.core.ui.fragment;

import com.squareup.otto.Bus;

import coop.nisc.android.core.ui.dialog.BaseDialogFragment$$MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutomaticCoopSearchFragment$$MemberInjector implements MemberInjector<AutomaticCoopSearchFragment> {
  private MemberInjector superMemberInjector = new BaseDialogFragment$$MemberInjector();

  @Override public void inject(AutomaticCoopSearchFragment target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.bus = scope.getInstance(Bus.class);
  }
}
