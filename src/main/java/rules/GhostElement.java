package rules;

/**
 * Named Element with a ghost marker, which is false unless a constructor is given it.
 */
class GhostElement extends NamedBase implements Element {
    private boolean ghost;

    public GhostElement() {
        this.ghost = false;
    }

    public boolean isGhost() {
        return this.ghost;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    public GhostElement(String name) {
        super(name);
        this.ghost = false;
    }

    public GhostElement(String name, boolean ghost) {
        super(name);
        this.ghost = ghost;
    }

}
