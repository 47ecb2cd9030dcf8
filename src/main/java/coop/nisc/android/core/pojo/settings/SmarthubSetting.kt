package coop.nisc.android.core.pojo.settings

/** Base of the settings fetched from the settings service; each SettingType names one subclass. */
abstract class SmarthubSetting
