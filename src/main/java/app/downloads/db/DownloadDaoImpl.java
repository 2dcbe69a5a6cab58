/*
 * Stores and loads download rows and their subtitle rows in a SQLite database through Room. Reads
 * and inserts are suspending calls, while column updates and deletes block the calling thread.
 * Inserts go through two insert adapters built in the constructor, whose bind methods fill the
 * INSERT placeholders in column order, and list fields pass through the shared ListConverters as
 * single text columns. Both read paths step their SELECT twice: the first pass collects each row's
 * id, loadSubtitles fills one subtitle list per id with a batched IN query, and the second pass
 * builds a DownloadRecord pairing each DownloadsEntity with its list. Subtitles are matched by
 * comparing subtitles.download_id with the downloads id column, not with downloads.download_id.
 */
package app.downloads.db;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.download3.DownloadsEntity;
import app.download3.DownloadRecord;
import app.download3.ListConverters;
import app.download3.SubtitleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements DownloadDao on one RoomDatabase; each public method hands its work to DBUtil, which
 * supplies the SQLiteConnection that the private helpers below run their statements on.
 */
public final class DownloadDaoImpl implements DownloadDao {
    /**
     * Database that every operation runs against; passed to DBUtil in each public method to obtain
     * a connection.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by each insertDownload call; its query and its bind
     * method must agree column for column.
     */
    private final EntityInsertAdapter<DownloadsEntity> __insertAdapterOfDownloadsEntity;
    private final EntityInsertAdapter<SubtitleEntity> __insertAdapterOfSubtitleEntity;
    /**
     * Shared by the downloads bind method and both read paths, so lists written with joinList are
     * read back with splitList of the same converter.
     */
    private final ListConverters __stringConverters = new ListConverters();

