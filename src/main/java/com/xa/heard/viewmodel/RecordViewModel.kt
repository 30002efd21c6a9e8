/*
 * Holds the state and network calls for saving, editing, deleting and listing voice recordings and
 * the topics that group them. All state lives in companion-object LiveData, so every
 * RecordViewModel instance and any caller of the static functions share the same values. The
 * instance methods either forward to companion functions or return a LiveData for the UI to
 * observe. Each companion call goes through Request.request and posts its outcome to one of those
 * LiveData or to the given callbacks. Successful edits then trigger getRecordTopic, and sometimes
 * getTopicRecord, so the observed lists are reloaded.
 */
package com.xa.heard.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.xa.heard.model.bean.IdStringBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.RecordRes
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.InClassResponse
import com.xa.heard.utils.shared.User

import org.joda.time.DateTime

/**
 * The instance holds no fields of its own, so values survive this ViewModel being cleared and are
 * visible to every other instance.
 */
class RecordViewModel : ViewModel() {

    var recordType: String
        get() = _recordType
        set(value) {
            // Writes the companion field, so a change made through one instance is seen by all of
            // them and by the static functions.
            _recordType = value
        }

    // 听听模式下未命名时以当前时间作为名称
    var listenName: String
        get() = if (_recordType == TYPE_LISTEN) {
            // The generated name is never stored back into _listenName, so two reads in different
            // minutes return different twelve-digit year-month-day-hour-minute strings.
            if (_listenName.isEmpty()) {
                val format = "yyyyMMddHHmm"
                DateTime.now().toString(format)
            } else {
                _listenName
            }
        } else {
            _listenName
        }
        set(value) {
            _listenName = value
        }

    fun getRecordTopics(){
        // Results arrive asynchronously through subRecordTopic, and the loading flag goes through
        // subLoadingDialogShow.
        getRecordTopic()
    }

    /**
     * JvmOverloads lets Java callers omit the callback; the item list goes to subRecord and the
     * callback receives the topic's channel.
     */
    @JvmOverloads
    fun getTopicRecords(topicId: String,success: (topic:RecordTopic)->Unit={}){
        getTopicRecord(topicId,success)
    }
    fun subRecordTopic(): LiveData<List<RecordTopic>> {
       return recordTopicData
    }
    fun subLoadingDialogShow(): LiveData<Boolean> {
       return loadingDialogShow
    }

    fun checkChildClass(currentStudyTaskChildId:Long){
        // The outcome is delivered through subCurrStudentClass, as data on success or null on
        // request failure.
        checkChildClassN(currentStudyTaskChildId)
    }

    fun subCurrStudentClass(): LiveData<InClassResponse.InClassBean> {
        return currStudentClass
    }

    fun subRecord(): LiveData<List<ResBean.ItemsBean>> {
       return recordData
    }
    //保存录音
    fun subRecordSaveResult(): LiveData<Boolean> {
        // LiveData replays its latest value to a new observer, so nulling it first keeps an
        // earlier save's true from firing again; observers must accept null, and setValue requires
        // the main thread.
        saveRecordResult.value = null
       return saveRecordResult
    }

    fun subRecordSaveId(): LiveData<String> {
        // Same reset as above, so only an id posted after this subscription reaches the observer.
        saveRecordId.value = null
       return saveRecordId
    }

    fun subRecordText(): LiveData<String> {
        // Clearing here also makes getRecordText return an empty string until finishRecordText
        // posts new text.
        recordText.value = null
       return recordText
    }



