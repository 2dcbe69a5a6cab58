package rules;

import java.util.List;

/**
 * A sequence of Element2 items. The no-argument form gives an empty list, not null.
 */
public class PatternList extends ListHolder<Element2> {

    public PatternList() {

    }

    public PatternList(List<? extends Element2> elements) {
        super(elements);
    }

}
