/*
 * Binds each Goods item into a list row that shows its price with a " 元" suffix and its
 * description. Taps on the row's package layout are forwarded to the GoodsClickListener set
 * through setGoodsClickListener.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.view.View;

import cn.calvito.lskj.base.Goods;

import com.deng.zndj.R;

import java.util.List;

public class GoodsGridAdapter extends ViewHolderListAdapter<Goods> {
    /**
     * Stays null until setGoodsClickListener is called; the null check in convert ignores taps
     * made before then.
     */
    GoodsClickListener listener;

    public GoodsGridAdapter(Context context, List<Goods> items) {
        super(context, items, R.layout.item_dialog_phone_goods);
    }

    @Override
    public void convert(CommonViewHolder holder, final Goods item) {
        holder.getTextView(R.id.tv_phone_good_price).setText(item.getPrice() + " 元");
        holder.getTextView(R.id.tv_phone_good_desc).setText(item.getDescription());
        // item is final, so each row's handler reports the Goods bound at that moment; for
        // example, a price of 30 is shown as "30 元".
        holder.getView(R.id.llayout_package_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
    }

    public void setGoodsClickListener(GoodsClickListener listener) {
        this.listener = listener;
    }
}
