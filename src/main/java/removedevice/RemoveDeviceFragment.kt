/*
 * Shows a screen listing signed-in devices from a model passed in the arguments, and lets the user
 * confirm removing one of them. onViewCreated reads the model and sets up the title and close
 * button. It then launches the label coroutine, which also asks the view model to sort and publish
 * the device list. The list's collector starts only once the view is resumed, and the view model's
 * replayed value means a list published earlier still arrives. Confirming a removal posts a
 * fragment result with the device id, calls signOutDevice, and pops this fragment.
 */
package removedevice

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.cache.DialogHelper
import app.cache.FragmentSupplier
import app.cache.DefaultViewModelFactoryProvider
import app.cache.ViewModelStoreSupplier
import devices.DeviceAdapter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import resources.R
import tv.norvator.norvator_components.FontImageView
import app.ui.support.setCloseOrBackDescription
import app.ui.support.setTextOrHide

class RemoveDeviceFragment() : Fragment(R.layout.frag_remove_device) {

  /**
   * The model goes into the arguments rather than a field, so it is still there when the system
   * recreates the fragment through the no-argument constructor; it is read back with
   * getSerializable.
   */
  constructor(model: RemoveDeviceModel) : this() {
    arguments = bundleOf(
      MODEL_KEY to model
    )
  }

  private val viewModel: RemoveDeviceViewModel by createViewModelLazy(
    RemoveDeviceViewModel::class,
    ViewModelStoreSupplier(FragmentSupplier(this)),
    factoryProducer = DefaultViewModelFactoryProvider
  )

  /**
   * The adapter's text comes from the view model, and each remove request opens the confirmation
   * dialog instead of acting at once.
   */
  private val onItemClick = object : DeviceAdapter.Callback {
    override val strings get() = viewModel

    override fun onRemoveRequested(device: DeviceEntry) {
      confirmRemove(device)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // If the arguments are missing, requireArguments throws; if the key is absent, casting null to
    // the non-null type fails.
    val model = requireArguments().getSerializable(MODEL_KEY) as RemoveDeviceModel

    view.findViewById<View>(R.id.logoRemoveDevice).visibility = View.VISIBLE
    view.findViewById<TextView>(R.id.title).text =
      viewModel.translateArgs("sg.ui.devices.connected.title")

    view.findViewById<FontImageView>(R.id.close).apply {
      setCloseOrBackDescription(viewModel)
      setOnClickListener(::onBackClicked)
    }

    lifecycleScope.launch {
      showDeviceLabel(model, view.findViewById(R.id.removeDeviceLabel))
    }

    val currentDevice = model.currentDeviceId

    setupDeviceList(currentDevice, view.findViewById(R.id.devicesList))
  }

  /**
   * requestDeviceRemoval only launches a coroutine and returns, so translating the label does not
   * wait for the sort; a null label is passed on as null.
   */
  private suspend fun showDeviceLabel(model: RemoveDeviceModel, view: TextView) {
    viewModel.requestDeviceRemoval(model)
    val title = model.label?.let { viewModel.translateAsync(it) }
    view.setTextOrHide(title)
  }

  private fun setupDeviceList(currentDevice: String?, list: RecyclerView) {
    // The adapter starts empty and is filled by the collector below.
    val adapter = DeviceAdapter(model = mutableListOf(), callback = onItemClick, currentDeviceId = currentDevice)
    list.adapter = adapter

    val owner = viewLifecycleOwner
    owner.lifecycleScope.launch {
      // Collecting starts only once the view is resumed
      val devicesSubscription = launch(start = CoroutineStart.LAZY) {
        viewModel.devices.collect {
          adapter.model = it
          adapter.notifyDataSetChanged()
        }
      }
      // withResumed runs the block once the view lifecycle reaches RESUMED; after that, collection
      // runs until the view's scope is cancelled.
      owner.withResumed { devicesSubscription.start() }
    }
  }

  private fun confirmRemove(device: DeviceEntry) {
    DialogHelper.showRemoveDeviceDialog(
      requireContext(),
      device.name,
      DialogInterface.OnClickListener { _, _ ->
        val deviceId = device.id
        // The result is set before popping, so the listener registered under this request key
        // receives the removed device's id.
        setFragmentResult("req_remove_device", bundleOf("result_key" to deviceId))
        viewModel.signOutDevice()

        parentFragmentManager.popBackStack()
      }
    )
  }

  private fun onBackClicked(view: View) {
    requireActivity().onBackPressed()
  }

  companion object {
    private const val MODEL_KEY = "model_key"
  }

}
