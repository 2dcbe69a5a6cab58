/*
 * Named ghost element whose no-argument form is named "email" and is not a ghost.
 */
package rules;

public class EmailElement extends GhostElement {

    public EmailElement() {
        super("email");
    }

    public EmailElement(String name, boolean ghost) {
        super(name, ghost);
    }

}
