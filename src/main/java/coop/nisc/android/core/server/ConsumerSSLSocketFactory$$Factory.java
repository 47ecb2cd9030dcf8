/*
 * Lets the Toothpick injector build a ConsumerSSLSocketFactory through its no-argument
 * constructor, asking nothing of the scope, binding to whatever scope is passed in and reporting
 * no scope or singleton annotation.
 */
package coop.nisc.android.core.server;

import toothpick.Factory;
import toothpick.Scope;

public final class ConsumerSSLSocketFactory$$Factory implements Factory<ConsumerSSLSocketFactory> {

  @Override
  public ConsumerSSLSocketFactory createInstance(Scope scope) {
    ConsumerSSLSocketFactory __instance = new ConsumerSSLSocketFactory();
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
