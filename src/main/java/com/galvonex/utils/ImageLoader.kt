package com.galvonex.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.galvonex.common.emoticon.ResourceIds
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import transformations.BorderTransformation
import transformations.CircleIconTransformation

/**
 * 使用Glide的简单封装
 */
class ImageLoader private constructor(fragment: Fragment? = null, activity: Activity? = null, context: Context? = null) {

    /**
     * Each factory builds a new loader with exactly one host set; the init block picks the Glide
     * request manager and the context from that host, checking fragment first, then activity, then
     * context.
     */
    companion object Builder {

        fun fromFragment(fragment: Fragment) = ImageLoader(fragment = fragment)

        fun fromActivity(activity: Activity) = ImageLoader(activity = activity)

        fun fromContext(context: Context) = ImageLoader(context = context)

    }

    private val tag = ImageLoader::class.java.simpleName
    private val requestManager: RequestManager
    private val context: Context

    /**
     * When set, into() loads this drawable resource instead of the url, so the url is ignored for
     * that request.
     */
    private var placeholderResId: Int? = null
    private var placeholderParams: PlaceholderParams? = null
    /**
     * Only circleCrop() sets this. While true, buildTransformations() adds center crop and the
     * circle transformation and skips cornerRadius.
     */
    private var centerCrop = false
    /**
     * This is in pixels, already resolved from a dimension resource by cornerRadius().
     */
    private var cornerRadius: Int? = null
    /**
     * This holds a color resource id and is resolved only in into(). borderParams instead holds an
     * already resolved color int.
     */
    private var borderColor: Int? = null
    private var borderParams: BorderParams? = null
    private var sizeParams: SizeParams? = null
    private var blurRadius: Int? = null
    private var url: String? = null
    /**
     * While true, into() adds a cross-fade transition to the request.
     */
    private var crossFade = true

    init {
        requestManager = when {
            fragment != null -> Glide.with(fragment)
            activity != null -> Glide.with(activity)
            else -> Glide.with(context!!)
        }
        this.context = when {
            // A fragment that is not attached has a null context, so fromFragment() on such a
            // fragment throws here.
            fragment != null -> fragment.context!!
            activity != null -> activity
            else -> context!!
        }

    }


    /**
     * 高斯模糊
     * @param radius 模糊半径
     */
    @SuppressLint("CheckResult")
    fun blur(radius: Int = 65): ImageLoader {
        blurRadius = radius
        return this
    }

    /**
     * 固定大小
     * @param width 宽度
     * @param height 高度
     */
    @SuppressLint("CheckResult")
    fun size(width: Int, height: Int = width): ImageLoader {
        sizeParams = SizeParams(width, height)
        return this
    }

    /**
     * 设置加载中显示的占位图
     * @param drawableRes 资源图片id
     * @param circle 是否对占位图应用变形
     */
    @SuppressLint("CheckResult")
    fun placeholder(@DrawableRes drawableRes: Int, circle: Boolean = false): ImageLoader {
        placeholderParams = PlaceholderParams(drawableRes, circle)
        return this
    }

    /**
     * 边框颜色
     */
    @SuppressLint("CheckResult")
    fun borderColor(@ColorRes colorRes: Int): ImageLoader {
        borderColor = colorRes
        return this
    }

    /**
     * 圆角
     */
    @SuppressLint("CheckResult")
    fun cornerRadius(@DimenRes res: Int): ImageLoader {
        // getDimensionPixelOffset truncates toward zero, so a dimension of 7.8px becomes a radius
        // of 7.
        cornerRadius = context.resources.getDimensionPixelOffset(res)
        return this
    }

    /**
     * 加边框
     * @param colorRes 边框颜色
     * @param widthRes 边框宽度
     */
    @SuppressLint("CheckResult")
    fun border(@ColorRes colorRes: Int = android.R.color.transparent, @DimenRes widthRes: Int? = null, width: Int = 1): ImageLoader {
        // Without widthRes the width is taken as raw pixels. border() gives a 1px transparent
        // border, and border(widthRes = r) uses r's pixel offset and ignores width.
        val color = ContextCompat.getColor(context, colorRes)
        var borderWidth = width
        if (widthRes != null) {
            borderWidth = context.resources.getDimensionPixelOffset(widthRes)
        }
        borderParams = BorderParams(color, borderWidth)
        return this
    }


