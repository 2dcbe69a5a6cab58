/*
 * Defines a closed set of three in-app action kinds, each carrying one string: an event name, a
 * page URL or a link URL. Each kind bases equality, hashing and its text form only on that string,
 * so two instances of the same kind with equal strings compare equal.
 */
package app.inapp

sealed class InAppAction {
    class InAppTriggerAction protected constructor() : InAppAction() {
        /**
         * lateinit means reading this before it is set throws
         * UninitializedPropertyAccessException, and that includes equals, hashCode and toString.
         */
        lateinit var eventName: String
            private set

        /**
         * Two instances are equal only if both are InAppTriggerAction and their event names match;
         * other kinds with the same string are never equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InAppTriggerAction) return false

            if (eventName != other.eventName) return false

            return true
        }

        override fun hashCode(): Int {
            return eventName.hashCode()
        }

        override fun toString(): String {
            return "InAppTrigger(eventName=$eventName)"
        }
    }

    class CsatAction protected constructor() : InAppAction() {
        lateinit var pageUrl: String
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CsatAction) return false

            if (pageUrl != other.pageUrl) return false

            return true
        }

        override fun hashCode(): Int {
            return pageUrl.hashCode()
        }

        override fun toString(): String {
            return "Csat(pageUrl=$pageUrl)"
        }
    }

    class DeepLinkAction protected constructor() : InAppAction() {
        lateinit var url: String
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeepLinkAction) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "DeepLink(url=$url)"
        }
    }
}
