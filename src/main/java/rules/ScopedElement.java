package rules;

/**
 * Element that points to a Scope. The no-argument form leaves name and scope null and transparent
 * false.
 */
public class ScopedElement extends NamedBase implements Element {

    private Scope scope;
    private boolean transparent;

    public ScopedElement() {
        super();
    }

    public Scope getScope() {
        return this.scope;
    }

    public boolean isTransparent() {
        return this.transparent;
    }

    public ScopedElement(String name, Scope scope, boolean transparent) {
        super(name);
        this.scope = scope;
        this.transparent = transparent;
    }
}
