package rules;

/**
 * An Element with no state; equality falls back to object identity.
 */
public class BlankElement implements Element {

}
