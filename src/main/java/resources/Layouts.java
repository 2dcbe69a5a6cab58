package resources;

/** Resource ids that the code reads by name; each value comes from R. */
public final class Layouts {
    public static int constraint_layout_content = com.example.tvlive.R.layout.constraint_layout_content;
    public static int constraint_layout_update = com.example.tvlive.R.layout.constraint_layout_update;
    public static int slot_machine_guide_programs_item = com.example.tvlive.R.layout.slot_machine_guide_programs_item;
}
