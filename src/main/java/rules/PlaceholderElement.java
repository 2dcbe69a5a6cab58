package rules;

/**
 * A stateless Element2; equality falls back to object identity.
 */
public class PlaceholderElement implements Element2 {

}
