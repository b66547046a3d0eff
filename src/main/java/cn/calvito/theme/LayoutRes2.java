/*
 * Holds integer layout resource ids inflated by the process view, the text field, and the refresh
 * list's header and footer.
 */
package cn.calvito.theme;

public final class LayoutRes2 {
    public static final int processViewLayout = 2131427703;
    public static final int editTextLayout = 2131427701;
    public static final int headerLayout = 2131427765;
    public static final int footerLayout = 2131427764;
}
