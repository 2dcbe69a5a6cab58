/*
 * Shows the connected-devices screen. It obtains DevicesViewModel, observes its progress flag and
 * device list, and renders that list through a DeviceAdapter in info-screen mode. A trash tap on a
 * row comes back through the Callback and opens a confirmation dialog, whose listener asks the
 * view model to remove the entry. The view model then publishes the new list, which flows back
 * into the adapter.
 */
package devices

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.cache.DialogHelper
import app.cache.observeLiveData
import app.di2.ServiceLocator
import app.di2.Translator
import app.resources2.DrawableIds
import app.member.icons.ListDividerDecoration
import app.navbar.Enableable
import res.LayoutIds
import app.di3.ViewIds
import ui.ComponentFragment

internal class DevicesFragment : ComponentFragment(), Enableable, DeviceAdapter.Callback {

    private lateinit var viewModel: DevicesViewModel
    /**
     * The title is translated once, on first access, and then reused.
     */
    private val title: String by lazy { loadTitle() }

    private var listDevices: RecyclerView? = null
    private var devicesProgressId: ContentLoadingProgressBar? = null

    private val contentLayoutRes: Int = LayoutIds.fragmentDevices
    private lateinit var deviceAdapter: DeviceAdapter

    override val strings: Translator
        get() = translator

    override val screenName: String
        get() = "devices"

    override fun getExtraLayoutId(): Int? = contentLayoutRes

    override fun getToolbarTitle(): String {
        return title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val serviceLocator: ServiceLocator = ExApplication.dependencies
        // ExApplication.userSession serves as the factory, and the instance is scoped to this
        // fragment, so it survives configuration changes.
        viewModel = ViewModelProvider(
            this,
            ExApplication.userSession
        )[DevicesViewModel::class.java]

        // updateDevices reads the lateinit deviceAdapter, which is only assigned in setupList
        // below, so a list delivered before that call would throw.
        observe()

        listDevices = view.findViewById(ViewIds.listDevices)
        devicesProgressId = view.findViewById(ViewIds.devicesProgress)
        setupList(serviceLocator, view.context)
    }

    private fun observe() {
        observeLiveData(viewModel.progress, ::setProgressVisible)
        observeLiveData(viewModel.model, ::updateDevices)
    }

    private fun setProgressVisible(show: Boolean) {
        devicesProgressId?.isVisible = show
    }

    private fun updateDevices(model: List<DeviceEntry>) {
        deviceAdapter.model = model
        // The whole list is rebound on each update, since no diff is computed.
        deviceAdapter.notifyDataSetChanged()
    }

    private fun setupList(serviceLocator: ServiceLocator, context: Context) {
        // The adapter starts empty until the view model publishes, and currentDeviceId from the
        // config keeps the trash icon off this device's own row.
        deviceAdapter = DeviceAdapter(
            emptyList(), this,
            currentDeviceId = serviceLocator.getConfigProvider().deviceId,
            isInfoScreen = true
        )
        listDevices?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceAdapter
            // The divider is added only when the drawable resolves.
            ContextCompat.getDrawable(context, DrawableIds.listDivider)?.let { divider ->
                addItemDecoration(ListDividerDecoration(divider))
            }
        }
    }

    override fun onRemoveRequested(device: DeviceEntry) {
        showRemoveDialog(device)
    }

    private fun showRemoveDialog(loggedDevice: DeviceEntry) {

        // The listener hands the entry to removeDevice, which forwards only the entry to the view
        // model.
        DialogHelper.showRemoveDeviceDialog(requireContext(), loggedDevice.name, { dialog, which ->
            removeDevice(loggedDevice, dialog, which)
        })
    }

    private fun removeDevice(
        entry: DeviceEntry,
        dialog: DialogInterface,
        which: Int
    ) {
        viewModel.removeDevice(entry)
    }

    private fun loadTitle() = translator.translateArgs("sg.ui.devices.connected.title")
}
