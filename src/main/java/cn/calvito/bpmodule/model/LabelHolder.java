/*
 * Holds a single public text string with no behaviour.
 */
package cn.calvito.bpmodule.model;

public class LabelHolder {
    public String text;
}
