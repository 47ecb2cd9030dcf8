/*
 * Names the dependency-injection scopes; SmartHubToothpick opens ROOT for its Injector.
 */
package coop.nisc.android.core.dependencyinjection

enum class Scopes {
    ROOT,
    APPLICATION,
    TEST,
}
