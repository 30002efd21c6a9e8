/*
 * Models a reply holding a list of student application records. Each record is a DataBean with
 * string ids, names, times and links, plus int statuses, scores and durations. DataBean is
 * Parcelable: writeToParcel flattens its fields in a fixed sequence. The Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same sequence.
 */
package com.xa.heard.utils.rxjava.response

import android.os.Parcel
import android.os.Parcelable

import com.xa.heard.model.network.HttpResponse

import java.util.ArrayList

class StudentApplyListResponse : HttpResponse(){
    /**
     * Begins as an empty list, not null, so code that reads it before a reply fills it still has
     * something to iterate.
     */
    var data: ArrayList<DataBean> = arrayListOf()

    /**
     * The empty primary constructor sets every field to an empty string or 0; the Parcel
     * constructor calls it first, then overwrites each field.
     */
    class DataBean() : Parcelable {
        var stu_id =""
        var update_time =""
        var create_time =""
        var teacher_id =""
        var org_id =""
        var stu_sex =""
        var head_pic =""
        var stu_name =""
        var stu_apply_id =""
        var stu_birthday =""
        var id =""
        var poster = ""//用户头像"
        var status = 0//申请状态"
        var grade = 0//评分"
        var is_read = 0//是否已读"
        var audit_status = 0 //审核状态（老师）

        var teacher_name = ""//申请老师名字"
        var message = ""//学生提交的消息"
        var apply_remark = ""//标签（移动端待解析）"
        var type = ""//证明类型
        var works_remark = ""//学生作品说明
        var works_id = ""//作品id
        var comment = ""//作品评论

        var comment_status = 0 //评论状态
        var duration = 0//学生作品录音时间
        var res_id = ""//学生作品资源id
        var url = ""//作品资源url
        var res_name = ""//文件名称
        var age = 0
        // Reads twelve strings, four ints, seven strings, two ints, three strings, then age.
        // Adding, dropping or moving one field on either side without the other shifts every later
        // value.
        constructor(parcel: Parcel) : this() {
            // readString yields a nullable String, so a null written value comes back as an empty
            // string and no String field is left null.
            stu_id = parcel.readString() ?: ""
            update_time = parcel.readString() ?: ""
            create_time = parcel.readString() ?: ""
            teacher_id = parcel.readString() ?: ""
            org_id = parcel.readString() ?: ""
            stu_sex = parcel.readString() ?: ""
            head_pic = parcel.readString() ?: ""
            stu_name = parcel.readString() ?: ""
            stu_apply_id = parcel.readString() ?: ""
            stu_birthday = parcel.readString() ?: ""
            id = parcel.readString() ?: ""
            poster = parcel.readString() ?: ""
            status = parcel.readInt() ?: 0
            grade = parcel.readInt() ?: 0
            is_read = parcel.readInt() ?: 0
            audit_status = parcel.readInt() ?: 0
            teacher_name = parcel.readString() ?: ""
            message = parcel.readString() ?: ""
            apply_remark = parcel.readString() ?: ""
            type = parcel.readString() ?: ""
            works_remark = parcel.readString() ?: ""
            works_id = parcel.readString() ?: ""
            comment = parcel.readString() ?: ""
            comment_status = parcel.readInt() ?: 0
            duration = parcel.readInt() ?: 0
            res_id = parcel.readString() ?: ""
            url = parcel.readString() ?: ""
            res_name = parcel.readString() ?: ""
            age = parcel.readInt() ?: 0
        }

        // Each field goes out in declaration order, with age last; this sequence is the layout the
        // Parcel constructor must mirror.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(stu_id)
            parcel.writeString(update_time)
            parcel.writeString(create_time)
            parcel.writeString(teacher_id)
            parcel.writeString(org_id)
            parcel.writeString(stu_sex)
            parcel.writeString(head_pic)
            parcel.writeString(stu_name)
            parcel.writeString(stu_apply_id)
            parcel.writeString(stu_birthday)
            parcel.writeString(id)
            parcel.writeString(poster)
            parcel.writeInt(status)
            parcel.writeInt(grade)
            parcel.writeInt(is_read)
            parcel.writeInt(audit_status)
            parcel.writeString(teacher_name)
            parcel.writeString(message)
            parcel.writeString(apply_remark)
            parcel.writeString(type)
            parcel.writeString(works_remark)
            parcel.writeString(works_id)
            parcel.writeString(comment)
            parcel.writeInt(comment_status)
            parcel.writeInt(duration)
            parcel.writeString(res_id)
            parcel.writeString(url)
            parcel.writeString(res_name)
            parcel.writeInt(age)
        }

        // 0 marks that the flattened bean holds no file descriptors or other special objects.
        override fun describeContents(): Int {
            return 0
        }



        // Being named CREATOR, the companion is exposed as the static field Android looks up to
        // rebuild a DataBean from a Parcel.
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            /**
             * Gives Android an array of the requested size with every slot null, ready to be
             * filled.
             */
            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
