/*
 * Builds a WeatherProviderAdapter for the Toothpick injector, resolving its Context,
 * CacheWeatherProvider and WeatherProvider from the scope it is given. No scope or singleton
 * annotation is reported, and each call creates a new adapter.
 */
package coop.nisc.android.core.server.adapter;

import android.content.Context;

import coop.nisc.android.core.server.provider.CacheWeatherProvider;
import coop.nisc.android.core.server.provider.WeatherProvider;

import toothpick.Factory;
import toothpick.Scope;

public final class WeatherProviderAdapter$$Factory implements Factory<WeatherProviderAdapter> {

  @Override
  public WeatherProviderAdapter createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The three dependencies are resolved from the target scope in the constructor's parameter
    // order: context, then cache provider, then weather provider.
    coop.nisc.android.core.server.adapter.WeatherProviderAdapter __instance = new coop.nisc.android.core.server.adapter.WeatherProviderAdapter(targetScope.getInstance(Context.class), targetScope.getInstance(CacheWeatherProvider.class), targetScope.getInstance(WeatherProvider.class));
    return __instance;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

}
