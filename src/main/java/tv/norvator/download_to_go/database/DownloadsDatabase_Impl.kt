/*
 * Backs the Room database of offline downloads. When the file is opened, Room uses the delegate
 * from createOpenDelegate to create the downloads and subtitles tables on a new file. On every
 * open it checks that both tables have the expected columns and foreign key, and it switches
 * foreign keys on. The invalidation tracker watches both tables so observers learn of changes to
 * them, and clearAllTables empties them. The DAO is built once, on the first use of downloadDao,
 * and works on this database instance.
 */
package tv.norvator.download_to_go.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.downloads.db.DownloadDao
import app.downloads.db.DownloadDaoImpl
import kotlin.reflect.KClass

/**
 * The implementation of [DownloadsDatabase] that Room's annotation processor would generate (Room
 * 2.7): the schema of the downloads and subtitles tables (version 3), its check on open, and the
 * DAO. Room.databaseBuilder finds it by its name.
 */
class DownloadsDatabase_Impl : DownloadsDatabase() {
    /**
     * Built on the first read of downloadDao and reused afterwards; Kotlin's default lazy mode is
     * synchronized, so concurrent first reads still get one instance.
     */
    private val _downloadDao: Lazy<DownloadDao> = lazy {
        DownloadDaoImpl(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The arguments are the schema version 3, the identity hash and its legacy form, which are
        // equal here. Room compares the version with the file's to choose between creating and
        // migrating, and compares the hash with the one stored in room_master_table.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "ec9c7cbd466665021ad154eea5b26bf9", "ec9c7cbd466665021ad154eea5b26bf9") {
            override fun createAllTables(connection: SQLiteConnection) {
                // The types, NOT NULL flags and primary key here must agree with what
                // onValidateSchema expects, or the next open of a file created this way fails
                // validation.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` TEXT NOT NULL, `download_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `asset_id` TEXT NOT NULL, `asset_title` TEXT NOT NULL, `episode_title` TEXT, `state` INTEGER NOT NULL, `licence_url` TEXT, `key_set` BLOB, `series_id` TEXT, `is_series_asset` INTEGER NOT NULL, `bytes_downloaded` INTEGER, `duration` INTEGER NOT NULL, `marker` INTEGER, `season_episode_info` TEXT, `genres` TEXT, `formats` TEXT, `series_season` TEXT, `series_episode` INTEGER, `age` INTEGER NOT NULL, `type` TEXT NOT NULL, `quality` INTEGER NOT NULL, `statsBlob` TEXT, `rating_categories` TEXT, `expiration_timestamp` INTEGER NOT NULL, `playback_expiration_in_sec` INTEGER, `image` BLOB NOT NULL, `seriesImage` BLOB, PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `subtitles` (`url` TEXT NOT NULL, `download_id` TEXT NOT NULL, `language` TEXT NOT NULL, `subtitle` BLOB NOT NULL, PRIMARY KEY(`url`), FOREIGN KEY(`download_id`) REFERENCES `downloads`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Row 42 holds the hash that Room reads on later opens and compares with the hash
                // passed to the delegate; INSERT OR REPLACE keeps a single row.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec9c7cbd466665021ad154eea5b26bf9')")
            }

            // Drops only the two entity tables; room_master_table stays, and createAllTables
            // rewrites its row.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `downloads`")
                connection.execSQL("DROP TABLE IF EXISTS `subtitles`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // The subtitles' ON DELETE CASCADE needs foreign keys switched on.
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Prepares change tracking on this connection for the two tables named in
                // createInvalidationTracker.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes the triggers Room keeps for FTS tables before a migration runs; this
                // schema declares no FTS table.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Returns on the first mismatch, checking downloads before subtitles. A failed result
            // carries the expected and found table descriptions for Room to report.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsDownloads: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Fills the downloads map. primaryKeyPosition 0 means a column is not part of the
                // key and 1 means it is the first key column, so only id is the key; no column has
                // a default value.
                fun column(name: String, type: String, notNull: Boolean, primaryKeyPosition: Int = 0) {
                    _columnsDownloads[name] = TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY)
                }
                column("id", "TEXT", true, 1)
                column("download_id", "TEXT", true)
                column("user_id", "TEXT", true)
                column("asset_id", "TEXT", true)
                column("asset_title", "TEXT", true)
                column("episode_title", "TEXT", false)
                column("state", "INTEGER", true)
                column("licence_url", "TEXT", false)
                column("key_set", "BLOB", false)
                column("series_id", "TEXT", false)
                column("is_series_asset", "INTEGER", true)
                column("bytes_downloaded", "INTEGER", false)
                column("duration", "INTEGER", true)
                column("marker", "INTEGER", false)
                column("season_episode_info", "TEXT", false)
                column("genres", "TEXT", false)
                column("formats", "TEXT", false)
                column("series_season", "TEXT", false)
                column("series_episode", "INTEGER", false)
                column("age", "INTEGER", true)
                column("type", "TEXT", true)
                column("quality", "INTEGER", true)
                column("statsBlob", "TEXT", false)
                column("rating_categories", "TEXT", false)
                column("expiration_timestamp", "INTEGER", true)
                column("playback_expiration_in_sec", "INTEGER", false)
                column("image", "BLOB", true)
                column("seriesImage", "BLOB", false)
                // The two empty sets mean downloads is expected to have no foreign keys and no
                // indices.
                val _infoDownloads = TableInfo("downloads", _columnsDownloads, mutableSetOf(), mutableSetOf())
                val _existingDownloads: TableInfo = read(connection, "downloads")
                // For example, a file whose episode_title column is NOT NULL differs in that one
                // flag, so equals fails and the open is rejected.
                if (!_infoDownloads.equals(_existingDownloads)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |downloads(app.download3.DownloadsEntity).
                        | Expected:
                        |""".trimMargin() + _infoDownloads + """
                        |
                        | Found:
                        |""".trimMargin() + _existingDownloads)
                }
                val _columnsSubtitles: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsSubtitles["url"] = TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsSubtitles["download_id"] = TableInfo.Column("download_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsSubtitles["language"] = TableInfo.Column("language", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                _columnsSubtitles["subtitle"] = TableInfo.Column("subtitle", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
                val _foreignKeysSubtitles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The arguments are the referenced table, onDelete, onUpdate, the local columns
                // and the referenced columns, giving CASCADE on delete and NO ACTION on update as
                // in the CREATE statement.
                _foreignKeysSubtitles.add(TableInfo.ForeignKey("downloads", "CASCADE", "NO ACTION", listOf("download_id"), listOf("id")))
                val _infoSubtitles = TableInfo("subtitles", _columnsSubtitles, _foreignKeysSubtitles, mutableSetOf())
                val _existingSubtitles: TableInfo = read(connection, "subtitles")
                if (!_infoSubtitles.equals(_existingSubtitles)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                        |subtitles(app.download3.SubtitleEntity).
                        | Expected:
                        |""".trimMargin() + _infoSubtitles + """
                        |
                        | Found:
                        |""".trimMargin() + _existingSubtitles)
                }
                // Reached only when both tables match.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // There are no shadow tables and no views, so the tracker watches just the two tables
        // listed.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "downloads", "subtitles")
    }

    override fun clearAllTables() {
        // Empties both tables; true tells Room the schema has foreign keys, so the subtitles
        // reference to downloads is accounted for while deleting.
        super.performClear(true, "downloads", "subtitles")
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Lists the converters the DAO implementation needs, as Kotlin classes, so Room can check
        // that each one was supplied to the builder.
        _typeConvertersMap[DownloadDao::class] = DownloadDaoImpl.getRequiredConverters().map { it.kotlin }
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * No auto-migrations or specs are declared, so this and the previous method return empty
     * collections; upgrades rely on whatever migrations the builder receives.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each read returns the same DAO from the lazy holder.
     */
    override val downloadDao: DownloadDao
        get() = _downloadDao.value
}
