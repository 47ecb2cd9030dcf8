/*
 * Edits two prepaid day settings, the maximum days and the days of additional credit. Both fields
 * are prefilled from PrepaidPreferences through the injected PreferenceManager, and every edit is
 * then forwarded to the activity-scoped PrepaidPreferencesViewModel. When a field loses focus, an
 * empty value or one below the ViewModel's minimum is replaced by that minimum. The order in
 * onViewCreated matters: prefill, then ViewModel lookup, then listeners, so the initial values are
 * not sent as edits.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.databinding.FragmentPrepaidPreferencesByDaysBinding
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.preference.PrepaidPreferences
import coop.nisc.android.core.viewmodel.PrepaidPreferencesViewModel

import javax.inject.Inject

class PrepaidPreferencesByDaysFragment : BaseFragment() {
    private lateinit var binding: FragmentPrepaidPreferencesByDaysBinding
    @Inject
    lateinit var preferenceManager: PreferenceManager
    /**
     * Taken from the activity's ViewModelProvider, so other users of the same ViewModel in that
     * activity see the values typed here.
     */
    private lateinit var  prepaidPreferencesViewModel: PrepaidPreferencesViewModel

    override fun getPageName(): Nothing? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrepaidPreferencesByDaysBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These setText calls run before setListeners, so they do not reach the ViewModel.
        context?.let {
            binding.maximumDays.setText(PrepaidPreferences.getMaxDayAmount(it, preferenceManager).toString())
            binding.daysAdditionalCredit.setText(PrepaidPreferences.getDayAmount(it, preferenceManager).toString())
        }

        activity?.let {
            prepaidPreferencesViewModel = ViewModelProvider(it)[PrepaidPreferencesViewModel::class.java]
        }

        setListeners()
    }

    fun setListeners() {
        binding.maximumDays.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every change goes to the ViewModel, including an empty string and the minimum
                // written by the focus listener; a null Editable is passed on as null.
                prepaidPreferencesViewModel.updateMaxDays(s?.toString())
            }

        })
        binding.daysAdditionalCredit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                prepaidPreferencesViewModel.updateAdditionalDays(s?.toString())
            }

        })

        // Because of the short-circuit, an empty field is never parsed. If MIN_MAX_DAYS were 5,
        // entering 2 and leaving the field would show 5, and the watcher would then send 5 to the
        // ViewModel.
        binding.maximumDays.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (binding.maximumDays.text.toString() == "" || binding.maximumDays.text.toString()
                        .toInt() < prepaidPreferencesViewModel.MIN_MAX_DAYS) {
                    binding.maximumDays.setText(prepaidPreferencesViewModel.MIN_MAX_DAYS.toString())
                }
            }
        }
        // Same rule for additional-credit days, with MIN_ADDITIONAL_DAYS as the minimum.
        binding.daysAdditionalCredit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (binding.daysAdditionalCredit.text.toString() == "" || binding.daysAdditionalCredit.text.toString()
                        .toInt() < prepaidPreferencesViewModel.MIN_ADDITIONAL_DAYS) {
                    binding.daysAdditionalCredit.setText(prepaidPreferencesViewModel.MIN_ADDITIONAL_DAYS.toString())
                }
            }
        }
    }
}
