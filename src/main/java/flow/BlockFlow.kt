package flow

/**
 * Each collection runs block again, with the collector as its receiver.
 */
private class BlockFlow<T>(private val block: suspend FlowCollector<T>.() -> Unit) : AbstractFlow<T>() {

    override suspend fun collectBlock(collector: FlowCollector<T>) {
        collector.block()
    }
}
