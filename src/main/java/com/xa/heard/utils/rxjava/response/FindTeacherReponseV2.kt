/*
 * Holds a response whose data is a nullable list of DataBean records, each of which can be written
 * to and rebuilt from an Android Parcel. DataBean.writeToParcel and CREATOR.createFromParcel must
 * handle the same 23 fields in the same order, because a Parcel is read back by position.
 */
package com.xa.heard.utils.rxjava.response

import android.os.Parcel
import android.os.Parcelable

import com.xa.heard.model.network.HttpResponse

class FindTeacherReponseV2 : HttpResponse() {
    /**
     * Stays null until assigned, so callers must handle null separately from an empty list.
     */
    var data: ArrayList<DataBean>? = null

    /**
     * Every constructor parameter has a default of "" or 0, so DataBean() can be built with no
     * arguments, and the generated equals and copy cover all 23 properties.
     */
    data class DataBean(
        var area_name: String= "",
        var attention_id: String= "",
        var attention_status: Int= 0,
        var class_name: String= "",
        var followNum: String= "",
        var grade: String= "",
        var head_pic: String= "",
        var id: String= "",
        var is_show: Int= 0,
        var job_id: Int= 0,
        var org_id: String= "",
        var org_name: String= "",
        var period: String= "",
        var student_id: String= "",
        var subject_id: String= "",
        var subject_name: String= "",
        var teach_age: String= "",
        var teach_honor: String= "",
        var teach_principle: String= "",
        var time: String= "",
        var user_id: String= "",
        var user_name: String= "",
        var user_tel: String= ""
    ) : Parcelable {
        /**
         * Writes fields in constructor order; attention_status, is_show and job_id go through
         * writeInt, and the rest through writeString.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(area_name)
                writeString(attention_id)
                writeInt(attention_status)
                writeString(class_name)
                writeString(followNum)
                writeString(grade)
                writeString(head_pic)
                writeString(id)
                writeInt(is_show)
                writeInt(job_id)
                writeString(org_id)
                writeString(org_name)
                writeString(period)
                writeString(student_id)
                writeString(subject_id)
                writeString(subject_name)
                writeString(teach_age)
                writeString(teach_honor)
                writeString(teach_principle)
                writeString(time)
                writeString(user_id)
                writeString(user_name)
                writeString(user_tel)
            }
        }

        /**
         * Returning 0 declares that no file descriptors are carried in the parcel.
         */
        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR gives DataBean the static CREATOR field that the Parcelable
         * framework looks up when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                with(parcel) {
                    // Arguments are read positionally: for example, the third value read becomes
                    // attention_status, and the ninth and tenth become is_show and job_id. A null
                    // string read from the parcel throws at its !!.
                    return DataBean(
                        readString()!!,
                        readString()!!,
                        readInt()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readInt()!!,
                        readInt()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!
                    )
                }
            }

            /**
             * Returns an array of the requested size with every element null.
             */
            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }

    }
}
