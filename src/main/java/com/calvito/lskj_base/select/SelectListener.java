/*
 * Callback interface that receives one chosen item as a number string and a name.
 */
package com.calvito.lskj_base.select;

public interface SelectListener {
    void onItemSelected(String num, String name);
}
