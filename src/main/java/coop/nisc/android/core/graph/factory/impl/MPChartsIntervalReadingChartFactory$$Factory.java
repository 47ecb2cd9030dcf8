package coop.nisc.android.core.graph.factory.impl;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory for the injectable class MPChartsIntervalReadingChartFactory. Rather than using reflection,
 * it allows to dynamically inject instances according to the following rules:
 * <ul>
 * <li>it injects the default constructor if no constructor is annotated with <code>@Inject</code></li>
 * <li>it injects first the constructor annotated with <code>@Inject</code></li>
 * </ul>
 * This class is not intended to be referenced by clients.
 * @see toothpick.Toothpick
 */
public final class MPChartsIntervalReadingChartFactory$$Factory implements Factory<MPChartsIntervalReadingChartFactory> {
  @Override
  public MPChartsIntervalReadingChartFactory createInstance(Scope scope) {
    @SuppressWarnings("unchecked")
    Context context = (Context) getTargetScope(scope).getInstance(Context.class);
    return new MPChartsIntervalReadingChartFactory(context);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    // A new instance is built on each request; the scope does not keep a singleton of it.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
