/*
 * Action a RegexRule takes: rewrite, which is its default, append or check.
 */
package rules;

public enum WriteMode {
    rewrite, append, check
}
