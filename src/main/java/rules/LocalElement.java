/*
 * Ghost element with two extra booleans, local and schemaless, fixed by its only constructor and
 * never changed afterwards.
 */
package rules;

public class LocalElement extends GhostElement {

    private boolean local;
    private boolean schemaless;


    public boolean isLocal() {
        return this.local;
    }

    public boolean isSchemaless() {
        return this.schemaless;
    }

    public LocalElement(String name, boolean ghost, boolean local, boolean schemaless) {
        super(name, ghost);
        this.local = local;
        this.schemaless = schemaless;

    }



}
