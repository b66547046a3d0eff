package cn.calvito.lskj.qq;

/**
 * status stays null until one of the listeners sets it.
 */
public class QQBaseInfo {
    public String status;//QQ结果:success cancel error:... exception
}
