package rules;

/**
 * An Element2 with no state; equality falls back to object identity.
 */
public class BlankElement implements Element2 {

}
