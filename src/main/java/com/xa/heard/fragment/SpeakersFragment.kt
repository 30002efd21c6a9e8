/*
 * Shows the cached devices as a selectable vertical list and reports how many are selected. The
 * DeviceCache observer refills the list on each update and calls sortDevices. On the first update,
 * or the first after changeOrg, sortDevices preselects online devices whose ids appear in the
 * comma-separated default string, or in MqttShared's last pushed value if that string is empty.
 * setDefaultSelected therefore only takes effect if it is called before that update.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.adapter.ChooseAudioAdapter
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.utils.shared.MqttShared

class SpeakersFragment : Fragment() {

    /**
     * Receives the selection count from adapter clicks and again after each cache update;
     * notifySelectedCountChange replaces it.
     */
    var speakerSelectedCountNotify: (Int) -> Unit = {  }

    private val speakerList: ArrayList<DevicesBean> by lazy { ArrayList() }

    private var from = ""
    private val speakerAdapter: ChooseAudioAdapter by lazy {
        ChooseAudioAdapter(R.layout.adapter_choose_audio_item, speakerList).apply {
            setOnDeviceSelectedListener { count, _ ->
                speakerSelectedCountNotify(count)
            }
        }
    }
    private var first = true


    /**
     * Refills speakerList in place, the instance given to the adapter, then reapplies selection
     * and recounts.
     */
    private val observer = Observer<Collection<DevicesBean>> {

        speakerList.clear()
        speakerList.addAll(it)
        sortDevices()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.fragment_speakers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_speakers).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = speakerAdapter
            speakerAdapter.notifyDataSetChanged()
        }

        DeviceCache.notifys(this, observer)
    }

    fun setDefaultSelected(defSpeaker: String) {
        from = defSpeaker
    }

    private fun sortDevices() {

        // On the first update, preselect the online speakers named in the default list
        // (or, if none was given, in the last pushed devices)
        if (first == true) {
            first = false

            var ids = MqttShared.lastPushedDevice()
            if (from.isNotEmpty()) {
                ids = from
            }

            // For example, "12,34" gives ["12","34"], so only online devices with id 12 or 34 are
            // preselected.
            val list = ids.split(",")

            speakerAdapter.resetDefaultSelected()
            speakerList.filter { it.onlineState == 1 }
                .map { it.id.toString() }.filter { it in list }
                .forEach { speakerAdapter.setDefaultSelected(it.toLong()) }
        }

        // When exactly one device is listed and it is online, the selection is reset to that
        // device on every update, not only the first.
        if (speakerList.size == 1 && speakerList[0].onlineState == 1) {
            speakerAdapter.resetDefaultSelected()
            speakerAdapter.setDefaultSelected(speakerList[0].id)
        }
        speakerAdapter.notifyDataSetChanged()

        val count = speakerAdapter.getSelectItems().size
        speakerSelectedCountNotify(count)
    }

    fun notifySelectedCountChange(notify: (Int) -> Unit) {
        this.speakerSelectedCountNotify = notify
    }

    fun changeOrg() {
        // Makes the next cache update redo the default preselection.
        this.first = true
    }

    fun getSelectedItems(): List<DevicesBean> {

        // Keeps list order and returns only selected ids still present in the current list.
        return speakerList.filter {
            speakerAdapter.getSelectItems().contains(it.id)
        }
    }
}
