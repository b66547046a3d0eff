/*
 * Callback receiving the Goods whose row was tapped in GoodsGridAdapter.
 */
package cn.calvito.lskj.adapter;

import cn.calvito.lskj.base.Goods;

public interface GoodsClickListener {
    void onClick(Goods goods);
}
