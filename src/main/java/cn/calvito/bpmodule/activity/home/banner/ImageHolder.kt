/*
 * Supplies banner pages that each show one drawable resource, stretched to fill the page;
 * createView builds the ImageView and UpdateUI later sets the drawable on it.
 */
package cn.calvito.bpmodule.activity.home.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder

internal class ImageHolder : Holder<Int> {
    private var imageView: ImageView? = null
    override fun createView(context: Context): View {
        imageView = ImageView(context)
        // FIT_XY stretches the image to fill the page.
        imageView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView!!.scaleType = ImageView.ScaleType.FIT_XY
        return imageView as ImageView
    }

    override fun UpdateUI(context: Context, i: Int, data: Int?) {
        showImage(context, i, data)
    }

    private fun showImage(context: Context, i: Int, integer: Int?) {
        // imageView is set only in createView, so UpdateUI must follow it; a null data id throws
        // at the !! assertion.
        imageView!!.setImageResource(integer!!)
    }
}
