/*
 * Holds one selectable type row: icon and name resources for display, a selected flag, and a value
 * string that TypeAdapter uses as its preference key. A new item starts unselected with an empty
 * value; the adapter reads nameRes directly.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

class TypeItem {

    private int iconRes;
    int nameRes;
    private boolean selected;
    private String value;
    final TypeSettingActivity activity;

    TypeItem(TypeSettingActivity activity) {
        this.activity = activity;
        selected = false;
        value="";
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getValue() {
        return value;
    }
}
