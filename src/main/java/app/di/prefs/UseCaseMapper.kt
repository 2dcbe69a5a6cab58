package app.di.prefs

/**
 * Exposes [MemberSelection] as [MemberSelector].
 */
class UseCaseMapper {
    /**
     * Returns the same instance, so selector callers share MemberSelection's single eagerly shared
     * event stream.
     */
    fun provideMemberSelector(useCase: MemberSelection): MemberSelector = useCase
}
