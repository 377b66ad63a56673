/*
 * Mutable box for one int, set by the constructor, whose first argument is never read.
 */
package unnamed;

public final class IntHolder {
    public int value = 0;
    
    public IntHolder(final int unused, final int value) {
    	this.value = value;
    }
}
