/*
 * One selectable row in the share dialog: an icon resource, a display name, the number reported
 * when selected, and a selected flag that the dialog toggles and reads both directly and through
 * `isSelected`.
 */
package cn.calvito.lskj.activity.detils.share.select;

class ShareSelectItem {
    int iconRes;
    String name;
    String number;
    boolean selected;

    final ShareSelectDialog dialog;

    public int getIconRes() {
        return this.iconRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public ShareSelectItem(ShareSelectDialog shareSelectDialog, int iconRes, String name, String number, boolean selected) {
        this.dialog = shareSelectDialog;
        this.iconRes = iconRes;
        this.name = name;
        this.number = number;
        this.selected = selected;
    }
}
