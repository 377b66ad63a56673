/*
 * Mutable holder of a kind code, a label and a count.
 */
package unnamed;

public final class ItemInfo {

    public int kind;

    public String label;

    public int count;

    public ItemInfo(int kind, String label, int count) {
        this.kind = kind;
        this.label = label;
        this.count = count;
    }
}
