/*
 * Flagged element whose boolean constructor passes the flag straight to the base constructor.
 */
package rules;

public class FlagInitializer extends FlaggedBase {

    public FlagInitializer() {
        super();
    }

    public FlagInitializer(boolean flag) {
        super(flag);
    }

}
