/*
 * Rule bundles pattern lists with an output template, a priority (default 0) and a transparent
 * flag (default true). Equals and hashCode compare only the name. Two rules with the same name
 * therefore collide in sets and maps even when their patterns and templates differ. Patterns are
 * appended one at a time, and the list holding them is created lazily.
 */
package rules;

import app.support.Checks;
import app.support.Ids;

import java.util.ArrayList;
import java.util.List;

public class Rule {
    private List<PatternList> patterns;
    private OperandList template;
    private int priority = 0;
    private boolean transparent = true;
    private String name;

    public Rule() {
        // An unnamed rule gets a random UUID, so it stays distinct from every other rule under
        // name-based equality.
        this.name = Ids.randomUuid();
    }

    public void addPattern(PatternList pattern) {
        // The list stays null until the first add, so getPatterns can return null; hasPatterns
        // handles both null and empty.
        if (patterns == null) {
            patterns = new ArrayList<PatternList>();
        }

        patterns.add(pattern);
    }

    public String getName() {
        return this.name;
    }

    public List<PatternList> getPatterns() {
        return this.patterns;
    }

    public int getPriority() {
        return priority;
    }

    public OperandList getTemplate() {
        return template;
    }

    @Override
    public boolean equals(Object obj) {
        // Same class and same name means equal; subclasses never equal a plain Rule because
        // getClass is compared.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Rule element = (Rule) obj;
        return name.equals(element.name);
    }

    public boolean hasPatterns() {
        return patterns != null && !patterns.isEmpty();
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping hash-based collections
        // consistent.
        return name.hashCode();
    }

    public void setTemplate(OperandList template) {
        this.template = template;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public Rule(String name) {
        // The name must be non-null because equals and hashCode dereference it.
        Checks.notNull("name", name);
        this.name = name;
    }
}
