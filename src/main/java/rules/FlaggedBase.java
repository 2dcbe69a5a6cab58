/*
 * Abstract Element holding one mutable boolean flag, false under the no-argument constructor;
 * subclasses can read the protected field directly.
 */
package rules;

abstract class FlaggedBase implements Element {

    protected boolean flag;
    public boolean getFlag() {
        return this.flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public FlaggedBase() {
        this.flag = false;
    }

    public FlaggedBase(boolean flag) {
        this.flag = flag;
    }
}
