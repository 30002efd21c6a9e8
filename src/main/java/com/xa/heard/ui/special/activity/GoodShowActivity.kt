/*
 * Shows one product as a full-size image with a buy button that opens the shop page in
 * DetailWebActivity. toActivity packs the good id, image URL and shop URL as string extras.
 * initView creates the presenter and copies those extras into fields, and initData then reads the
 * fields to load the image and wire the button. Glide downloads the image to a file, and the file
 * is handed to SubsamplingScaleImageView as a URI.
 */
package com.xa.heard.ui.special.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.ui.special.presenter.GoodShowPresenter
import com.xa.heard.ui.special.view.GoodShowView
import java.io.File

/**
 * 商品展示页面
 */
class GoodShowActivity : AActivity(), GoodShowView {

    companion object {
        const val GOOD_ID = "GOOD_ID"
        const val IMAGE_URL = "IMAGE_URL"
        const val SHOP_URL = "SHOP_URL"
        
        /**
         * The keys must match the ones initIntent reads back, or the fields stay empty.
         */
        fun toActivity(context: Context, goodId: String, imageUrl: String, shopUrl: String) {
            val intent = Intent(context, GoodShowActivity::class.java)
            intent.putExtra(GOOD_ID, goodId)
            intent.putExtra(IMAGE_URL, imageUrl)
            intent.putExtra(SHOP_URL, shopUrl)
            context.startActivity(intent)
        }
    }

    /**
     * Filled by initIntent during initView, and each stays an empty string when the launching
     * intent lacks that extra.
     */
    private var mGoodId: String = ""
    private var mBigImageUrl: String = ""
    private var mShopUrl: String = ""
    private lateinit var mGoodShowPresenter: GoodShowPresenter

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_good_show)
        initPresenters()
        initIntent()
        initTitleBar(mContext.resources.getString(R.string.dealer_commodity_info_data))
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val ivBigImage = findViewById<SubsamplingScaleImageView>(R.id.ivBigImage)
        ivBigImage?.let {
            Log.d("TEst_File","mBigImageUrl:${mBigImageUrl}")
            loadBigImage(this, mBigImageUrl, it)
            // With zoom and quick-scale disabled, pinch and double-tap gestures cannot change the
            // image scale.
            it.setZoomEnabled(false)
            it.setQuickScaleEnabled(false)
        }
        // mShopUrl is passed on unchanged, even when it is empty.
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {
            mContext.startActivity(DetailWebActivity.initIntent(this, mShopUrl))
        }
    }

    private fun initIntent() {
        intent?.let {
            mGoodId = it.getStringExtra(GOOD_ID) ?: ""
            mBigImageUrl = it.getStringExtra(IMAGE_URL) ?: ""
            mShopUrl = it.getStringExtra(SHOP_URL) ?: ""
        }
    }

    private fun initPresenters() {
        mGoodShowPresenter = GoodShowPresenter.newInstance(this)
        mGoodShowPresenter.setmContext(this)
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    /**
     * Skips the load entirely when there is no context or the activity is finishing or destroyed,
     * because Glide refuses to start requests for a destroyed activity.
     */
    fun loadBigImage(context: Context?, url: String?, imageView: SubsamplingScaleImageView) {
        if (context == null) {
            return
        } else if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }

        // initIntent never yields null, so only other callers reach this placeholder branch; an
        // empty string still goes to Glide.
        if (url == null) {
            imageView.setImage(ImageSource.resource(R.mipmap.placeholder))
        } else {
            try {
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .placeholder(R.mipmap.placeholder)
                    .error(R.mipmap.placeholder)
                // downloadOnly fetches the original-size file into Glide's disk cache instead of
                // decoding a bitmap. The callback passes that file's URI to the subsampling view,
                // which decodes tiles itself, so a very large image need not sit in memory whole.
                Glide.with(context)
                    .load(url)
                    .apply(options)
                    .downloadOnly(object : SimpleTarget<File>() {
                        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                            imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                        }
                    })
            } catch (e: Exception) {
                // Only exceptions thrown while building or starting the request land here;
                // download failures arrive asynchronously and are not caught by this block.
                e.printStackTrace()
            }
        }
    }
}
