package template;

import rules.FunctionKind;

/**
 * A named value that a template writes through its function.
 */
public class FunctionElement implements Element {
    private final String name;
    private final FunctionKind function;

    public FunctionElement(String name, FunctionKind function) {
        this.name = name;
        this.function = function;
    }
}
