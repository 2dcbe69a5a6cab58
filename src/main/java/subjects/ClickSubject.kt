package subjects

import io.reactivex.subjects.PublishSubject

/**
 * Clicks and scroll positions are pushed to whoever subscribes at the time; nothing is replayed.
 */
typealias ClickSubject<T> = PublishSubject<T>
