/*
 * Fetches members and member icons from the TV API and keeps members in an expiring in-memory
 * cache. getMembers serves a non-empty cache, or else fetches the list and stores it with the
 * timeout from preferences. Create, update and remove call the API first and then patch the cached
 * list. A Mutex serializes cache access, and a CacheInvalidator listener expires the cache on
 * request.
 */
package app.di2

import app.api.ApiProviders
import app.cacheregistry.CacheInvalidator
import app.config.AppPreferences
import app.navbar.ApiResultMapper
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.mapper.MemberIconMapper
import app.norvator.tv.norvator.model.tvapi.mapper.MembersMapper
import com.google.gson.JsonObject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemberRepositoryImpl(
    val webRequest: ApiProviders,
    val sharedPrefs: AppPreferences,
    cacheCleaner: CacheInvalidator
) : MemberRepository {

    private val mutex: Mutex = Mutex()
    private var membersCache: Expirable<List<Member>> = Expirable()

    init {
        // A Members invalidation calls clear, which expires the list so the next getMembers
        // fetches again.
        cacheCleaner.addListener(CacheType.Members, ::clear)
    }

    fun clear() {
        membersCache.expireNow()
    }

    // Serves non-empty cached members, otherwise fetches them and refreshes the cache.
    override suspend fun getMembers(): Result<List<Member>> {
        mutex.withLock {

            // An empty cached list counts as a miss, so zero members always leads to a fetch. A
            // null from toSuccessResult also falls through to the network.
            val cache = membersCache.value?.takeIf { it.isNotEmpty() }
            if (cache != null) {
                val cachedResult = ApiResultMapper.toSuccessResult(cache)
                if (cachedResult != null) {
                    return cachedResult
                }
            }

            // The lock stays held during the fetch, so concurrent callers wait and then read the
            // refreshed cache instead of fetching again.
            return ApiResultMapper.safeCall {
                val response = webRequest.getTvApiRestApi().getMembers()
                // Each fetch also stores the server's member limit in preferences.
                sharedPrefs.setMaxMembers(response.maxMembers)
                val members = MembersMapper.map(response.members)
                // Cache lifetime comes from cacheTimeout.
                membersCache = members.expireIn(sharedPrefs.cacheTimeout())
                members
            }
        }
    }

    override suspend fun getMemberIcons(): Result<List<MemberIcon>> = ApiResultMapper.safeCall {
        MemberIconMapper.map(webRequest.getTvApiRestApi().getMemberIcons().icons)
    }

    override suspend fun createMember(member: Member): Result<Member> = ApiResultMapper.safeCall {
        val newMember = JsonObject().apply {
            addProperty("name", member.name)
            addProperty("kids", member.kids)
            addProperty("icon", member.icon.url)
        }.let { json ->
            webRequest.getTvApiRestApi().createMember(json).let { MembersMapper.map(it) }
        }

        // This runs only after the API call returns, so a create that throws leaves the cache
        // untouched.
        mutex.withLock { membersCache = membersCache.mutate { it + newMember } }

        newMember
    }

    override suspend fun updateMember(member: Member): Result<Member> = ApiResultMapper.safeCall {
        val updatedMember = JsonObject().apply {
            addProperty("name", member.name)
            addProperty("kids", member.kids)
            addProperty("icon", member.icon.url)
        }.let { json ->
            webRequest.getTvApiRestApi().updateMember(member.id, json).let { MembersMapper.map(it) }
        }

        // Update in cache
        mutex.withLock {
            // Swaps in the server's version by id. An id that is not cached leaves the list
            // unchanged.
            membersCache =
                membersCache.mutate { cached -> cached.map { if (it.id == updatedMember.id) updatedMember else it } }
        }

        updatedMember
    }

    override suspend fun removeMember(memberId: String) = ApiResultMapper.safeCall {
        webRequest.getTvApiRestApi().deleteMember(memberId)
        // Drops the id from the cache after the server delete, and yields true whether or not the
        // id was cached.
        mutex.withLock { membersCache = membersCache.mutate { cached -> cached.filter { it.id != memberId } } }
        true
    }
}
