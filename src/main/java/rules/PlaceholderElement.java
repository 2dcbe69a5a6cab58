package rules;

/**
 * A stateless Element; equality falls back to object identity.
 */
public class PlaceholderElement implements Element {

}
