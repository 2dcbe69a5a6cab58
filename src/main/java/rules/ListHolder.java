/*
 * Base for read-only lists of elements, starting empty and exposing contents only through an
 * unmodifiable view.
 */
package rules;

import java.util.Collections;
import java.util.List;

public abstract class ListHolder<T> {
    private List<? extends T> elements;

    protected ListHolder() {
        elements = Collections.emptyList();
    }

    public List<? extends T> getElements() {
        return this.elements;
    }

    public boolean isEmpty() {
        return elements == null || elements.isEmpty();
    }

    protected ListHolder(List<? extends T> elements) {
        // This wraps the caller's list rather than copying it, so later changes to that list show
        // through getElements.
        this.elements = Collections.unmodifiableList(elements);
    }
}
