/*
 * Names an icon and holds two integer resource ids, one for the normal state and one for the
 * pressed state.
 */
package cn.calvito.lskj.base;

public class IconBase {
    private String name;
    /**
     * Both ids start at 0, which Android treats as no resource.
     */
    private int resId_normol = 0;
    private int resId_press = 0;

    public String getName() {
        return name;
    }

    public int getResId_normol() {
        return resId_normol;
    }

    public int getResId_press() {
        return resId_press;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId_normol(int resId_normol) {
        this.resId_normol = resId_normol;
    }

    public void setResId_press(int resId_press) {
        this.resId_press = resId_press;
    }
}
