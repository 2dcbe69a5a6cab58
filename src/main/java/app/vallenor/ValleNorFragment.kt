/*
 * Shows a settings screen where the user switches an age restriction on or off and picks a minimum
 * age from a NumberPicker. Ratings come from the view model as a map from key to label. The
 * fragment numbers the labels by position, so a picker position maps to a label and a label maps
 * back to its key. onViewCreated must fill that index map before setupViews sizes the picker.
 * View-model LiveData drives the switch and subtitle, and setLoading toggles the progress bar
 * around requests.
 */
package app.vallenor

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import app.R
import app.cache.DefaultViewModelFactoryProvider
import app.cache.observeLiveData
import ui.ComponentFragment
import app.navbar.Enableable
import app.tracking.AnalyticsScreen
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import com.google.android.material.button.MaterialButton
import java.lang.reflect.Field

class ValleNorFragment : ComponentFragment(), AnalyticsScreen, Enableable {

    override val screenName = "vallenor_page"
    private val contentLayoutRes: Int? = R.layout.fragment_parental_guidance

    private val title by lazy {
        translator.translate("sg.ui.vallenor.title")
    }

    private var enabled = false

    private val pgViewModel by viewModels<ParentalSettingsViewModel> { DefaultViewModelFactoryProvider() }

    private var pgMap: Map<Int, String> = LinkedHashMap()
    private var spinnerArrayAdapter: ArrayAdapter<String>? = null
    /**
     * Maps a picker position to its label, filled in pgMap's iteration order.
     */
    private var pgIndexMap = HashMap<Int, String>()

    private var isLoading = false
    private var pg_switch: SettingsItemView? = null
    private var minimal_age_text: SettingsItemView? = null
    private var agePickerContainer: ConstraintLayout? = null
    private var agePicker: NumberPicker? = null
    private var progress_bar: ContentLoadingProgressBar? = null

    override fun getExtraLayoutId(): Int? = contentLayoutRes

    override fun getToolbarTitle() = title

