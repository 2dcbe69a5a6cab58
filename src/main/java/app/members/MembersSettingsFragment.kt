/*
 * Settings page with a switch for showing the members screen at every start. The switch starts
 * from the stored preference and writes each toggle straight back to it.
 */
package app.members

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import app.di3.ViewIds
import app.di3.ViewIds2
import app.navbar.Enableable
import app.tracking.AnalyticsScreen
import ui.ComponentFragment

/**
 * Settings screen for the member choice on launch.
 */
class MembersSettingsFragment :
    ComponentFragment(),
    Enableable,
    AnalyticsScreen {

    override val screenName = "members-on-launch"
    /**
     * Translated once on first access, so the toolbar title keeps that text while the fragment
     * lives.
     */
    private val title by lazy { translator.translateArgs("sg.ui.settings.members") }
    override fun getExtraLayoutId(): Int = ViewIds2.membersSettingsLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SwitchCompat>(ViewIds.membersOnLaunchSwitch)?.apply {
            text = translator.translateArgs("sg.ui.member.choice.enable")
            // Set before the listener is attached, so loading the stored value does not write it
            // back.
            isChecked = sharedPrefs.displayMembersScreenAtEachStart
            setOnCheckedChangeListener { _, checked ->
                sharedPrefs.displayMembersScreenAtEachStart = checked
            }
        }
        view.findViewById<TextView>(ViewIds.membersOnLaunchDescription)?.apply {
            text = translator.translateArgs("sg.ui.settings.members.desc")
        }
    }

    override fun getToolbarTitle(): String = title

    /**
     * Defers to the implementation inherited from Enableable.
     */
    override val isEnabled: Boolean
        get() = super<Enableable>.isEnabled
}
