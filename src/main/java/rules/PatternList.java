package rules;

import java.util.List;

/**
 * A sequence of Element items. The no-argument form gives an empty list, not null.
 */
public class PatternList extends ListHolder<Element> {

    public PatternList() {

    }

    public PatternList(List<? extends Element> elements) {
        super(elements);
    }

}
