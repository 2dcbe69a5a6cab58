/*
 * Scope is a named node with an optional parent link, strong and ignoreText flags, min and max
 * bounds, and a set of rules. Like Rule, it bases equality and hashing on the name alone. The
 * scope owns its rule set: setCodes copies the given rules into it, and getCodes returns a
 * read-only view. Parent links are plain references set through setParent.
 */
package rules;

import app.support.Checks;
import app.support.Ids;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Scope {
    private String name;
    private Scope parent;
    private boolean strong = false;
    private boolean ignoreText = false;
    /**
     * Both bounds are -1 until a setter runs, and the setters take any int without range checks.
     */
    private int min = -1;
    private int max = -1;
    /**
     * The set is final and never replaced, so a view obtained from getCodes reflects later
     * setCodes calls.
     */
    private final Set<Rule> codes = new HashSet<Rule>();


    public Set<Rule> getCodes() {
        // The returned view rejects changes; callers must go through setCodes to alter the rules.
        return Collections.unmodifiableSet(codes);
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public String getName() {
        return this.name;
    }

    public Scope getParent() {
        return this.parent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match is required, then only the names are compared.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Scope element = (Scope) obj;
        return name.equals(element.name);
    }

    public boolean isIgnoreText() {
        return ignoreText;
    }

    public boolean isStrong() {
        return strong;
    }

    public void setCodes(Set<Rule> codes) {
        // A null set is rejected before the current rules are cleared, so a failed call leaves the
        // old contents in place.
        Checks.notNull("codes", codes);
        // Clear then add replaces the rules rather than merging them. Rules with equal names in
        // the input collapse to one entry, because Rule compares by name.
        this.codes.clear();
        this.codes.addAll(codes);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setParent(Scope parent) {
        this.parent = parent;
    }

    public void setStrong(boolean strong) {
        this.strong = strong;
    }

    /**
     * Parent starts null, so a new scope has no enclosing scope until setParent is called.
     */
    public Scope(String name) {
        this.name = name;
        this.parent = null;
        this.ignoreText = false;
    }

    public Scope(String name, boolean ignoreText) {
        this.name = name;
        this.parent = null;
        this.ignoreText = ignoreText;
    }

    public Scope() {
        // A random UUID keeps unnamed scopes distinct under name-based equality.
        this.name = Ids.randomUuid();
    }

}
