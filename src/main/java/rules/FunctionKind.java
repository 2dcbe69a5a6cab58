/*
 * Selects which function a FunctionOperand carries: value, its default, or length.
 */
package rules;

public enum FunctionKind {
    value,
    length
}
