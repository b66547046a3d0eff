/*
 * An immutable triple: the Operation a grid cell stands for plus its icon and title resource ids,
 * all fixed at construction and only read afterwards.
 */
package cn.calvito.ttlock.enumtype;

/** One cell of the lock screen's menu grid. */
public class MenuEntry {
    private final Operation operation;
    private final int iconRes;
    private final int titleRes;

    public MenuEntry(Operation operation, int iconRes, int titleRes) {
        this.operation = operation;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public Operation getOperation() {
        return operation;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
