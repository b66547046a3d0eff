/*
 * Holds one product record (serial number, description, introduction and price) together with an
 * error code and message in the same object, so one instance can carry either product data or a
 * failure result. It is Serializable so the whole object can go through Java serialization. The
 * getters and setters store and return values without any checks, and toString prints every field
 * for logging.
 */
package cn.calvito.lskj.base;

import java.io.Serializable;

public class Goods implements Serializable {
    private String description;
    private String goodSn;
    private String introduction;
    /**
     * toString prints this with Double's default formatting, so 12.5 shows as 12.5 and a whole
     * price of 12 shows as 12.0.
     */
    private double price;
    /**
     * These two hold a result status rather than product data. Nothing here ties them to the other
     * fields, so the caller decides which group to read.
     */
    private String  errorCode;
    private String  msg;
    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getGoodSn() {
        return goodSn;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMsg() {
        return msg;
    }

    public double getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setGoodSn(String goodSn) {
        this.goodSn = goodSn;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "Goods{" +
                "description='" + description + '\'' +
                ", goodSn='" + goodSn + '\'' +
                ", introduction='" + introduction + '\'' +
                ", price=" + price +
                ", errorCode='" + errorCode + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
