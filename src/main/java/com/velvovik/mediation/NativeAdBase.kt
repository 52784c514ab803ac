/*
 * Holds the text, rating, store, price and image assets of one native ad, filled in by subclass
 * setters and read through the NativeAdContent getters. load builds a NativeAdView on the
 * application context, binds this content to it and reports the outcome to the adapter. After a
 * failure it destroys the content and returns null. createCustomView, bindView and destroy do
 * nothing here, so subclasses override them where needed.
 */
package com.velvovik.mediation

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.MainThread
import ads.AdSize
import com.velvovik.internal.ImageLoader
import com.velvovik.internal.NativeViewBinder
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdException
import java.lang.ref.WeakReference

abstract class NativeAdBase : NativeAdContent() {

    /**
     * The label reads "Ad" until setAdLabel replaces it, and it may be set to null.
     */
    private var adLabel: String? = "Ad"

    override fun getAdLabel(): String? = adLabel

    private var callToAction: String? = null

    override fun getCallToAction(): String? = callToAction

    private var advertiser: String? = null

    override fun getAdvertiser(): String? = advertiser

    private var description: String? = null

    override fun getDescription(): String? = description

    private var title: String? = null

    override fun getTitle(): String? = title

    private var icon: Drawable? = null

    override fun getIcon(): Drawable? = icon

    private var iconUri: Uri? = null

    override fun getIconUri(): Uri? = iconUri

    private var iconSize: Int = 120

    private var rating: Double? = null

    override fun getRating(): Double? = rating

    private var store: String? = null

    override fun getStore(): String? = store

    private var downloads: String? = null

    override fun getDownloads(): String? = downloads

    private var price: String? = null

    override fun getPrice(): String? = price

    private var hasVideo: Boolean = false

    private var autoPlay: Boolean = true

    /**
     * The default ratio is 16:9, about 1.78.
     */
    private var aspectRatio: Float = 16f/9f

    private var image: Drawable? = null

    private var imageUri: Uri? = null

    open fun getHasVideo(): Boolean = hasVideo
    open fun setHasVideo(value: Boolean) {
        hasVideo = value
    }

    open fun setTitle(value: String?) {
        title = value
    }

    open fun setIcon(image: Drawable?) {
        icon = image
    }

    open fun setIconUri(uri: Uri?) {
        iconUri = uri
    }

    open fun getAspectRatio(): Float = aspectRatio

    open fun setAspectRatio(value: Float) {
        aspectRatio = value
    }

    fun getIconSize(): Int = iconSize
    fun setIconSize(size: Int) {
        iconSize = size
    }

    open fun getImage(): Drawable? = image

    open fun setImage(image: Drawable?) {
        this.image = image
    }

    open fun getImageUri(): Uri? = imageUri

    open fun setImageUri(uri: Uri?) {
        imageUri = uri
    }

    @MainThread
    open fun createImageView(context: Context): View? {
        // A ready drawable takes priority over a URI; with neither, no view is created and null is
        // returned.
        val image = getImage()
        if (image != null) {
            val imageView = ImageView(context)
            imageView.setImageDrawable(image)
            return imageView
        }

        val uri = getImageUri()
        if (uri != null) {
            val imageView = ImageView(context)
            // The view is returned as soon as ImageLoader has been given the URI.
            ImageLoader.load(uri, imageView)
            return imageView
        }

        return null
    }

    open fun setAdLabel(value: String?) {
        adLabel = value
    }

    open fun setCallToAction(value: String?) {
        callToAction = value
    }

    open fun setAdvertiser(value: String?) {
        advertiser = value
    }

    open fun setDescription(value: String?) {
        description = value
    }

    open fun setStore(value: String?) {
        store = value
    }

    fun setDownloadsCount(value: Int) {
        // Counts are truncated, not rounded: 999 gives null, 1500 gives "1K" and 2500000 gives
        // "2M".
        setDownloads(when {
            value < 1000 -> null
            value < 1000000 -> (value/1000).toString() + "K"
            else -> (value/1000000).toString() + "M"
        })
    }

    open fun setDownloads(value: String?) {
        downloads = value
    }

    open fun setRating(value: Double?) {
        rating = value
    }

    open fun setPrice(value: String?) {
        price = value
    }

    open fun setAutoPlay(value: Boolean) {
        autoPlay = value
    }

    @MainThread
    open fun createCustomView(context: Context): View? = null

    /**
     * The default binds nothing; subclasses that bind network views may throw NativeAdException.
     */
    @MainThread
    @Throws(NativeAdException::class)
    open fun bindView(view: NativeAdView) { }

    @MainThread
    fun showIn(container: ViewGroup, toView: NativeAdView) {
        toView.attachTo(container)
    }

    @MainThread
    fun load(agent: InterstitialAdapter, size: AdSize): View? {
        var result: NativeAdView? = null
        try {
            result = NativeAdView(agent.context.applicationContext)
            NativeViewBinder.bind(result, this, size)
            // The view keeps only a weak reference, so it does not keep this content alive by
            // itself.
            result.setPendingAd(WeakReference(this))
            agent.onAdLoaded()
            return result
        } catch (e: Throwable) {
            agent.onAdFailedToLoad(e.message, 0)
        }
        // This is reached only after a failure, because success returns above; a failure to
        // destroy is only logged.
        try {
            destroy()
        } catch (e: Throwable) {
            agent.warning("Destroy Native content failed: $e")
        }
        return null
    }

    @MainThread
    override fun destroy() {
    }
}
