/*
 * Starts the production build of the app: it sets production mode and build information,
 * configures Toothpick for production with reflection enabled, installs the default and production
 * modules on the root scope, injects this application, and only then runs the superclass startup.
 */
package coop.nisc.android.smarthub;

import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.buildinformation.BuildInformation;
import coop.nisc.android.core.dependencyinjection.Scopes;
import coop.nisc.android.core.dependencyinjection.module.DefaultModule;
import coop.nisc.android.core.dependencyinjection.module.ProductionModule;
import coop.nisc.android.core.log.LoggerConfig;
import coop.nisc.android.core.log.impl.ProductionLoggerConfig;

import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.configuration.Configuration;

public final class NiscProdApplication extends NiscMobileApplication {
    @Override
    public void onCreate() {
        setMode(Mode.prod);
        setBuildInformation(BuildInformation.obtain(getApplicationContext(), BuildConfig.class, BuildInformation.ProductFlavor.PRODUCTION));
        // Set before the root scope is opened, so that scope and its modules use the production
        // configuration.
        Toothpick.setConfiguration(Configuration.forProduction().enableReflection());
        Scope appScope = Toothpick.openScope(Scopes.ROOT);
        initToothpick(appScope);
        // Injection follows module installation so bindings resolve, and precedes super.onCreate
        // so injected fields are already set when the superclass startup runs.
        Toothpick.inject(this, appScope);
        super.onCreate();
    }

    public void initToothpick(Scope appScope) {
        appScope.installModules(new DefaultModule(this), new ProductionModule());
    }

    @Override
    protected LoggerConfig getLoggerConfiguration() {
        // A new production logger configuration is returned on each call.
        return new ProductionLoggerConfig();
    }
}
