/*
 * Fetches the app configuration as a key/value map and shows it as a scrolling list in an alert
 * dialog. Constructing the class injects its dependencies and at once starts the fetch on the
 * given scope, so the dialog appears by itself once the call returns, and nothing is shown if
 * getData yields null. EnvAdapter renders each pair as one "key : value" text row.
 */
package app.debug

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devices.repository.TvApiService
import app.di2.Translator
import app.di3.ViewIds2
import app.member.icons.ListDividerDecoration
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.getData
import app.ui.support.inflateLayout
import app.ui.support.setPaddingAll
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.norvator.norvator_components.DimenRes

class DebugInfoDialog(private val context: Context, private val scope: CoroutineScope) {

    init {
        // Injection comes first because the coroutine launched next reads transaction and, later,
        // translator.
        ExApplication.component.inject(this)
        loadEnvironment()
    }

    @Inject lateinit var translator: Translator
    @Inject lateinit var transaction: TvApiService

    private fun loadEnvironment() {
        scope.launch {
            // Converted to a list of pairs so the adapter can index rows by position, in the map's
            // iteration order.
            transaction.getAppConfig().getData<Map<String, Any>>()?.let { showEnvironment(it.toList()) }
        }
    }

    private fun showEnvironment(env: List<Pair<String, Any>>) {
        // Inside the builder, context is the builder's themed context
        AlertDialog.Builder(context).apply {
            val view = View.inflate(context, ViewIds2.dialogEnvironmentList, null)
            setView(view)
            val padding = context.resources.getDimensionPixelSize(DimenRes.dialogContentPadding)

            (view as? RecyclerView)?.apply {
                setPaddingAll(padding)
                layoutManager = LinearLayoutManager(context)
                adapter = EnvAdapter(env)
                addItemDecoration(ListDividerDecoration(context))
            }
            setPositiveButton(translator.translateArgs("sg.ui.action.ok")) { dialog, _ -> dialog.dismiss() }
        }.create().show()
    }

    private class EnvAdapter(private val env: List<Pair<String, Any>>) : RecyclerView.Adapter<EnvAdapter.EnvViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EnvViewHolder(parent)

        override fun getItemCount() = env.size

        override fun onBindViewHolder(holder: EnvViewHolder, position: Int) {
            val (k, v) = env[position]
            holder.bind(k, v)
        }

        class EnvViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateLayout(ViewIds2.itemEnvironmentEntry)) {

            /**
             * Rows whose root view is not a TextView stay blank.
             */
            fun bind(key: String, value: Any) {
                (itemView as? TextView)?.let {
                    it.text = "$key : $value"
                }
            }
        }
    }
}
