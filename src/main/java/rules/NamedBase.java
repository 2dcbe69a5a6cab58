/*
 * Abstract holder of a name that cannot change, null under the no-argument constructor.
 */
package rules;

abstract class NamedBase {
    private String name;

    protected NamedBase() {
    }

    public String getName() {
        return this.name;
    }

    protected NamedBase(String name) {
        this.name = name;
    }


}
