/*
 * Supplies analytics helpers: an event-name prefix for each authentication function, phone and
 * email patterns, and a list of sent event names kept in a fragment's arguments. markEventSent
 * writes that list and hasSentEvent reads it.
 */
package app.tracking

import android.os.Bundle

import androidx.fragment.app.Fragment

import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

import kotlin.text.Regex

fun AuthenticationFunction.baseEventName(): String? {
    return when (this) {
        AuthenticationFunction.Login -> "login_"
        AuthenticationFunction.Register,
        AuthenticationFunction.SimpleSignup -> "register_"
        AuthenticationFunction.Voucher -> "voucher_"
        else -> null
    }
}

private const val SENT_EVENTS_KEY = "sent_events_key"

/**
 * Accepts digits only: a 0 followed by 9 or 10 digits, or a digit from 1 to 9 followed by 8
 * digits. For example, "0123456789" matches.
 */
val phoneRegex = Regex("^(?:(0[0-9]{9,10}|[1-9][0-9]{8}))$")

val emailRegex = Regex("^([a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+)$")

// Names of the events already sent from this fragment, kept in its arguments
private val Fragment.sentEvents
    get() = arguments?.getStringArrayList(SENT_EVENTS_KEY) ?: arrayListOf<String>()

fun Fragment.hasSentEvent(eventName: String): Boolean = sentEvents.contains(eventName)

fun Fragment.markEventSent(eventName: String) {
    // A duplicate name is appended again. Writing the list back is what stores it when the
    // fragment had no arguments yet.
    val sourceList = sentEvents.apply { add(eventName) }
    val bundle = arguments ?: Bundle()
    bundle.putStringArrayList(SENT_EVENTS_KEY, sourceList)

    arguments = bundle
}
