/*
 * Builds the page view for a banner whose items are drawable resource ids. createView makes a
 * full-size ImageView that stretches its image, and UpdateUI puts the given resource into it, so
 * createView has to run first on each holder.
 */
package cn.calvito.bpmodule.activity.home.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder

class BannerImageHolder : Holder<Int> {
    private var imageView: ImageView? = null

    override fun UpdateUI(context: Context, i: Int, data: Int?) {
        setImage(context, i, data)
    }

    fun setImage(context: Context, i: Int, resId: Int?) {
        imageView!!.setImageResource(resId!!)
    }

    override fun createView(context: Context): View {
        imageView = ImageView(context)
        imageView!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView!!.scaleType = ImageView.ScaleType.FIT_XY
        return imageView as ImageView
    }
}
