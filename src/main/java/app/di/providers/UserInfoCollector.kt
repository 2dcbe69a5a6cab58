package app.di.providers

import app.norvator.tv.norvator.model.UserInfoModel
import kotlinx.coroutines.flow.FlowCollector

/** Stores each emitted [UserInfoModel] in the login config and passes the saved, or else the current, user name to the Zenvoto helper. */
internal class UserInfoCollector(
    private val viewModel: OroLoginViewModel,
): FlowCollector<UserInfoModel> {
    override suspend fun emit(value: UserInfoModel) {
        handleUserInfo(value)
    }

    private fun handleUserInfo(userInfo: UserInfoModel) {
        viewModel.loginConfig.userInfo = userInfo
        // A saved user name takes precedence over the current one. If both are null, the Zenvoto
        // helper is not updated.
        val username = viewModel.sharedPrefs.userLogin ?: viewModel.sharedPrefs.userName
        username?.let { viewModel.zenvotoHelper.setupContact(it) }
    }
}
