/*
 * Read-only list of operands; the no-argument constructor gives an empty list.
 */
package rules;

import java.util.List;

public class OperandList extends ListHolder<Operand> {

    public OperandList() {

    }

    public OperandList(List<? extends Operand> elements) {
        super(elements);
    }

}