    /**
     * 圆形裁剪，并设置占位图
     */
    @SuppressLint("CheckResult")
    fun circleCrop(@DrawableRes drawableRes: Int = ResourceIds.Drawable2.tt_ic_round_80, circle: Boolean = false): ImageLoader {
        // The placeholder defaults to circle = false, so the placeholder image is shown
        // untransformed while the loaded image is cropped to a circle.
        centerCrop = true
        return placeholder(drawableRes, circle)
    }



    @SuppressLint("CheckResult")
    fun placeholderRes(@DrawableRes res: Int): ImageLoader {
        placeholderResId = res
        return this
    }


    @SuppressLint("CheckResult")
    fun urlWithDefaultSpec(url: String?): ImageLoader {
        // This gives a spec of 180, for example "a.jpg" becomes "a.jpg?spec=180".
        return url(url, 180)
    }

    @SuppressLint("CheckResult")
    fun url(url: String?, spec: Int? = null): ImageLoader {
        // If either url or spec is null, the url is kept as given. Otherwise "&" or "?" is chosen
        // by whether a query already exists, so "a.jpg?w=1" with spec 90 becomes
        // "a.jpg?w=1&spec=90".
        this.url = if (spec == null || url == null) {
            url
        } else {
            "$url${if (url.contains("?")) "&" else "?"}spec=$spec"
        }
        return this
    }

    /**
     * 使用[RequestManager]进行图片的加载和显示
     */
    fun into(imageView: ImageView) {
        //设置占位或url图
        val requestBuilder = if (placeholderResId != null) {
            requestManager.load(placeholderResId as Int)
        } else {
            requestManager.load(url).run {
                this
            }
        }
        // The size override applies to whichever source was chosen above, placeholder resource or
        // url.
        sizeParams?.also {
            requestBuilder.override(it.width, it.height)
        }
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)

        //设置占位图
        placeholderParams?.also {
            // A circle placeholder is loaded as a thumbnail request with the same shape
            // transformations, so it matches the final image's shape. Otherwise the plain drawable
            // is used as Glide's placeholder.
            if (it.isCircle()) {
                val placeholder = Glide.with(context).load(it.drawableRes).transform(*buildTransformations().toTypedArray())
                requestBuilder.thumbnail(placeholder)
            } else {
                requestBuilder.placeholder(it.drawableRes)
            }
        }

        // This is a new list, separate from the one given to the thumbnail, so the border and blur
        // below affect only the main image.
        val transformations = buildTransformations()
        borderColor?.also {
            // Both border options can be set at once, in which case two BorderTransformations are
            // added.
            transformations.add(BorderTransformation(context, ContextCompat.getColor(context, it)))
        }
        borderParams?.also {
            transformations.add(BorderTransformation(it.color, it.width.toFloat()))
        }
        blurRadius?.apply {
            transformations.add(BlurTransformation(this))
        }

        if (transformations.size > 0) {
            // Glide applies the given transformations in list order, so fit, crop and shape come
            // first, then border, then blur last.
            requestBuilder.transform(*transformations.toTypedArray())
        }
        if (crossFade) {
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade())
        }
        // Glide requires into(ImageView) to be called on the main thread. The builder's options
        // stay set, so calling into() again reuses them.
        requestBuilder.into(imageView)
    }

    /**
     * 构建所有需要的变形
     */
    private fun buildTransformations(): MutableList<Transformation<Bitmap>> {
        // FitCenter is always added first, so it runs before any center crop or rounding.
        val transformations = mutableListOf<Transformation<Bitmap>>()
        //调整大小
        transformations.add(FitCenter())
        if (centerCrop) {
            //是否剧中裁剪
            transformations.add(CenterCrop())
            //是否圆形裁剪
            transformations.add(CircleIconTransformation(context, ResourceIds.Drawable2.tt_ic_round))
        } else {
            //是否圆角处理
            cornerRadius?.also {
                // A margin of 0 means rounding is applied at the bitmap's edges on all four
                // corners.
                transformations.add(RoundedCornersTransformation(it, 0, RoundedCornersTransformation.CornerType.ALL))
            }
        }

        return transformations
    }

    private data class SizeParams(val width: Int, val height: Int)

    private data class BorderParams(val color: Int, val width: Int)

    /**
     * The transformation flag is exposed only through isCircle(), which decides between thumbnail
     * and plain placeholder in into().
     */
    private data class PlaceholderParams(@DrawableRes val drawableRes: Int, private val transformation: Boolean) {
        fun isCircle(): Boolean {
            return transformation
        }
    }

}
