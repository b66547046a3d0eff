package cn.calvito.lskj;

import com.deng.zndj.R;

/**
 * Styleable attribute sets of the app's own views.
 */
public class AttrIdTable {
    /** SetTimeItem: index 0 is the row title (attribute "title"). */
    public static final int[] setTimeItemAttrs = R.styleable.SetTimeItem;
}
