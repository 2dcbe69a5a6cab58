/*
 * Ghost element pairing a compiled regex with a WriteMode action. Every constructor starts the
 * action at rewrite, and only the action can change afterwards.
 */
package rules;

import java.util.regex.Pattern;

public class RegexRule extends GhostElement {

    private WriteMode action;
    private Pattern regex;

    public WriteMode getAction() {
        return this.action;
    }

    public Pattern getRegex() {
        return this.regex;
    }

    public void setAction(WriteMode action) {
        this.action = action;
    }

    public RegexRule(String name) {
        super(name);
        this.action = WriteMode.rewrite;
        // A rule built from a name alone has no pattern, so getRegex returns null for it.
        this.regex = null;
    }

    public RegexRule(String name, Pattern regex) {
        super(name);
        this.action = WriteMode.rewrite;
        this.regex = regex;
    }

    public RegexRule() {
        this.action = WriteMode.rewrite;
        this.regex = null;
    }

}
