/*
 * Pairs each setting kind with a path-style parameter, a key, a Gson type token for its value
 * class and a default instance, while the companion lists the registered kinds.
 */
package coop.nisc.android.core.pojo.settings

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings

abstract class SettingType<T: SmarthubSetting>(val smarthubSettingParam: String, val settingKey: String, val typeToken: TypeToken<T>){

    companion object{

        /**
         * Only AutoPay is registered, so a new setting object appears here only once added.
         */
        fun getSettingList(): List<SettingType<out SmarthubSetting>> {
            return listOf(AutoPay)
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type available at runtime.
     */
    object AutoPay: SettingType<AutoPaySettings>("v1/settings/auto-pay", "autoPay", object: TypeToken<AutoPaySettings>(){}) {
        override fun getDefault(): AutoPaySettings = AutoPaySettings()
    }


    abstract fun getDefault(): T

}
