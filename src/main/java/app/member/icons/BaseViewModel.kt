/*
 * Empty open ViewModel base that view models can extend.
 */
package app.member.icons

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
