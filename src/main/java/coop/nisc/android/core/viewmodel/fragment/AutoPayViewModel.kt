/*
 * Fetches the auto-pay setting from the settings repository on the IO dispatcher and posts it to
 * autoPaySettingsResult. The loading flag is set with setValue, so getAutoPaySettings must be
 * called on the main thread.
 */
package coop.nisc.android.core.viewmodel.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.settings.SettingType
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.repository.smarthubsettings.SmarthubSettingsRepository
import coop.nisc.android.core.server.response.DataProviderException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The co-op's auto-pay settings (the text of the about page). */
class AutoPayViewModel : ViewModel() {

    private val settingsRepository = SmartHubToothpick.injector.getInstance(SmarthubSettingsRepository::class.java)

    val autoPaySettingsLoading = MutableLiveData<Boolean>()
    val autoPaySettingsResult = MutableLiveData<AutoPaySettings>()

    fun getAutoPaySettings() {
        autoPaySettingsLoading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                autoPaySettingsResult.postValue(settingsRepository.getSmarthubSetting(SettingType.AutoPay))
            } catch (e: DataProviderException) {
                // A failure is only logged: the result keeps whatever it held before, and the
                // screen learns of it only through loading ending.
                Logger.e(AutoPayViewModel::class.java, "Unable to load auto-pay settings", e)
            }
            // This sits outside the try, so loading ends both on success and on a
            // DataProviderException.
            autoPaySettingsLoading.postValue(false)
        }
    }
}
