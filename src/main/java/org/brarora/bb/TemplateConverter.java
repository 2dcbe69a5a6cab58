package org.brarora.bb;

import java.util.ArrayList;
import java.util.List;

import rules.FunctionOperand;
import rules.NamedOperandList;
import rules.Operand;
import rules.TextOperand;

import template.Element;
import template.FunctionElement;
import template.GroupElement;
import template.TextElement;

/**
 * Converts {@link Operand} elements into template elements.
 * This converter may throw an exception but doesn't check input value.
 *
 * @see FunctionElement
 * @see GroupElement
 * @see TextElement
 */
class TemplateConverter {

    public TemplateConverter() {}

    /**
     * Converts an element into template element.
     *
     * @param element an element to convert.
     * @return a template element.
     */
    private Element convertElement(final Operand element) {
        // Text
        if (element instanceof TextOperand) {
            final TextOperand textTerm = (TextOperand) element;
            return new TextElement(textTerm.getValue());
        }

        // Function
        if (element instanceof FunctionOperand) {
            final FunctionOperand function = (FunctionOperand) element;
            return new FunctionElement(function.getName(), function.getFunction());
        }

        // Group
        if (!(element instanceof NamedOperandList)) {
            throw new TextProcessorFactoryException("Unknown template element "
                    + element.getClass().getName() + ".");
        }
        // Anything that is not text, a function or a named list is rejected. A null element passes
        // none of the instanceof checks, so element.getClass() in the message throws
        // NullPointerException instead.
        return convertGroup((NamedOperandList) element);
    }

    private Element convertGroup(NamedOperandList group) {
        // A group converts its children through convertList, so nested groups are converted
        // recursively.
        return new GroupElement(group.getName(), convertList(group.getElements()));
    }

    /**
     * Elements keep their input order, and an empty list gives an empty result. The first unknown
     * element stops the whole conversion.
     */
    List<Element> convertList(List<? extends Operand> list) {
        final List<Element> result = new ArrayList<>();
        for (final Operand element : list) {
            result.add(convertElement(element));
        }
        return result;
    }
}
