/*
 * Renders a mixed list of section headers and member rows, with the layout chosen by each item's
 * beanType. Headers show a role label and a count, plus an add icon in school mode. Member rows
 * show the avatar, name, subjects, an admin tag for the creator, and an edit icon for the creator.
 * The add and edit taps both go through the single clickCallback, so the caller has to check
 * item.beanType to tell them apart.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.ClassPersonBean
import com.xa.heard.ui.questionbank.bean.ClassPersonBean.Companion.PERSON
import com.xa.heard.ui.questionbank.bean.ClassPersonBean.Companion.TITLE
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.shared.User

/**
 * 班级成员adapter
 *
 * @param createUserId 用于判断是否是登录人创建的班级
 * @param clickCallback 回调点击事件
 */
class ClassPersonAdapter(
    private val createUserId: Long = 0,
    data: List<ClassPersonBean>,
    private val clickCallback: (index: Int, item: ClassPersonBean) -> Unit
) :
    BaseMultiItemQuickAdapter<ClassPersonBean, BaseViewHolder>(data) {
    /**
     * The type-to-layout mapping must be registered here before any bind, because the base adapter
     * inflates each row from the layout mapped to its beanType.
     */
    init {
        addItemType(TITLE, R.layout.item_class_title)
        addItemType(PERSON, R.layout.item_class_person)
    }

    override fun convert(helper: BaseViewHolder, item: ClassPersonBean) {
        when (item.beanType) {
            TITLE -> {
                // Only identity "T" gets the teacher heading. Any other value, empty included,
                // falls through to the student or member heading.
                if (item.identity == "T") {
                    helper.getView<TextView>(R.id.tv_type).text =
                        mContext.getString(if (User.isSchool()) R.string.teacher else R.string.tv_my_teacher)
                    helper.getView<TextView>(R.id.tv_type_count).text =
                        " (" + item.personCount + ") "
                } else {
                    helper.getView<TextView>(R.id.tv_type).text =
                        mContext.getString(if (User.isSchool()) R.string.student_type else R.string.class_member)
                    helper.getView<TextView>(R.id.tv_type_count).text =
                        " (" + item.personCount + ") "
                }

                helper.getView<View>(R.id.iv_add_person).visibility =
                    if (User.isSchool()) View.VISIBLE else View.GONE
                // Outside school mode no listener is attached, and the icon was just set to GONE
                // so it cannot be tapped.
                helper.getView<View>(R.id.iv_add_person).takeIf { User.isSchool() }?.setOnClickListener {
                    clickCallback.invoke(helper.adapterPosition, item)
                }
            }

            else -> {
                ImageLoadUtils.loadImage(
                    mContext,
                    item.headPicReally, helper.getView<ImageView>(R.id.iv_person),
                )
                helper.getView<TextView>(R.id.tv_person_name).text = item.userName
                helper.getView<TextView>(R.id.tv_person_subject).apply {
                    visibility = if (item.isStudent) View.GONE else View.VISIBLE
                    // A subject list with five or more entries is cut to the first five plus
                    // "...". For example, "A,B,C,D,E,F" shows "(A,B,C,D,E...)", exactly
                    // "A,B,C,D,E" also shows "(A,B,C,D,E...)", and "A,B" shows "(A,B)". An empty
                    // subjectName shows "()".
                    val list: List<String> = item.subjectName.split(",")
                    text = "(${if (list.size >= 5) list.take(5).joinToString(",") + "..." else item.subjectName})"
                }
                // 班级创建者显示管理员标签
                helper.getView<TextView>(R.id.tv_class_admin).visibility =
                    if (item.userId == createUserId && User.isSchool()) View.VISIBLE else View.GONE
                // 仅班级创建者可编辑成员
                helper.getView<View>(R.id.iv_edit).takeIf { User.uid() == createUserId }?.apply {
                    // This block runs only when the logged-in user is the creator. For anyone
                    // else, the icon keeps the visibility and listener it had from the layout or
                    // an earlier bind. Within this block the icon is hidden on the creator's own
                    // row.
                    visibility =
                        if (item.userId != createUserId && User.isSchool()) View.VISIBLE else View.GONE
                    setOnClickListener {
                        clickCallback.invoke(helper.adapterPosition, item)
                    }
                }
            }
        }
    }
}
