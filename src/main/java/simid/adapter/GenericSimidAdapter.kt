/*
 * Adapter handler for controllers that implement the generic SIMID controller interface or extend
 * SimidControllerBase. attach runs the shared JavaScript wiring from the base handler and keeps
 * the controller. For SimidControllerBase instances, it also registers itself as that controller's
 * handler.
 */
package simid.adapter

import com.hippo.quickjs.android.JSObject
import tv.zenmetor.smartlib.ad.simid.IGenericSimidControllerApi

internal class GenericSimidAdapter : SimidControllerAdapterHandler() {
    private var controller: IGenericSimidControllerApi? = null;
    private var controllerBase: SimidControllerBase? = null;

    override fun attach(adapter: JSObject, player: Any, origin: String?): Boolean {
        if (accepts(player)) {
            super.attach(adapter, player, origin);

            // This cast holds for both accepted types, because SimidControllerBase implements
            // IGenericSimidControllerApi.
            this.controller = player as IGenericSimidControllerApi;

            if (controller is SimidControllerBase) {
                this.controllerBase = controller as SimidControllerBase;
                this.controllerBase?.setHandler(this);
            }

            return true;
        }

        // A player that accepts rejects is left untouched: no JavaScript wiring and no stored
        // controller.
        return false;
    }

    override fun accepts(player: Any) =
        player is IGenericSimidControllerApi || player is SimidControllerBase;

    override fun getName(): String = NAME

    companion object {
        private const val TAG = "GenericSimidAdapter";
        const val NAME = "generic";
    }
}
