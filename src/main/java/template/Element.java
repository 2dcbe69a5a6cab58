package template;

/**
 * A part of a template that TemplateConverter builds from a rule's operands.
 */
public interface Element {
}
