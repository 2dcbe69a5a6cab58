/*
 * Named Operand tagged with a FunctionKind that cannot change after construction; the kind is
 * value unless the two-argument constructor supplies another.
 */
package rules;

public class FunctionOperand extends NamedBase implements Operand {
    private FunctionKind function;

    public FunctionOperand() {
        this.function = FunctionKind.value;
    }

    public FunctionKind getFunction() {
        return this.function;
    }

    public FunctionOperand(String name) {
        super(name);
        this.function = FunctionKind.value;
    }

    /**
     * The kind is stored as given, including null.
     */
    public FunctionOperand(String name, FunctionKind function) {
        super(name);
        this.function = function;
    }

}
