/*
 * Operand that is itself a named list of operands, so operand lists can nest; the no-argument form
 * has no name and is empty.
 */
package rules;

import java.util.List;

public class NamedOperandList extends ListHolder<Operand> implements Operand {
    private String name;

    public NamedOperandList() {

    }

    public String getName() {
        return this.name;
    }

    public NamedOperandList(String name, List<? extends Operand> elements) {
        super(elements);
        this.name = name;
    }

}
