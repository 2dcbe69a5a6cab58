/*
 * Clears every ViewModel before recreating, so the recreated activity builds fresh ones and does
 * not keep the retained instances.
 */
package app.member.icons

import base.BaseActivity

abstract class ViewModelClearingActivity : BaseActivity() {

    override fun recreate() {
        viewModelStore.clear()
        super.recreate()
    }
}
