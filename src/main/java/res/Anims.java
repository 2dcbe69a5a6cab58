package res;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Anims {
    public static int fragmentEnter = com.example.tvlive.R.anim.fragment_enter;
    public static int fragmentExit = com.example.tvlive.R.anim.fragment_exit;
}
