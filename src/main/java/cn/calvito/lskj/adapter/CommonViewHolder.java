/*
 * Inflates one list row layout and caches the child views found inside it. obtain either builds a
 * new holder, which stores itself as the root view's tag, or reads that tag back from a recycled
 * row view. Either way the holder lives as long as its row view, and getView serves each child
 * from the cache after its first lookup.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {

    //存放FindViewById过的view
    private SparseArray<View> views;
    //条目的根布局
    private View rootView;
    private int position;

    /**
     * Inflating with attachToRoot false gives the root layout params from parent without adding
     * it; the tag set last is what obtain relies on.
     */
    public CommonViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        views = new SparseArray<>();
        this.position = position;
        rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        rootView.setTag(this);
    }

    /**
     * 获取一个需要的对象
     *
     * @param context    用于加载布局
     * @param view       可能为空，可以用来赋值
     * @param parent     来自于那个父布局
     * @param layoutId   使用哪个layout资源文件
     * @param position   当前的位置
     */
    public static CommonViewHolder obtain(Context context, View view, ViewGroup parent, int layoutId, int position) {
        if (view == null) {
            return new CommonViewHolder(context, parent, layoutId, position);
        } else {
            // A non-null view must carry a holder tag set by the constructor; any other tag fails
            // the cast, and a null tag throws on the next line.
            CommonViewHolder holder = (CommonViewHolder) view.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found stores null, so later calls search the tree again; asking for
        // the wrong T fails with ClassCastException at the caller.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    public CheckBox getCheckBox(int viewId) {
        return (CheckBox) getView(viewId);
    }

    public Button getButton(int viewId) {
        return (Button) getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }
}
