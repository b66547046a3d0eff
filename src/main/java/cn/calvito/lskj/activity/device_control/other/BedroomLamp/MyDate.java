/*
 * Holds a name and a checked flag that starts false, with plain getters and setters. Being
 * Serializable, it can be put into an Intent or Bundle, and toString prints both fields.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import java.io.Serializable;

public class MyDate implements Serializable {
    private String name;
    private boolean isCheck = false;

    public MyDate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        return "MyData{" +
                "name='" + name + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
