package template;

/**
 * Text that a template writes as it stands.
 */
public class TextElement implements Element {
    private final String text;

    public TextElement(String text) {
        this.text = text;
    }
}
