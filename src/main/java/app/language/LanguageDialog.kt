/*
 * Bottom sheet for picking a language. The model travels in the fragment arguments, so it survives
 * recreation. onViewCreated injects the translator, sets the translated close label, title and
 * description, and fills the list. Picking a row posts its code as a fragment result under
 * "select_lang" and dismisses the sheet.
 */
package app.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import app.di2.Translator
import app.di3.StringIds
import app.di3.ViewIds
import app.di3.ViewIds2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.ui.support.expandBottomSheet
import app.ui.support.limitWidth
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

class LanguageDialog() : BottomSheetDialogFragment() {

    @Inject
    lateinit var translator: Translator

    private var recyclerView: RecyclerView? = null

    /**
     * The model goes into the arguments rather than a field, because the framework recreates
     * fragments through the no-argument constructor.
     */
    constructor(model: LanguagesModel) : this() {
        arguments = bundleOf(ARG_MODEL to model)
    }

    override fun getTheme() = StringIds.bottomSheetTheme

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter when the view is torn down lets the old RecyclerView and its
        // holders be released while the fragment lives on.
        recyclerView?.adapter = null
    }

    override fun onStart() {
        super.onStart()
        expandBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before translator is read below; an earlier access to the lateinit
        // field would throw.
        ExApplication.component.inject(this)
        view.findViewById<View>(ViewIds.closeButton).apply {
            contentDescription = translator.translateArgs("sg.ui.action.close")
            setOnClickListener(::onCloseClicked)
        }
        view.findViewById<TextView>(ViewIds.title).text =
            translator.translateArgs("sg.ui.language")
        view.findViewById<TextView>(ViewIds.description).text =
            translator.translateArgs("sg.ui.language.desc")
        limitWidth()
        // requireArguments throws if no arguments were set, which is the case when the no-argument
        // constructor is used directly.
        val model = requireArguments()[ARG_MODEL] as LanguagesModel
        recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)?.apply {
            adapter = LanguageAdapter(model.availableLanguages, clickListener)
        }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    /**
     * Initialized with the fragment instance, so it exists before onViewCreated hands it to the
     * adapter.
     */
    private val clickListener = LanguageAdapter.LanguageListener { onLanguageSelected(it) }

    private fun onLanguageSelected(langCode: String) {
        // A listener registered for "select_lang" receives the code under the key
        // "result_chosen_lang".
        setFragmentResult("select_lang", bundleOf("result_chosen_lang" to langCode))
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ViewIds2.languageDialog, container)
    }

    companion object {
        private const val ARG_MODEL: String = "arg_model"
    }
}
