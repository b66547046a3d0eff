/*
 * Holds a phone code and an email address as two independent strings, with plain accessors and no
 * validation.
 */
package cn.calvito.le_android_sdk.entity;

public class PhonecodeInfo {
    private String phonecode;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }
}
