package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.xa.heard.AFragment
import com.xa.heard.R
import com.xa.heard.eventbus.ChangePic
import com.xa.heard.utils.image.ImageLoadUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The picture page of an opened device (ListenDeviceOpenFragment's pager, beside ContentFragment):
 * the poster of what the device plays, changed by each ChangePic event.
 */
class PictureFragment : AFragment() {
    private var ivPicture: ImageView? = null
    /** The poster of what plays now, shown when the page's view is made after the last ChangePic. */
    private var currentPoster: String? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_picture, container, false)
        ivPicture = view.findViewById(R.id.iv_picture)
        currentPoster?.let { ImageLoadUtils.loadRoundIcon(context, it, ivPicture) }
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
    }

    fun setCurrentPoster(poster: String?) {
        currentPoster = poster
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePic(change: ChangePic) {
        currentPoster = change.pic
        ImageLoadUtils.loadRoundIcon(context, change.pic, ivPicture)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
