/*
 * Records a voice clip of up to 60 seconds to an MP3 file, lets the user play it back or delete
 * it, shows the state of a chosen speaker device, and sends the clip on when push is called. The
 * record, delete and audition buttons drive an MP3Recorder and a MediaPlayer, and startTiming
 * turns a quarter-second ticker into whole seconds for both. voicePath and voiceTime are the
 * shared state: the button UI, hasVoice, playback and the upload all read them. push stores the
 * caller's callbacks and starts the presenter; results come back through the RecordView overrides,
 * which look up the saved resource and hand it to the stored success callback. A DeviceCache
 * observer keeps the speaker status row current.
 */
package com.xa.heard.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.model.bean.IdStringBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask.ResListData
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.cache.ResCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.network.ResBean
import com.xa.heard.presenter.RecordPresenter
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.audiorecord.mp3.MP3Recorder
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.view.RecordView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class RecordFragment : Fragment(), RecordView {

    private val record by lazy { MP3Recorder() }
    /**
     * An empty path means there is no clip, so hasVoice is false and audition and delete stay
     * disabled. After an upload succeeds it holds the returned value instead of the local file
     * path.
     */
    private var voicePath: String = ""
    /**
     * Length of the current clip in whole seconds. Playback uses it as its stop limit.
     */
    private var voiceTime: Long = 0
    /**
     * Reset before each audition and released in onDestroy.
     */
    private val player by lazy { MediaPlayer() }
    /**
     * Holds every ticker started by startTiming, so onDestroyView can cancel them before they
     * touch a view that is gone.
     */
    private val timers = CompositeDisposable()
    private var speaker: DevicesBean? = null
    /**
     * Created on first use. The presenter's context is this fragment's activity.
     */
    private val mRecordPresenter by lazy {
        val fragment = this
        val presenter = RecordPresenter.newInstance(fragment);
        presenter.setmContext(activity);
        presenter
    }

    /**
     * Notifies the timeChange listener before storing the value, so the host sees every tick and
     * every reset to 0.
     */
    internal fun setVoiceTime(value: Long) {
        timeChange(value)
        voiceTime = value
    }


    /**
     * Set through changeTime. It defaults to a no-op, so ticks are harmless when no host listens.
     */
    private var timeChange: (Long) -> Unit = {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    /**
     * Tickers are cleared before the recorder stops. Their completion handlers are therefore never
     * reached, so stopRecord does not run against the view being torn down.
     */
    override fun onDestroyView() {
        timers.clear()
        if (record.isRecording == true) record.stop()
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (record.isRecording == true) record.stop()
        player.release()
        super.onDestroy()
    }

    /**
     * Swaps in the first device from the cache whose zone equals the current speaker's zone, then
     * redraws the status row. For example, if the speaker's zone is "A", the first cached device
     * with zone "A" replaces it. Nothing happens without a speaker or when its zone is empty.
     */
    val observer = Observer<Collection<DevicesBean>> {
        val device = speaker ?: return@Observer
        val zone = MqttUtils.getZone(device)

        if (zone.isEmpty()) {
            return@Observer
        }

        val findZone = it.firstOrNull { item ->
            val deviceZone = MqttUtils.getZone(item)
            deviceZone == zone
        }

        findZone?.apply {
            speaker = this
            notifyDeviceChanged()
        }

        return@Observer
    }

    /**
     * Shows one of three states. onlineState 0 means offline, a null taskList means idle, and
     * otherwise the lock label and the playing item are shown. It needs the view to exist, because
     * it dereferences it directly.
     */
    private fun notifyDeviceChanged() {
        speaker?.apply {
            setSpeakerName(deviceName)
            //设备离线
            if (onlineState == 0) {
                view!!.findViewById<TextView>(R.id.tv_speaker_state)?.apply {
                    setText(R.string.device_offline)
                    setTextColor(resources.getColor(R.color.tv_stre_common))
                }
                view!!.findViewById<TextView>(R.id.tv_speaker_lock)?.apply {
                    visibility = View.GONE
                }

                //设备在线 但任务列表为空----设备空闲
            } else if (this.taskList == null) {
                view!!.findViewById<TextView>(R.id.tv_speaker_state)?.apply {
                    setText(R.string.device_idle)
                    setTextColor(Color.parseColor("#999999"))
                }
                view!!.findViewById<TextView>(R.id.tv_speaker_lock)?.apply {
                    visibility = View.GONE
                }

                // 查询音箱播放音频的名称
            } else {
                // When controlLock is "yes", the label shows the locking text with icon_lock. Any
                // other value shows un_lock with icon_locked.
                val changable = this.taskList!!.controlLock == "yes"
                val isLocking = changable
                var drawable: Drawable? = null
                view!!.findViewById<TextView>(R.id.tv_speaker_lock)?.apply {
                    visibility = View.VISIBLE
                    setText(if (isLocking) R.string.locking else R.string.un_lock)
                    drawable = resources.getDrawable(if (isLocking) R.drawable.icon_lock else R.drawable.icon_locked)
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }

                view!!.findViewById<TextView>(R.id.tv_speaker_state)?.apply {
                    setTextColor(resources.getColor(R.color.tv_stre_common))
                }
                // The symbol stays empty for statuses other than PLAYING and PAUSED, so the text
                // is then just a leading space and the name.
                var symbol: String? = ""
                when (this.taskList!!.status) {
                    "PLAYING" -> symbol = context?.getString(R.string.playing_symbol)
                    "PAUSED" -> symbol = context?.getString(R.string.pause_symbol)
                }
                // The state text is written only inside ResCache's callback, once a name for resId
                // is delivered.
                ResCache.getResInfo(this.taskList!!.resId, { _, _, name, _ ->
                    view!!.findViewById<TextView>(R.id.tv_speaker_state)?.apply {
                        text = "$symbol $name"
                    }
                })

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVoiceView()
        // A speaker set before the view existed only gets its name drawn here, because
        // setSpeakerName skips when there is no view.
        speaker?.let { setSpeakerName(it.deviceName) }
        //监听设备的tip变化
        DeviceCache.notifys(this,observer)

    }

    private fun initVoiceView() {
        changeRecordBtnUI()
        // Toggles recording. If a recording is running it stops; otherwise any previous clip is
        // discarded, a new file is prepared, and recording starts with a 60-second limit.
        view!!.findViewById<ImageButton>(R.id.ib_record).setOnClickListener {
            // A click that AntiShake rejects is dropped.
            if (AntiShake.instance().check(it)) return@setOnClickListener
            var mainActivity = requireContext()
            PermissionHelper.recordState(mainActivity, object : PermissionHelper.RequestPermission {
                override fun onRequestPermissionFailure() {
                }

                override fun onRequestPermissionSuccess() {
                    if (record.isRecording == true) {

                        record.stop()

                        view!!.findViewById<TextView>(R.id.tv_record)?.apply {
                            setText(R.string.recording_finish)
                        }
                    } else {
                        deleteRecord()
                        createRecordPath()
                        if (record.canRecord()) {
                            setVoiceTime(0)
                            record.start()
                            // The count runs upward. It ends at 60 seconds or on the first tick
                            // after the recorder stops, and completion calls stopRecord, which
                            // does nothing if recording has already stopped.
                            startTiming(60, false, { stopRecord() }, {
                                it >= 60 || !record.isRecording
                            }) { setVoiceTime(it) }
                        }


                    }
                    // Runs in both branches, including when canRecord is false, so the buttons
                    // always match the recorder state.
                    changeRecordBtnUI()
                }
            })

        }
        view!!.findViewById<ImageButton>(R.id.ib_delete).setOnClickListener {
            if (AntiShake.instance().check(it)) return@setOnClickListener
            // Playback is stopped first, so the file being deleted is not the one playing.
            if (player.isPlaying) player.stop()
            deleteRecord()
            changeRecordBtnUI()
        }
        view!!.findViewById<ImageButton>(R.id.ib_audition).setOnClickListener {
            if (AntiShake.instance().check(it)) return@setOnClickListener
            try {
                // Playback seconds go to the same timeChange listener as recording seconds. Errors
                // from loading or preparing the file are only printed.
                audition { this.timeChange(it) }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun changeTime(onTimeChange: (Long) -> Unit) {
        timeChange = onTimeChange
    }

    fun hasVoice() = voicePath.length > 0

    /**
     * Audition and delete are first disabled. They are re-enabled only when no recording is
     * running and a clip path exists.
     */
    fun changeRecordBtnUI() {
        // Before the view exists (the activity sets the mode first) onViewCreated draws them.
        val view = view ?: return
        view!!.findViewById<ImageButton>(R.id.ib_audition)?.setEnabled(false)
        view!!.findViewById<ImageButton>(R.id.ib_delete)?.setEnabled(false)
        if (record.isRecording == true) {

            view!!.findViewById<ImageButton>(R.id.ib_record)?.apply {
                setImageResource(R.mipmap.icon_blue_recording)
            }
            view!!.findViewById<TextView>(R.id.tv_record)?.apply {
                setText(R.string.stop_recording)
            }
        } else {

            view!!.findViewById<ImageButton>(R.id.ib_record)?.apply {
                setImageResource(R.mipmap.icon_recording)
            }
            if (voicePath.length > 0) {
                view!!.findViewById<ImageButton>(R.id.ib_audition)?.setEnabled(true)
                view!!.findViewById<ImageButton>(R.id.ib_delete)?.setEnabled(true)
            }
        }
    }

    /**
     * Names the file after the current time inside the record directory. If the directory cannot
     * be made, voicePath keeps its previous value. If file creation throws, the method returns
     * before the recorder is given a file.
     */
    internal fun createRecordPath() {
        val parent = File(UriUtil.getHeardPath() + "record");
        if (!parent.exists() && !parent.mkdirs()) {
            return;
        }
        voicePath = parent.path + File.separator + TimeUtils.getCurrectTime() + ".mp3"
        File(voicePath).apply {

            if (!exists()) {
                try {
                     createNewFile();
                } catch (e: IOException) {
                    e.printStackTrace();
                    return
                }
            }
            record.setRecordFile(this)

        }
    }


    /**
     * Does nothing without a clip. Otherwise it deletes the file, clears the path and resets the
     * time to 0, which also fires timeChange.
     */
    internal fun deleteRecord() {
        if (voicePath.isEmpty()) return
        val fa = File(voicePath)
        if (fa.exists()) fa.delete()
        voicePath = ""
        setVoiceTime(0)
        view!!.findViewById<TextView>(R.id.tv_record)?.apply {
            setText(R.string.start_recording)
        }
    }

    private fun audition(callback: (Long) -> Unit = {}) {
        // A second tap while playing only shows a toast and does not restart playback.
        if (player.isPlaying) {
            ToastUtil.show(R.string.playing_symbol2)
            return
        }

        if (voicePath.isEmpty()) return
        val uri = Uri.parse(voicePath)
        player.reset()  //把各项参数恢复到初始状态
        player.setDataSource(requireContext(), uri);
        player.prepare()
        player.start()
        // Stops once the elapsed seconds exceed voiceTime or the player has stopped. For example,
        // with voiceTime 5 the ticks carry 0 to 5, the first tick with value 6 arrives at 6
        // seconds, is delivered, and completion stops the player.
        startTiming(voiceTime, false, { if (player.isPlaying) player.stop() }, {
            it.toInt() > voiceTime || !player.isPlaying
        }) { callback(it) }
    }

    /**
     * Ticks every 250 ms and divides the tick index by 4. Each second value is therefore delivered
     * four times: ticks 0–3 give 0, ticks 4–7 give 1, and so on. takeUntil delivers the tick that
     * meets the condition, then completes and runs success. all is read only when reduce is true,
     * which makes the count run down from all.
     */
    private fun startTiming(
            all: Long,
            reduce: Boolean, success: () -> Unit,
            condition: (Long) -> Boolean,
            callback: (Long) -> Unit
    ) {
        timers.add(Flowable.interval(0, 250, TimeUnit.MILLISECONDS)
                .map {
                    it / 4
                }
                .takeUntil {
                    if (reduce)
                        condition(all - it)
                    else
                        condition(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (reduce) {
                        callback(all - it)
                    } else
                        callback(it)
                }, {
                    it.printStackTrace()
                }, {
                    success()
                }))
    }

    private var uploadSuccess: (ResListData) -> Unit = {};
    private var uploadFail: (String) -> Unit = {};
    /**
     * The callbacks must be stored before getBuckets starts, because the results arrive through
     * the overrides below.
     */
    fun push(success: (ResListData) -> Unit, fail: (String) -> Unit = {}) {
        this.uploadSuccess = success;
        this.uploadFail = fail;
        mRecordPresenter.getBuckets()


    }


    /**
     * Safe to call when nothing is recording. It is also the completion action of the 60-second
     * recording timer.
     */
    fun stopRecord() {
        if (record?.isRecording == true) {

            record?.stop()
            view!!.findViewById<TextView>(R.id.tv_record)?.apply {
                setText(R.string.recording_finish)
            }
            changeRecordBtnUI()
        }
    }


    private fun setSpeakerName(name: String) {
        val view = view ?: return
        view!!.findViewById<TextView>(R.id.tv_speaker_name)?.apply {
            setText(name)
        }
    }

    fun setSpeaker(speaker: DevicesBean) {
        this.speaker = speaker
        setSpeakerName(speaker.deviceName)
    }


    override fun getVodPath(): String {
        return voicePath;
    }

    /**
     * The returned value replaces voicePath before saveRes starts. A null result calls neither
     * callback.
     */
    override fun upLoadVodSuccess(result: String?) {
        if (result != null) {
            voicePath = result;
            mRecordPresenter.saveRes();
        }
    }

    override fun upLoadVodFail(tips: String?) {
        if (tips != null) ToastUtil.show(tips)
        // Falls back to the generic transmission error text, or to an empty string when no context
        // is attached.
        uploadFail(tips ?: context?.getString(R.string.transmission_voice_error) ?: "");

    }

    override fun saveResFail(tips: String?) {
        if (tips != null) ToastUtil.show(tips)
        uploadFail(tips ?: context?.getString(R.string.transmission_voice_error) ?: "");
    }

    override fun saveResSuccess(bean: IdStringBean) {
        bean ?: apply {
            uploadFail(context?.getString(R.string.transmission_voice_error) ?: "");
            return
        }
        // Without a clip path there is nothing to send, so the clip state is reset instead.
        if (TextUtils.isEmpty(voicePath)) {
            ToastUtil.show(R.string.voice_file_is_not_exist)
            deleteRecord()
            changeRecordBtnUI()
            return;
        }



        // Fetches the saved resource by its id and maps the response into a ResListData for
        // uploadSuccess.
        val ab = HttpUtil.resource().getResById(bean.id);
        Request.request(ab,
                "根据ID获取资源",
                object : Result<ResultBean<ResBean.ItemsBean>>() {
                    override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                        response?.data?.apply {
                            var res = ResListData();
                            res.id = this.res_id
                            res.dur = this.duration
                            res.name = this.name
                            // A null poster becomes an empty string; the other fields are copied
                            // as they are.
                            res.poster = this.poster ?: ""
                            res.md5 = this.md5
                            res.eq = this.eq
                            uploadSuccess(res);

                        }
                    }

                    // The outcome is ignored, so a failed lookup reaches neither callback.
                    override fun over(success: Boolean) {
                    }
                });

        // The activity is finished as soon as the request is issued. uploadSuccess runs later, and
        // only if the response carries data.
        activity?.finish()
    }

    /**
     * The loading and progress hooks of RecordView have no effect here.
     */
    override fun showLoadView() {
    }

    override fun hideLoadView() {
    }


    override fun uploadProgress(uploaded: Long?, total: Long?) {
    }


}
