package tv.norvator.norvator_components;

/** Resource ids that the code reads by name; each value comes from R. */
public final class StyleableIds {
    public static int[] pinView = com.example.tvlive.R.styleable.pinView;
    public static int pinViewDotCount = com.example.tvlive.R.styleable.pinView_dotCount;
    public static int[] memberAvatar = com.example.tvlive.R.styleable.MemberAvatar;
    public static int memberAvatarClickable = com.example.tvlive.R.styleable.MemberAvatar_avatarClickable;
}
