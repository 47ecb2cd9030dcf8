/*
 * Builds a UsageViewTypeController for the Toothpick injector by fetching a Context and a
 * DatabaseIntervalReadingProvider from the scope it is given and passing them to the constructor.
 */
package coop.nisc.android.core.graph.controller.impl;

import android.content.Context;

import coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class UsageViewTypeController$$Factory implements Factory<UsageViewTypeController> {

  @Override public UsageViewTypeController createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);

    Object param1 = targetScope.getInstance(android.content.Context.class);

    Object param2 = targetScope.getInstance(coop.nisc.android.core.server.provider.DatabaseIntervalReadingProvider.class);

    return new UsageViewTypeController((Context) param1, (DatabaseIntervalReadingProvider) param2);
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Both annotation flags are false and the target scope is the scope passed in unchanged, so each
   * createInstance call builds a new controller.
   */
  @Override public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
