package template;

import java.util.List;

/**
 * A named group of template elements, kept in their order.
 */
public class GroupElement implements Element {
    private final String name;
    private final List<Element> elements;

    public GroupElement(String name, List<Element> elements) {
        this.name = name;
        this.elements = elements;
    }
}
