/*
 * Base for controllers of the generic SIMID API that hold a back-reference to their adapter
 * handler, which GenericSimidAdapter sets during attach.
 */
package simid.adapter

import tv.zenmetor.smartlib.ad.simid.IGenericSimidControllerApi

abstract class SimidControllerBase : IGenericSimidControllerApi {

    private var handler: SimidControllerAdapterHandler? = null;

    fun setHandler(simidControllerAdapterHandler: SimidControllerAdapterHandler?) {
        this.handler = simidControllerAdapterHandler;
    }

    companion object {
        private const val TAG = "SimidControllerBase";
    }
}