    companion object {

        const val TYPE_VOICE = "voice"
        const val TYPE_LISTEN = "listening"
        const val TYPE_RECORD = "record"

        /**
         * Process-wide mode shared by all instances; it starts as TYPE_RECORD until recordType is
         * set.
         */
        private var _recordType = TYPE_RECORD

        /**
         * An empty value means the recording is unnamed, which in listen mode makes listenName
         * fall back to a timestamp.
         */
        private var _listenName = ""


        //获取录音分类
        private val recordTopicData: MutableLiveData<List<RecordTopic>> by lazy {
            // Created once on first access and shared by every instance; getRecordTopic posts the
            // list here, or null when the server reports failure.
            MutableLiveData<List<RecordTopic>>()
        }

        //保存录音
        private val saveRecordResult: MutableLiveData<Boolean> by lazy {
            MutableLiveData<Boolean>()
        }

        private val saveRecordId: MutableLiveData<String> by lazy {
            MutableLiveData<String>()
        }
        private val recordText: MutableLiveData<String> by lazy {
            MutableLiveData<String>()
        }

        private val recordData: MutableLiveData<List<ResBean.ItemsBean>> by lazy {
            MutableLiveData<List<ResBean.ItemsBean>>()
        }
        private val loadingDialogShow: MutableLiveData<Boolean> by lazy {
            // Starts false; getRecordTopic posts true before its request and false when it gets a
            // response or finishes.
            MutableLiveData<Boolean>(false)
        }

        private val currStudentClass by lazy {
            // Starts null; checkChildClassN posts the class data on success or null when the
            // request fails.
            MutableLiveData<InClassResponse.InClassBean>(null)
        }

        fun saveRecord(
            topicId: Long,
            title: String,
            summary: String,
            voiceUrl: String,
            imageUrl: String,
            success: (id: String) -> Unit = {},
            fail: () -> Unit = {}
        ) {
            // Sends the organisation id from User, the fixed voice type and the given fields; the
            // success callback runs before the LiveData posts, so its observers see the result
            // later on the main thread.
            Request.request(
                HttpUtil.resource().saveRes(
                    User.orgId().toLong(), topicId, title,

                    voiceUrl,
                    TYPE_VOICE,
                    imageUrl,
                    summary,
                    "R",
                    "p"
                ),
                "",
                object : Result<ResultBean<IdStringBean>>() {
                    override fun get(response: ResultBean<IdStringBean>?) {
                        response?.let {
                            if (it.ret) {
                                // The same server id goes both to the callback and to
                                // saveRecordId.
                                val id = it.data.id
                                success(id)
                                saveRecordResult.postValue(true)
                                saveRecordId.postValue(it.data.id)
                            } else {
                                fail()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success)
                            fail()
                    }
                })

        }


        // 听听资源
        fun saveVoice(
            voiceUrl: String,
            success: () -> Unit = {},
            fail: () -> Unit = {}
        ) {
            // Saves under topic 0 with the current epoch milliseconds as the title and an empty
            // image and summary, so no naming input is needed.
            Request.request(
                HttpUtil.resource().saveRes(
                    User.orgId().toLong(), 0, System.currentTimeMillis().toString(),
                    voiceUrl,
                    TYPE_VOICE,
                    "",
                    "",
                    "T",
                    "T"
                ),
                "",
                object : Result<ResultBean<IdStringBean>>() {
                    override fun get(response: ResultBean<IdStringBean>?) {
                        response?.let {
                            if (it.ret) {
                                success()
                                saveRecordResult.postValue(true)
                                saveRecordId.postValue(it.data.id)
                            } else {
                                fail()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success)
                            fail()
                    }
                })

        }

        fun deleteRecord(
            ids: String,
            topicId: String
        ) {
            // Failures are silent because there is no callback; on success both the record list of
            // topicId and the topic list are reloaded.
            Request.request(
                HttpUtil.user().deleteRecord(ids),
                "",
                object : Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        response?.let {
                            if (it.ret) {
                                getTopicRecord(topicId)
                                getRecordTopic()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                })

        }

        fun modifyRecord(
            resId: String,
            sourceTopicId: String,
            topicId: Long,
            title: String,
            summary: String,
            imageUrl: String,
            success: (resId: String) -> Unit = {},
            fail: () -> Unit = {}
        ) {
            // topicId is the topic sent to the server, while sourceTopicId only chooses which list
            // to reload, and an empty sourceTopicId skips that reload.
            Request.request(
                HttpUtil.resource().modifyRes(
                    resId,
                    topicId,
                    title,
                    TYPE_VOICE,
                    imageUrl,
                    summary
                ),
                "",
                object : Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        response?.let {
                            if (it.ret) {
                                if(sourceTopicId.isNotEmpty())
                                    getTopicRecord(sourceTopicId)
                                getRecordTopic()
                                success(resId)
                            } else {
                                fail()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success)
                            fail()
                    }
                })

        }


        @JvmStatic
        // 录音分类
        fun getRecordTopic() {
            // Posts true before the request so the dialog shows while it runs; both get and over
            // post false, so a failed request still hides it.
            loadingDialogShow.postValue(true)

            Request.request(
                HttpUtil.record().getRecordTopicList(

                ),
                "",
                object : Result<ResultBean<List<RecordTopic>>>() {
                    override fun get(response: ResultBean<List<RecordTopic>>?) {
                        loadingDialogShow.postValue(false)
                        response?.let {
                            if (it.ret) {
                                recordTopicData.postValue(it.data)
                            } else {
                                // A false ret posts null so observers can clear the list, whereas
                                // a null response leaves the previous list in place.
                                recordTopicData.postValue(null)
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        loadingDialogShow.postValue(false)
                    }
                })

        }

        /**
         * Creates a topic, then reloads the topic list before calling success; a false ret or a
         * failed request calls fail.
         */
        @JvmStatic
        @JvmOverloads
        // 录音分类
        fun saveTopic(
            name: String,
            desc: String,
            poster: String,
            success: () -> Unit = {},
            fail: () -> Unit = {}
        ) {
            Request.request(
                HttpUtil.record().saveRecordTopic(
                    name, desc, poster

                ),
                "",
                object : Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        response?.let {
                            if (it.ret) {
                                getRecordTopic()
                                success()
                            } else {
                                fail()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success)
                            fail()
                    }
                })

        }


        /**
         * Sends the new name, description and poster for the topic id, then reloads the topic list
         * before calling success.
         */
        @JvmStatic
        @JvmOverloads
        // 录音分类
        fun modifyTopic(
            name: String,
            desc: String,
            poster: String,
            id: String,
            success: () -> Unit = {},
            fail: () -> Unit = {}
        ) {
            Request.request(
                HttpUtil.record().modifyRecordTopic(
                    name, desc, poster, id

                ),
                "",
                object : Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        response?.let {
                            if (it.ret) {
                                getRecordTopic()
                                success()
                            } else {
                                fail()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success)
                            fail()
                    }
                })

        }

        /**
         * Takes no fail callback, so a false ret or a failed request leaves the caller without any
         * signal.
         */
        @JvmStatic
        @JvmOverloads
        // 录音分类
        fun deleteTopic(
            id: String,
            success: () -> Unit = {}
        ) {
            Request.request(
                HttpUtil.record().deleteRecordTopic(
                    id
                ),
                "",
                object : Result<ResultBean<String>>() {
                    override fun get(response: ResultBean<String>?) {
                        response?.let {
                            if (it.ret) {
                                getRecordTopic()
                                success()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                })

        }

        /**
         * Fetches a resource by id; on a true ret it reloads the topic list and calls success
         * without arguments.
         */
        @JvmStatic
        // 录音
        fun getRecord(
            id: String,
            success: () -> Unit = {}
        ) {
            Request.request(
                HttpUtil.resource().getResById(
                    id
                ),
                "",
                object : Result<ResultBean<ResBean.ItemsBean>>() {
                    override fun get(response: ResultBean<ResBean.ItemsBean>?) {
                        response?.let {
                            if (it.ret) {
                                getRecordTopic()
                                success()
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                })

        }

        /**
         * Shows no loading dialog; on a true ret the items replace recordData and the callback
         * receives the returned channel.
         */
        @JvmStatic
        @JvmOverloads
        // 录音分类
        fun getTopicRecord(
            topicId: String,
            success: (topic:RecordTopic) -> Unit = {}
        ) {
            Request.request(
                HttpUtil.record().getRecords(
                    topicId
                ),
                "",
                object : Result<ResultBean<RecordRes>>() {
                    override fun get(response: ResultBean<RecordRes>?) {
                        response?.let {
                            if (it.ret) {
                                recordData.postValue(it.data.items)
                                success(it.data.channel)
                            }
                        }
                    }

                    override fun over(success: Boolean) {
                    }
                })

        }


        fun finishRecordText(text: String) {
            // postValue runs later on the main thread, so a getRecordText call made right after
            // this may still return the old text.
            recordText.postValue(text)
        }

        fun getRecordText(): String {
            // A null value, such as the one left by subRecordText, comes back as an empty string.
            val string = recordText.value ?: ""
            return string
        }

        @JvmStatic
        fun checkChildClassN(currentStudyTaskChildId:Long) {
            // Sends the id as a string together with a label for the request; a false ret leaves
            // currStudentClass unchanged, and only a failed request posts null.
            Request.request(
                HttpUtil.user().checkChildClass(currentStudyTaskChildId.toString()),
                "检查孩子是否加入班级",
                object : Result<InClassResponse>() {
                    override fun get(response: InClassResponse?) {
                        response?.let {
                            if (it.ret) {
                                currStudentClass.postValue(it.data)

                            }
                        }
                    }

                    override fun over(success: Boolean) {
                        if (!success){
                            currStudentClass.postValue(null)
                        }
                    }
                })
        }

    }

}
