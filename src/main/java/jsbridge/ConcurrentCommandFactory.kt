/*
 * Creates a new ConcurrentJsCommand on each call, and every command shares the
 * ConcurrentHandlerHolder passed to this factory.
 */
package jsbridge

import concurrency.ConcurrentHandlerHolder

open class ConcurrentCommandFactory(
    private val concurrentHandlerHolder: ConcurrentHandlerHolder
) {
    open fun createCommand(
        jsCommandFactory: JsCommandFactory
    ) = ConcurrentJsCommand(concurrentHandlerHolder, jsCommandFactory)
}
