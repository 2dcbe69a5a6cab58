package rules;

/**
 * An operand of a rule's template (an OperandList holds them): text, function or a named list of
 * further operands.
 */
public interface Operand {
}
