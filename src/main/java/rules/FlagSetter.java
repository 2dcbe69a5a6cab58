/*
 * Flagged element whose boolean constructor first gets false from the base, then sets the flag
 * through setFlag.
 */
package rules;

public class FlagSetter extends FlaggedBase {

    public FlagSetter() {
        super();
    }

    public FlagSetter(boolean flag) {
        this.setFlag(flag);
    }
}
