/*
 * Literal text operand with an ignoreCase option and the inherited flag. Unlike the named
 * elements, it has value equality: two operands are equal when value, ignoreCase and flag all
 * match. hashCode mixes the same three fields.
 */
package rules;

public class TextOperand extends FlaggedBase implements Operand {

    private String value;
    private boolean ignoreCase;

    public TextOperand() {

    }

    public String getValue() {
        return this.value;
    }

    public boolean isIgnoreCase() {
        return this.ignoreCase;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TextOperand element = (TextOperand) obj;
        // The cheap boolean checks run before the string comparison.
        if (this.ignoreCase != element.ignoreCase) return false;
        if (this.flag != element.flag) return false;
        // The value is compared exactly even when ignoreCase is true, so "A" and "a" stay unequal.
        if (!this.value.equals(element.value)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: value "ab" with ignoreCase true and flag false gives h = 3105, then 3105*31+1 =
        // 96256, then 96256*31+0 = 2983936.
        int hashCode = value.hashCode();
        hashCode = 31 * hashCode + (ignoreCase ? 1 : 0);
        hashCode = 31 * hashCode + (flag ? 1 : 0);
        return hashCode;
    }

    public TextOperand(String value) {
        this.value = value;
        this.ignoreCase = false;
    }

    public TextOperand(String value, boolean ignoreCase) {
        this.value = value;
        this.ignoreCase = ignoreCase;
    }

    public TextOperand(String value, boolean ignoreCase, boolean flag) {
        this.value = value;
        this.ignoreCase = ignoreCase;
        // Only this constructor sets the flag; the other forms keep false from the base
        // constructor.
        this.flag = flag;
    }

}
