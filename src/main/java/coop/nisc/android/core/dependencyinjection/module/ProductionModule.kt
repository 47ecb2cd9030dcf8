package coop.nisc.android.core.dependencyinjection.module

import toothpick.config.Module

/**
 * Bindings of the production flavour, installed after DefaultModule.
 */
class ProductionModule : Module()