    /**
     * Only stores the database and builds the two adapters; no SQL runs here.
     */
    public DownloadDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfDownloadsEntity = new EntityInsertAdapter<DownloadsEntity>() {
            @Override
            @NonNull
            protected String createQuery() {
                // Twenty-eight columns and twenty-eight placeholders, filled by position in bind
                // below, so adding or reordering a column means changing this list, bind, both
                // read methods and the DownloadsEntity constructor calls together. OR ABORT makes
                // a constraint conflict fail the insert with an exception instead of replacing the
                // existing row.
                return "INSERT OR ABORT INTO `downloads` (`id`,`download_id`,`user_id`,`asset_id`,`asset_title`,`episode_title`,`state`,`licence_url`,`key_set`,`series_id`,`is_series_asset`,`bytes_downloaded`,`duration`,`marker`,`season_episode_info`,`genres`,`formats`,`series_season`,`series_episode`,`age`,`type`,`quality`,`statsBlob`,`rating_categories`,`expiration_timestamp`,`playback_expiration_in_sec`,`image`,`seriesImage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SQLiteStatement statement, @NonNull DownloadsEntity downloadEntity) {
                // Nullable text fields all follow this pattern: NULL when the getter returns null,
                // otherwise the text at that placeholder position, with position 1 holding the id.
                if (downloadEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, downloadEntity.getId());
                }
                if (downloadEntity.getDownloadId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, downloadEntity.getDownloadId());
                }
                if (downloadEntity.getUserId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, downloadEntity.getUserId());
                }
                if (downloadEntity.getAssetId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, downloadEntity.getAssetId());
                }
                if (downloadEntity.getAssetTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, downloadEntity.getAssetTitle());
                }
                if (downloadEntity.getEpisodeTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, downloadEntity.getEpisodeTitle());
                }
                // Primitive fields such as state are always bound as integers, so this adapter
                // never writes NULL into those columns.
                statement.bindLong(7, downloadEntity.getState());
                if (downloadEntity.getLicenceUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, downloadEntity.getLicenceUrl());
                }
                if (downloadEntity.getKeySet() == null) {
                    statement.bindNull(9);
                } else {
                    // The key set is stored as a blob, unlike the text columns around it.
                    statement.bindBlob(9, downloadEntity.getKeySet());
                }
                if (downloadEntity.getSeriesId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, downloadEntity.getSeriesId());
                }
                // The boolean is stored as 1 or 0; the read paths turn any non-zero value back
                // into true.
                statement.bindLong(11, downloadEntity.isSeriesAsset() ? 1L : 0L);
                if (downloadEntity.getBytesDownloaded() == null) {
                    statement.bindNull(12);
                } else {
                    // Boxed Long: null becomes NULL, otherwise its primitive value is bound, and
                    // the read paths map NULL back to null rather than to 0.
                    statement.bindLong(12, downloadEntity.getBytesDownloaded().longValue());
                }
                statement.bindLong(13, downloadEntity.getDuration());
                if (downloadEntity.getMarker() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, downloadEntity.getMarker().longValue());
                }
                if (downloadEntity.getSeasonEpisodeInfo() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindText(15, downloadEntity.getSeasonEpisodeInfo());
                }
                // Genres are stored as one text value produced by joinList, and a null result
                // binds NULL; formats and rating categories below use the same conversion.
                String genres = DownloadDaoImpl.this.__stringConverters.joinList(downloadEntity.getGenres());
                if (genres == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindText(16, genres);
                }
                String formats = DownloadDaoImpl.this.__stringConverters.joinList(downloadEntity.getFormats());
                if (formats == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindText(17, formats);
                }
                if (downloadEntity.getSeriesSeason() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindText(18, downloadEntity.getSeriesSeason());
                }
                if (downloadEntity.getSeriesEpisode() == null) {
                    statement.bindNull(19);
                } else {
                    // The episode number is an Integer widened to a long for binding; the read
                    // paths narrow it back with an int cast.
                    statement.bindLong(19, downloadEntity.getSeriesEpisode().intValue());
                }
                statement.bindLong(20, downloadEntity.getAge());
                if (downloadEntity.getType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindText(21, downloadEntity.getType());
                }
                statement.bindLong(22, downloadEntity.getQuality());
                if (downloadEntity.getStatsBlob() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindText(23, downloadEntity.getStatsBlob());
                }
                String ratingCategories = DownloadDaoImpl.this.__stringConverters.joinList(downloadEntity.getRatingCategories());
                if (ratingCategories == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindText(24, ratingCategories);
                }
                // The contract expiry is primitive and always bound, while the playback expiry
                // below may be NULL.
                statement.bindLong(25, downloadEntity.getExpirationTimestamp());
                if (downloadEntity.getPlaybackExpirationInSec() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, downloadEntity.getPlaybackExpirationInSec().longValue());
                }
                if (downloadEntity.getImage() == null) {
                    statement.bindNull(27);
                } else {
                    // Both image columns hold raw bytes and bind NULL when no image is set.
                    statement.bindBlob(27, downloadEntity.getImage());
                }
                if (downloadEntity.getSeriesImage() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindBlob(28, downloadEntity.getSeriesImage());
                }
            }
        };
        // Second adapter, for one subtitles row; its four placeholders use the same column order
        // as the SELECT in loadSubtitles.
        this.__insertAdapterOfSubtitleEntity = new EntityInsertAdapter<SubtitleEntity>() {
            @Override
            @NonNull
            protected String createQuery() {
                // Same OR ABORT behaviour as the downloads insert: a constraint conflict raises an
                // exception.
                return "INSERT OR ABORT INTO `subtitles` (`url`,`download_id`,`language`,`subtitle`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SQLiteStatement statement, @NonNull SubtitleEntity subtitleEntity) {
                if (subtitleEntity.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, subtitleEntity.getUrl());
                }
                if (subtitleEntity.getDownloadId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, subtitleEntity.getDownloadId());
                }
                if (subtitleEntity.getLanguage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, subtitleEntity.getLanguage());
                }
                // The subtitle content itself is a blob, while url, download id and language are
                // text.
                if (subtitleEntity.getSubtitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindBlob(4, subtitleEntity.getSubtitle());
                }
            }
        };
    }

    /**
     * Fills lists already placed in subtitlesById, whose keys are downloads.id values, with every
     * subtitles row whose download_id equals a key. The keys decide what is queried and the values
     * receive the results, so callers must put an empty list for each key first. Rows whose
     * download_id is not a key are dropped. An empty map returns at once, so no statement with an
     * empty IN list is ever prepared.
     */
    private void loadSubtitles(@NonNull SQLiteConnection connection, @NonNull ArrayMap<String, ArrayList<SubtitleEntity>> subtitlesById) {
        if (subtitlesById.isEmpty()) {
            return;
        }
        // Too many keys for one statement: fetch in chunks.
        if (subtitlesById.size() > 999) {
            // Above 999 keys the map is split by RelationUtil into smaller maps, and each piece
            // comes back through fetchSubtitlesChunk into this method. With exactly 999 keys the
            // single-statement path below is still taken.
            RelationUtil.recursiveFetchArrayMap(subtitlesById, true, chunk -> fetchSubtitlesChunk(connection, chunk));
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT `url`,`download_id`,`language`,`subtitle` FROM `subtitles` WHERE `download_id` IN (");
        // One placeholder per key, so three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(sb, subtitlesById.size());
        sb.append(")");
        SQLiteStatement statement = connection.prepare(sb.toString());
        // Keys are bound in the map's iteration order starting at index 1, matching the
        // placeholders one to one.
        Iterator<String> keys = subtitlesById.keySet().iterator();
        int i = 1;
        while (keys.hasNext()) {
            String key = keys.next();
            // The read methods never put a null key, but a null key would bind NULL, which an IN
            // test never matches.
            if (key == null) {
                statement.bindNull(i);
            } else {
                statement.bindText(i, key);
            }
            i++;
        }
        try {
            // The column is looked up by name rather than assumed. If it were absent, the method
            // returns with every list left as it was, and the finally block still closes the
            // statement.
            int columnIndex = SQLiteStatementUtil.getColumnIndex(statement, "download_id");
            if (columnIndex == -1) {
                return;
            }
            // Each result row is appended to the list for its download_id; a NULL download_id, or
            // one not present as a key, is skipped.
            while (statement.step()) {
                String downloadId = statement.isNull(columnIndex) ? null : statement.getText(columnIndex);
                if (downloadId != null) {
                    ArrayList<SubtitleEntity> subtitles = subtitlesById.get(downloadId);
                    if (subtitles != null) {
                        // Column positions 0 to 3 follow the SELECT list above: url, download_id,
                        // language, subtitle.
                        subtitles.add(new SubtitleEntity(statement.isNull(0) ? null : statement.getText(0), statement.isNull(1) ? null : statement.getText(1), statement.isNull(2) ? null : statement.getText(2), statement.isNull(3) ? null : statement.getBlob(3)));
                    }
                }
            }
        } finally {
            // Closed in finally so the prepared statement is released even when binding results or
            // stepping throws.
            statement.close();
        }
    }

    /**
     * Reports no type converters to be supplied from outside, since ListConverters is instantiated
     * directly in a field.
     */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Adapts loadSubtitles to RelationUtil's callback, which expects a Unit result; it reruns
     * loadSubtitles on one chunk of keys using the same connection.
     */
    private Unit fetchSubtitlesChunk(SQLiteConnection connection, ArrayMap chunk) {
        loadSubtitles(connection, chunk);
        return Unit.INSTANCE;
    }

    /**
     * Returns the first downloads row whose download_id equals downloadId, paired with its
     * subtitles, or null when no row matches. A null downloadId binds NULL, and because NULL =
     * NULL is not true in SQL, it matches no row and yields null.
     */
    private DownloadRecord readDownload(String downloadId, SQLiteConnection connection) {
        DownloadRecord record;
        String key;
        String id;
        String rowDownloadId;
        String userId;
        String assetId;
        String assetTitle;
        String episodeTitle;
        String licenceUrl;
        Integer seriesEpisode;
        String seriesId;
        // SELECT * means columns are found by name below rather than by position, so the table's
        // physical column order does not matter here.
        SQLiteStatement statement = connection.prepare("SELECT * from downloads WHERE download_id = ?");
        try {
            if (downloadId == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, downloadId);
            }
            // getColumnIndexOrThrow fails with an exception if the result lacks any expected
            // column, before any row is read.
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int downloadIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "download_id");
            int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "user_id");
            int assetIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "asset_id");
            int assetTitleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "asset_title");
            int episodeTitleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "episode_title");
            int stateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state");
            int licenceUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "licence_url");
            int keySetIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key_set");
            int seriesIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "series_id");
            int isSeriesAssetIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_series_asset");
            int bytesDownloadedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bytes_downloaded");
            int durationIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
            int markerIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "marker");
            int seasonEpisodeInfoIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season_episode_info");
            int genresIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genres");
            int formatsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "formats");
            int seriesSeasonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "series_season");
            int seriesEpisodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "series_episode");
            int ageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "age");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int qualityIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "quality");
            int statsBlobIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "statsBlob");
            int ratingCategoriesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rating_categories");
            int expirationTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "expiration_timestamp");
            int playbackExpirationIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playback_expiration_in_sec");
            int imageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image");
            int seriesImageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "seriesImage");
            // Maps each downloads.id seen in the result to an empty list for loadSubtitles to
            // fill.
            ArrayMap<String, ArrayList<SubtitleEntity>> subtitlesById = new ArrayMap<>();
            // First pass collects the keys for the subtitle relation.
            while (true) {
                // record and key are reset on every pass, so both are null after the loop. record
                // stays null if the second step finds no row, and key stays null if that row's id
                // is NULL.
                record = null;
                key = null;
                if (!statement.step()) {
                    break;
                }
                if (!statement.isNull(idIndex)) {
                    key = statement.getText(idIndex);
                }
                // containsKey keeps one list per id, so several matching rows with the same id
                // would share one list object.
                if (key != null && !subtitlesById.containsKey(key)) {
                    subtitlesById.put(key, new ArrayList<>());
                }
            }
            // reset rewinds the statement to before its first row and keeps the bound downloadId,
            // so the next step reads the same result again.
            statement.reset();
            // Subtitles are loaded between the two passes so each list is already filled when it
            // is attached to a record.
            loadSubtitles(connection, subtitlesById);
            // An if rather than a loop: only the first matching row becomes a record, even when
            // the first pass saw several.
            if (statement.step()) {
                if (statement.isNull(idIndex)) {
                    id = null;
                } else {
                    id = statement.getText(idIndex);
                }
                if (statement.isNull(downloadIdIndex)) {
                    rowDownloadId = null;
                } else {
                    rowDownloadId = statement.getText(downloadIdIndex);
                }
                if (statement.isNull(userIdIndex)) {
                    userId = null;
                } else {
                    userId = statement.getText(userIdIndex);
                }
                if (statement.isNull(assetIdIndex)) {
                    assetId = null;
                } else {
                    assetId = statement.getText(assetIdIndex);
                }
                if (statement.isNull(assetTitleIndex)) {
                    assetTitle = null;
                } else {
                    assetTitle = statement.getText(assetTitleIndex);
                }
                if (statement.isNull(episodeTitleIndex)) {
                    episodeTitle = null;
                } else {
                    episodeTitle = statement.getText(episodeTitleIndex);
                }
                // Integer columns are read with getLong and cast; a stored value outside int range
                // would be truncated by the cast.
                int state = (int) statement.getLong(stateIndex);
                if (statement.isNull(licenceUrlIndex)) {
                    licenceUrl = null;
                } else {
                    licenceUrl = statement.getText(licenceUrlIndex);
                }
                byte[] keySet = statement.isNull(keySetIndex) ? null : statement.getBlob(keySetIndex);
                if (statement.isNull(seriesIdIndex)) {
                    seriesId = null;
                } else {
                    seriesId = statement.getText(seriesIdIndex);
                }
                // Any non-zero integer reads as true, matching the 1 or 0 written by bind.
                boolean isSeriesAsset = ((int) statement.getLong(isSeriesAssetIndex)) != 0;
                Long bytesDownloaded = statement.isNull(bytesDownloadedIndex) ? null : Long.valueOf(statement.getLong(bytesDownloadedIndex));
                long duration = statement.getLong(durationIndex);
                Long marker = statement.isNull(markerIndex) ? null : Long.valueOf(statement.getLong(markerIndex));
                String seasonEpisodeInfo = statement.isNull(seasonEpisodeInfoIndex) ? null : statement.getText(seasonEpisodeInfoIndex);
                String genresText = statement.isNull(genresIndex) ? null : statement.getText(genresIndex);
                // splitList turns the stored text back into a list; what it returns for NULL text
                // is decided by ListConverters.
                List<String> genres = this.__stringConverters.splitList(genresText);
                String formatsText = statement.isNull(formatsIndex) ? null : statement.getText(formatsIndex);
                List<String> formats = this.__stringConverters.splitList(formatsText);
                String seriesSeason = statement.isNull(seriesSeasonIndex) ? null : statement.getText(seriesSeasonIndex);
                if (statement.isNull(seriesEpisodeIndex)) {
                    seriesEpisode = null;
                } else {
                    seriesEpisode = Integer.valueOf((int) statement.getLong(seriesEpisodeIndex));
                }
                int age = (int) statement.getLong(ageIndex);
                String type = statement.isNull(typeIndex) ? null : statement.getText(typeIndex);
                int quality = (int) statement.getLong(qualityIndex);
                String statsBlob = statement.isNull(statsBlobIndex) ? null : statement.getText(statsBlobIndex);
                String ratingCategoriesText = statement.isNull(ratingCategoriesIndex) ? null : statement.getText(ratingCategoriesIndex);
                List<String> ratingCategories = this.__stringConverters.splitList(ratingCategoriesText);
                long expirationTimestamp = statement.getLong(expirationTimestampIndex);
                // Arguments follow the DownloadsEntity constructor order, which mirrors the
                // insert's column order. The last three values are read inline with the same NULL
                // checks.
                DownloadsEntity downloadEntity = new DownloadsEntity(id, rowDownloadId, userId, assetId, assetTitle, episodeTitle, state, licenceUrl, keySet, seriesId, isSeriesAsset, bytesDownloaded, duration, marker, seasonEpisodeInfo, genres, formats, seriesSeason, seriesEpisode, age, type, quality, statsBlob, ratingCategories, expirationTimestamp, statement.isNull(playbackExpirationIndex) ? null : Long.valueOf(statement.getLong(playbackExpirationIndex)), statement.isNull(imageIndex) ? null : statement.getBlob(imageIndex), statement.isNull(seriesImageIndex) ? null : statement.getBlob(seriesImageIndex));
                if (!statement.isNull(idIndex)) {
                    key = statement.getText(idIndex);
                }
                // A non-null id always has an entry from the first pass, so get returns that
                // filled list. A row with a NULL id gets a fresh empty list instead.
                ArrayList<SubtitleEntity> subtitles = key != null ? subtitlesById.get(key) : new ArrayList<>();
                record = new DownloadRecord(downloadEntity, subtitles);
            }
            return record;
        } finally {
            statement.close();
        }
    }

    /**
     * Loads every downloads row with its subtitles, in the order the SELECT returns them. An empty
     * table gives an empty list, and loadSubtitles then returns at once because no keys were
     * collected.
     */
    private List<DownloadRecord> readAllDownloads(SQLiteConnection connection) {
        String id;
        String downloadId;
        String userId;
        String assetId;
        String assetTitle;
        String episodeTitle;
        String licenceUrl;
        Integer seriesEpisode;
        SQLiteStatement statement = connection.prepare("SELECT * from downloads");
        try {
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int downloadIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "download_id");
            int userIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "user_id");
            int assetIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "asset_id");
            int assetTitleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "asset_title");
            int episodeTitleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "episode_title");
            int stateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "state");
            int licenceUrlIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "licence_url");
            int keySetIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "key_set");
            int seriesIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "series_id");
            int isSeriesAssetIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_series_asset");
            int bytesDownloadedIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bytes_downloaded");
            int durationIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "duration");
            int markerIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "marker");
            int seasonEpisodeInfoIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "season_episode_info");
            int genresIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "genres");
            int formatsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "formats");
            int seriesSeasonIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "series_season");
            int seriesEpisodeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "series_episode");
            int ageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "age");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int qualityIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "quality");
            int statsBlobIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "statsBlob");
            int ratingCategoriesIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "rating_categories");
            int expirationTimestampIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "expiration_timestamp");
            int playbackExpirationIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "playback_expiration_in_sec");
            int imageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "image");
            int seriesImageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "seriesImage");
            ArrayMap<String, ArrayList<SubtitleEntity>> subtitlesById = new ArrayMap<>();
            // First pass collects the keys for the subtitle relation.
            while (statement.step()) {
                String key = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                if (key != null && !subtitlesById.containsKey(key)) {
                    subtitlesById.put(key, new ArrayList<>());
                }
            }
            // Rewinds to read every row again; this statement has no bindings to keep.
            statement.reset();
            loadSubtitles(connection, subtitlesById);
            List<DownloadRecord> records = new ArrayList<>();
            // Unlike readDownload, this loop builds a record for every row rather than only the
            // first.
            while (statement.step()) {
                if (statement.isNull(idIndex)) {
                    id = null;
                } else {
                    id = statement.getText(idIndex);
                }
                if (statement.isNull(downloadIdIndex)) {
                    downloadId = null;
                } else {
                    downloadId = statement.getText(downloadIdIndex);
                }
                if (statement.isNull(userIdIndex)) {
                    userId = null;
                } else {
                    userId = statement.getText(userIdIndex);
                }
                if (statement.isNull(assetIdIndex)) {
                    assetId = null;
                } else {
                    assetId = statement.getText(assetIdIndex);
                }
                if (statement.isNull(assetTitleIndex)) {
                    assetTitle = null;
                } else {
                    assetTitle = statement.getText(assetTitleIndex);
                }
                if (statement.isNull(episodeTitleIndex)) {
                    episodeTitle = null;
                } else {
                    episodeTitle = statement.getText(episodeTitleIndex);
                }
                int state = (int) statement.getLong(stateIndex);
                if (statement.isNull(licenceUrlIndex)) {
                    licenceUrl = null;
                } else {
                    licenceUrl = statement.getText(licenceUrlIndex);
                }
                byte[] keySet = statement.isNull(keySetIndex) ? null : statement.getBlob(keySetIndex);
                String seriesId = statement.isNull(seriesIdIndex) ? null : statement.getText(seriesIdIndex);
                boolean isSeriesAsset = ((int) statement.getLong(isSeriesAssetIndex)) != 0;
                Long bytesDownloaded = statement.isNull(bytesDownloadedIndex) ? null : Long.valueOf(statement.getLong(bytesDownloadedIndex));
                long duration = statement.getLong(durationIndex);
                Long marker = statement.isNull(markerIndex) ? null : Long.valueOf(statement.getLong(markerIndex));
                String seasonEpisodeInfo = statement.isNull(seasonEpisodeInfoIndex) ? null : statement.getText(seasonEpisodeInfoIndex);
                String genresText = statement.isNull(genresIndex) ? null : statement.getText(genresIndex);
                List<String> genres = this.__stringConverters.splitList(genresText);
                String formatsText = statement.isNull(formatsIndex) ? null : statement.getText(formatsIndex);
                List<String> formats = this.__stringConverters.splitList(formatsText);
                String seriesSeason = statement.isNull(seriesSeasonIndex) ? null : statement.getText(seriesSeasonIndex);
                if (statement.isNull(seriesEpisodeIndex)) {
                    seriesEpisode = null;
                } else {
                    seriesEpisode = Integer.valueOf((int) statement.getLong(seriesEpisodeIndex));
                }
                int age = (int) statement.getLong(ageIndex);
                String type = statement.isNull(typeIndex) ? null : statement.getText(typeIndex);
                int quality = (int) statement.getLong(qualityIndex);
                String statsBlob = statement.isNull(statsBlobIndex) ? null : statement.getText(statsBlobIndex);
                String ratingCategoriesText = statement.isNull(ratingCategoriesIndex) ? null : statement.getText(ratingCategoriesIndex);
                // The rating-category list and both expiry values are converted inline inside the
                // constructor call, in the same positions as in readDownload.
                DownloadsEntity downloadEntity = new DownloadsEntity(id, downloadId, userId, assetId, assetTitle, episodeTitle, state, licenceUrl, keySet, seriesId, isSeriesAsset, bytesDownloaded, duration, marker, seasonEpisodeInfo, genres, formats, seriesSeason, seriesEpisode, age, type, quality, statsBlob, this.__stringConverters.splitList(ratingCategoriesText), statement.getLong(expirationTimestampIndex), statement.isNull(playbackExpirationIndex) ? null : Long.valueOf(statement.getLong(playbackExpirationIndex)), statement.isNull(imageIndex) ? null : statement.getBlob(imageIndex), statement.isNull(seriesImageIndex) ? null : statement.getBlob(seriesImageIndex));
                // id is read again as the lookup key, so rows that share an id receive the same
                // list object.
                String key = statement.isNull(idIndex) ? null : statement.getText(idIndex);
                ArrayList<SubtitleEntity> subtitles = key != null ? subtitlesById.get(key) : new ArrayList<>();
                records.add(new DownloadRecord(downloadEntity, subtitles));
            }
            return records;
        } finally {
            statement.close();
        }
    }

    /**
     * Inserts one downloads row through the prebuilt adapter on the connection DBUtil supplies; it
     * returns Unit because the block passed to DBUtil must produce a value.
     */
    private Unit insertDownload(DownloadsEntity downloadEntity, SQLiteConnection connection) {
        this.__insertAdapterOfDownloadsEntity.insert(connection, downloadEntity);
        return Unit.INSTANCE;
    }

    /**
     * Same as insertDownload, but for one subtitles row through the subtitle adapter.
     */
    private Unit insertSubtitle(SubtitleEntity subtitleEntity, SQLiteConnection connection) {
        this.__insertAdapterOfSubtitleEntity.insert(connection, subtitleEntity);
        return Unit.INSTANCE;
    }

    @Override
    public Object getDownload(final String downloadId, Continuation<? super DownloadRecord> continuation) {
        // The flags true and false request a read-only run without a transaction; the
        // DownloadRecord from readDownload, possibly null, becomes the suspending result.
        return DBUtil.performSuspending(this.__db, true, false, connection -> readDownload(downloadId, connection), continuation);
    }

    @Override
    public Object getAllDownloads(Continuation<? super List<DownloadRecord>> continuation) {
        // Also read-only, but inside a transaction, so the two passes and the subtitle query in
        // readAllDownloads run as one unit of work.
        return DBUtil.performSuspending(this.__db, true, true, connection -> readAllDownloads(connection), continuation);
    }

    @Override
    public Object insertDownloadData(final SubtitleEntity subtitleEntity, Continuation<? super Unit> continuation) {
        // Writable and transactional: the subtitle row passes to insertSubtitle, and an insert
        // failure ends the suspending call with that exception.
        return DBUtil.performSuspending(this.__db, false, true, connection -> insertSubtitle(subtitleEntity, connection), continuation);
    }

    @Override
    public void updateBytesDownloaded(final String downloadId, final long bytesDownloaded) {
        // Runs on the calling thread in a writable transaction and waits for it to finish; the
        // lambda's null return value is discarded.
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            // Rows are matched on download_id, while updateMarker below matches on id instead.
            SQLiteStatement statement = connection.prepare("UPDATE downloads SET bytes_downloaded=? WHERE download_id = ?");
            try {
                statement.bindLong(1, bytesDownloaded);
                if (downloadId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, downloadId);
                }
                // A single step runs the UPDATE. A download_id that matches no row, or a null one,
                // changes nothing and raises no error.
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public void updateMarker(final long marker, final String id) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            // Matches the id column, not download_id, so callers must pass the row id here.
            SQLiteStatement statement = connection.prepare("UPDATE downloads SET marker=? WHERE id = ?");
            try {
                statement.bindLong(1, marker);
                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, id);
                }
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public void updateState(final String downloadId, final int state) {
        // Same shape as updateBytesDownloaded, but sets state; the int is bound as a long.
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            SQLiteStatement statement = connection.prepare("UPDATE downloads SET state=? WHERE download_id = ?");
            try {
                statement.bindLong(1, state);
                if (downloadId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, downloadId);
                }
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public Object insertDownloadEntity(final DownloadsEntity downloadEntity, Continuation<? super Unit> continuation) {
        // Writable and transactional; because of OR ABORT, a conflicting row makes this suspending
        // call fail rather than overwrite the existing row.
        return DBUtil.performSuspending(this.__db, false, true, connection -> insertDownload(downloadEntity, connection), continuation);
    }

    @Override
    public void updateLicense(final byte[] keySet, final long expirationTimestamp, final Long playbackExpirationInSec, final String downloadId) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            // Placeholders are bound in SET order: contract expiry, key set, playback expiry, then
            // the download_id filter.
            SQLiteStatement statement = connection.prepare("UPDATE downloads SET expiration_timestamp=?, key_set=?, playback_expiration_in_sec=? WHERE download_id = ?");
            try {
                statement.bindLong(1, expirationTimestamp);
                // A null keySet writes NULL, clearing any stored key set rather than leaving it
                // unchanged.
                if (keySet == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindBlob(2, keySet);
                }
                // Likewise, a null playback expiry stores NULL in that column.
                if (playbackExpirationInSec == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, playbackExpirationInSec.longValue());
                }
                if (downloadId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, downloadId);
                }
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public void removeDownload(final String downloadId) {
        DBUtil.performBlocking(this.__db, false, true, connection -> {
            // Deletes every downloads row with this download_id; this statement does not touch
            // subtitle rows, and a null id matches nothing.
            SQLiteStatement statement = connection.prepare("DELETE FROM downloads WHERE download_id = ?");
            try {
                if (downloadId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, downloadId);
                }
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }
}
