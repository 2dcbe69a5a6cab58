/*
 * Maps episode collections to and from rows of the shard table. Writing puts the id, type,
 * timestamp and ttl into columns and serializes the data map into a blob with ObjectSerializer.
 * Reading looks up each column by name and rebuilds the collection in the same field order.
 */
package storage.shard

import android.content.ContentValues
import android.database.Cursor
import com.zenvoto.core.util.serialization.SerializationException
import data.specification.DbTable
import concurrency.ConcurrentHandlerHolder
import serialization.ObjectSerializer
import database.CoreDbHelper
import java.util.HashMap

open class ShardDbTable(
    coreDbHelper: CoreDbHelper,
    concurrentHandlerHolder: ConcurrentHandlerHolder
) : DbTable<EpisodeCollection>("shard", coreDbHelper, concurrentHandlerHolder) {

    override fun toContentValues(item: EpisodeCollection): ContentValues = ContentValues().apply {
        put("shard_id", item.shardId)
        put("type", item.type)
        put("data", ObjectSerializer.serialize(item.data))
        put("timestamp", item.timestamp)
        put("ttl", item.ttl)
    }

    override fun fromCursor(cursor: Cursor): EpisodeCollection {

        // getColumnIndexOrThrow throws when a column is absent, so the cursor must include all
        // five columns.
        val shardId: String = cursor.getString(cursor.getColumnIndexOrThrow("shard_id"))
        val type: String = cursor.getString(cursor.getColumnIndexOrThrow("type"))

        // Falls back to an empty map when the stored blob can't be read as a map
        val data: Map<Any, Any?> = try {
            val deserialized: Any = ObjectSerializer.deserialize(cursor.getBlob(cursor.getColumnIndexOrThrow("data")))
            // A non-map result is rethrown as ClassCastException to share the fallback; the
            // generic cast is unchecked, so entry types go unverified.
            deserialized as? Map<Any, Any?> ?: throw ClassCastException()
        } catch (e: SerializationException) {
            HashMap()
        } catch (e: ClassCastException) {
            HashMap()
        }

        val timestamp: Long = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
        val ttl: Long = cursor.getLong(cursor.getColumnIndexOrThrow("ttl"))

        return EpisodeCollection(shardId, type, data, timestamp, ttl)
    }
}
