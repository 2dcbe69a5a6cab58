package rules;

/**
 * An element of a rule's pattern (a PatternList holds them): blank, email, ghost, placeholder,
 * scoped or text elements.
 */
public interface Element {
}
