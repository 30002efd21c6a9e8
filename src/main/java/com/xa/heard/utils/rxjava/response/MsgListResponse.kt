/*
 * Holds a message-list response: the inherited HttpResponse fields plus a list of message records.
 * Each record can be written into an Android Parcel and rebuilt from one, so it can be handed
 * between components. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor reads them back in that same sequence. CREATOR lets the platform reach that
 * constructor.
 */
package com.xa.heard.utils.rxjava.response

import android.os.Parcel
import android.os.Parcelable
import com.xa.heard.model.network.HttpResponse
import java.util.ArrayList

/**
 * 消息列表
 */
class MsgListResponse : HttpResponse() {

    /**
     * Starts as an empty list, so code reading it without a parsed body finds zero messages rather
     * than null.
     */
    var data = ArrayList<MsgListResponse.DataBean>()

    class DataBean() : Parcelable {

        var id = ""
        var teacher_id = ""
        var org_id = ""
        var type = ""
        var stu_id = ""
        var is_read = 0
        var create_time = ""
        var update_time = ""
        var message = ""
        var teacher_name = ""
        var comment_status: Int = 0
        var works_remark = ""
        var works_id = ""
        var grade: Int = 0
        var res_id = ""
        var res_name = ""
        var apply_remark = ""
        var duration: Int = 0
        var comment = ""
        var poster = ""



        // The reads must match writeToParcel one for one. works_remark and works_id come before
        // comment_status here, unlike the declaration order. A null string read back becomes "",
        // so a rebuilt record never holds null text.
        constructor(parcel: Parcel) : this() {
            id = parcel.readString() ?: ""
            teacher_id = parcel.readString() ?: ""
            org_id = parcel.readString() ?: ""
            type = parcel.readString() ?: ""
            stu_id = parcel.readString() ?: ""
            is_read = parcel.readInt()
            create_time = parcel.readString() ?: ""
            update_time = parcel.readString() ?: ""
            message = parcel.readString() ?: ""
            teacher_name = parcel.readString() ?: ""
            works_remark = parcel.readString() ?: ""
            works_id = parcel.readString() ?: ""
            comment_status = parcel.readInt()
            grade = parcel.readInt()
            res_id = parcel.readString() ?: ""
            res_name = parcel.readString() ?: ""
            apply_remark = parcel.readString() ?: ""
            duration = parcel.readInt()
            comment = parcel.readString() ?: ""
            poster = parcel.readString() ?: ""
        }

        // This sequence is the parcel format. A field added here must be read at the same position
        // in the Parcel constructor, or every later value shifts to the wrong field.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(teacher_id)
            parcel.writeString(org_id)
            parcel.writeString(type)
            parcel.writeString(stu_id)
            parcel.writeInt(is_read)
            parcel.writeString(create_time)
            parcel.writeString(update_time)
            parcel.writeString(message)
            parcel.writeString(teacher_name)
            parcel.writeString(works_remark)
            parcel.writeString(works_id)
            parcel.writeInt(comment_status)
            parcel.writeInt(grade)
            parcel.writeString(res_id)
            parcel.writeString(res_name)
            parcel.writeString(apply_remark)
            parcel.writeInt(duration)
            parcel.writeString(comment)
            parcel.writeString(poster)
        }

        // Returning 0 declares that the parcel content carries no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
        // lookup expects.
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            /**
             * The array starts filled with nulls, and its slots are set afterwards by whoever
             * asked for it.
             */
            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }

    }
}