    override val isEnabled: Boolean get() = super<Enableable>.isEnabled

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Must run before setupViews, which sizes the picker from pgIndexMap.
        setupSpinnerAdapter()
        observeViewModel()
        setupViews(view)
    }

    private fun bindViews(view: View) {
        pg_switch = view.findViewById(R.id.pg_switch)
        minimal_age_text = view.findViewById(R.id.minimal_age_text)
        progress_bar = view.findViewById(R.id.progress_bar)
    }

    private fun setupSpinnerAdapter() {
        // Applies the starting switch and loading state, both false, before any data arrives.
        setSwitchEnabled(enabled)
        progress_bar?.isVisible = isLoading

        pgMap = pgViewModel.guidanceRatingMap
        // With keys 6 and 12 labelled "6" and "12", positions 0 and 1 map to those labels.
        pgMap.values.forEachIndexed { index, value -> pgIndexMap[index] = value }

        spinnerArrayAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item,
            pgMap.values.toList()
        )
        spinnerArrayAdapter?.setDropDownViewResource(R.layout.spinner_item)
    }

    private fun setupSwitchListener() {
        // Attached only from applyParentalLevel, after the switch has been set from the loaded
        // settings.
        pg_switch?.setOnCheckedChangeListener { view, checked ->
            progress_bar?.isVisible = true
            pgViewModel.setParentalEnabled(checked)
            setLoading(true)
        }
    }

    private fun applyParentalLevel(userPgLevel: Int) {
        // Both 0 and -1 mean no restriction, so the switch is shown off for them.
        showPgState(userPgLevel != 0 && userPgLevel != -1)
        updateSelectedLevel(userPgLevel)
        setupSwitchListener()
    }

    fun setLoading(isLoading: Boolean) {
        progress_bar?.isVisible = isLoading
    }

    private fun observeViewModel() {
        observeLiveData(pgViewModel.selectedLevelLiveData) { level ->
            updateSelectedLevel(level)
            // The level is stored as the default only when it is non-zero and the picker's current
            // position resolves to a label with a key in pgMap.
            if (level != 0 && pgIndexMap[agePicker?.value] != null &&
                findKeyForValue(pgMap, pgIndexMap[agePicker?.value]!!) != null
            ) {
                sharedPrefs.defaultPgLevel = level
            }
            setLoading(false)
        }

        observeLiveData(pgViewModel.checkEnabledLiveData) { enabled ->
            showPgState(enabled)
        }

        observeLiveData(pgViewModel.parentalSettingsLiveData) { parentalSettings ->
            if (!parentalSettings.parentalControlEnabled) {
                showFeatureUnavailable()
            } else {
                applyParentalLevel(parentalSettings.valleNorAge)
            }
            // The picker is positioned in both branches.
            selectPickerValue(parentalSettings.valleNorAge)
        }

        observeLiveData(pgViewModel.onError) {
            onUpdateError()
        }
    }

    private fun setupViews(view: View) {
        agePickerContainer = view.findViewById(R.id.age_picker_container)

        view.findViewById<MaterialButton>(R.id.button_ok)?.apply {
            text = translator.translate("sg.ui.action.ok")
            setOnClickListener {
                agePickerContainer?.isVisible = false
                // Position becomes a label, and the label becomes its key; the request is sent
                // only when both lookups succeed.
                val pgAge = pgIndexMap[agePicker?.value]
                if (pgAge != null) {
                    setLoading(true)
                    val key = findKeyForValue(pgMap, pgAge)
                    if (key != null) {
                        pgViewModel.setParentalLevel(key)
                    }
                }
            }
        }

        agePicker = view.findViewById<NumberPicker>(R.id.age_picker).apply {
            // Positions run from 0 to size minus 1, and displayedValues supplies one label for
            // each.
            maxValue = pgIndexMap.size - 1
            displayedValues = pgIndexMap.values.toTypedArray()
            wrapSelectorWheel = false
        }

        // Must come after agePicker is assigned, since the reflective read takes the field from
        // that instance.
        hideInputText()

        pg_switch?.setTitle(translator.translate("sg.ui.vallenor.title"))

        minimal_age_text?.apply {
            setTitle(translator.translate("sg.ui.account.vallenor.age"))
            setOnClickListener {
                agePickerContainer?.isVisible = true
            }
        }
    }

    private fun selectPickerValue(age: Int) {
        // Age key becomes a label, and that label becomes a picker position; an age missing from
        // pgMap leaves the picker where it is, so age 12 labelled "12" at position 1 selects 1.
        val text = pgMap[age]
        val key = pgIndexMap.entries.find { it.value == text }?.key
        if (key != null) {
            agePicker?.value = key
        }
    }

    private fun showFeatureUnavailable() {
        Toast.makeText(
            requireContext(),
            translator.translate("sg.ui.parentalcontrol.feature_use"),
            Toast.LENGTH_SHORT
        ).show()
        popBackStackLater()
    }

    private fun onUpdateError() {
        setLoading(false)
        Toast.makeText(
            requireContext(),
            translator.translate("sg.ui.parentalcontrol.feature_use"),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun findKeyForValue(map: Map<Int, String>, value: String): Int? {
        // Returns the first key with a matching label, or null, so duplicate labels resolve to the
        // earliest entry.
        return map.entries.find { it.value == value }?.key
    }

    private fun showPgState(isCheckEnabled: Boolean) {
        progress_bar?.isVisible = false
        setSwitchEnabled(isCheckEnabled)
    }

    private fun updateSelectedLevel(selectedLevel: Int) {
        // Levels missing from pgMap show the translated disabled text instead of a label.
        val text = pgMap[selectedLevel] ?: translator.translate("sg.ui.action.disabled")
        minimal_age_text?.setSubtitle(text)
        selectPickerValue(selectedLevel)
    }

    private fun setSwitchEnabled(enabled: Boolean) {
        pg_switch?.setSwitchState(enabled)
        // The age row stays visible only while the switch is on.
        minimal_age_text?.isVisible = enabled
    }

    // Hides the editable text field inside the NumberPicker via reflection
    private fun hideInputText() {
        // Throws if the private field is absent on the running platform, and the later cast throws
        // if it is not an EditText.
        val numberPickerClass: Class<*> = NumberPicker::class.java
        val selectorWheelPaintField: Field = numberPickerClass.getDeclaredField("mInputText")
        selectorWheelPaintField.isAccessible = true

        val view = selectorWheelPaintField.get(agePicker)
        (view as EditText).visibility = View.INVISIBLE
    }
}
