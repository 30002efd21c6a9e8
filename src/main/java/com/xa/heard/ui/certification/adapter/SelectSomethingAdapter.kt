/*
 * Lets the user pick one or more items from a RecyclerView list, and stores each choice in the
 * bound model's own mutable isSelect flag rather than in the adapter. Each nested adapter extends
 * the abstract base. BaseQuickAdapter calls convert to bind a row; convert paints the row from
 * isSelect and installs a click listener that rewrites the flags, then a notify call makes the
 * library rebind the affected rows. Callers read the result through getSelectSomething, which
 * filters the current data list, so it reflects every click made so far. Single-choice paths clear
 * all flags before setting one, while multi-choice paths flip only the tapped item.
 */
package com.xa.heard.ui.certification.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.FamilyUserResponse
import com.xa.heard.utils.rxjava.response.SearchOrgSubjectResponse

/**
 * Fixes each subclass's element type T. Because the selection flags live on the model objects, a
 * caller holding those same objects sees every isSelect change the adapter makes without asking
 * the adapter.
 */
abstract class SelectSomethingAdapter<T>(layoutId: Int, data: List<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutId, data) {


    /**
     * 获取选择的数据
     */
    abstract fun getSelectSomething(): MutableList<T>


    /**
     * 可选择的内容实体类
     */
    data class SomethingBean(val content: String, var isSelect: Boolean = false)

    /**
     * 选择孩子的数据
     */
    class SelectChildrenAdapter(
        val canMulti: Boolean,
        data: MutableList<FamilyUserResponse.StudentBean>
    ) :
        SelectSomethingAdapter<FamilyUserResponse.StudentBean>(
            R.layout.item_choose_something,
            data
        ) {
        // Binds one student row. The label shows content, and both the text color and the check
        // icon's visibility follow isSelect, so every rebind triggered by the click handler below
        // repaints the row from the flag. A null holder or model leaves the row untouched.
        override fun convert(
            holder: BaseViewHolder?,
            model: FamilyUserResponse.StudentBean?
        ) {
            holder?.let { viewHolder ->
                val adapter = this
                model?.let {
                    viewHolder.getView<TextView>(R.id.tv_choose_content).apply {
                        text = it.content
                        if (it.isSelect) {
                            setTextColor(resources.getColor(R.color.my_blue))
                        } else {
                            setTextColor(resources.getColor(R.color.black))
                        }
                    }
                    viewHolder.getView<ImageView>(R.id.iv_selected).apply {
                        visibility = when {
                            it.isSelect -> View.VISIBLE
                            else -> View.GONE
                        }

                    }
                    // A new listener replaces the old one on each bind and captures this row's
                    // model, so a recycled view acts on the item it currently shows. In multi mode
                    // only this item flips and only its row is rebound. In single mode the old
                    // state is saved, every flag is cleared, then this item gets the inverse of
                    // its old state. Example with A selected: tapping B selects only B, while
                    // tapping A again leaves nothing selected.
                    viewHolder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener { _ ->
                        if (canMulti) {
                            //可多选
                            it.isSelect = !it.isSelect
                            //更新UI
                            notifyItemChanged(viewHolder.adapterPosition)
                        } else {
                            //不可多选
                            val selected = it.isSelect
                            //取消选择原先选择的
                            adapter.data.forEach { modal ->
                                modal.isSelect = false

                            }
                            //选择该选择
                            it.isSelect = !selected
                            //更新UI
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Builds a new list of the flagged students in list order. It is empty when nothing is
        // selected, and changing it does not change the adapter's data.
        override fun getSelectSomething(): MutableList<FamilyUserResponse.StudentBean> {
            return data.filter { it.isSelect }
                .toMutableList()
        }
    }


    /**
     * 选择孩子的数据
     */
    class SelectChildrenBoxAdapter(
        val canMulti: Boolean,
        data: MutableList<FamilyUserResponse.StudentBean>
    ) :
        SelectSomethingAdapter<FamilyUserResponse.StudentBean>(
            R.layout.item_choose_something,
            data
        ) {
        /**
         * Binds a row with the same colors, icon and click rules as SelectChildrenAdapter,
         * including single mode ending with no selection when the selected item is tapped again.
         */
        override fun convert(
            holder: BaseViewHolder?,
            model: FamilyUserResponse.StudentBean?
        ) {
            holder?.let { viewHolder ->
                val adapter = this
                model?.let {
                    viewHolder.getView<TextView>(R.id.tv_choose_content).apply {
                        // Formats the child_box string resource with content as its argument
                        // instead of showing content bare.
                        text = mContext.getString(R.string.child_box, it.content)
                        if (it.isSelect) {
                            setTextColor(resources.getColor(R.color.my_blue))
                        } else {
                            setTextColor(resources.getColor(R.color.black))
                        }
                    }
                    viewHolder.getView<ImageView>(R.id.iv_selected).apply {
                        visibility = when {
                            it.isSelect -> View.VISIBLE
                            else -> View.GONE
                        }

                    }
                    viewHolder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener { _ ->
                        if (canMulti) {
                            //可多选
                            it.isSelect = !it.isSelect
                            //更新UI
                            notifyItemChanged(viewHolder.adapterPosition)
                        } else {
                            //不可多选
                            val selected = it.isSelect
                            //取消选择原先选择的
                            adapter.data.forEach { modal ->
                                modal.isSelect = false

                            }
                            //选择该选择
                            it.isSelect = !selected
                            //更新UI
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun getSelectSomething(): MutableList<FamilyUserResponse.StudentBean> =
            data.filter { it.isSelect }
                .toMutableList()
    }

    /**
     * 选择模式的数据
     */
    class SelectModeAdapter(data: MutableList<SomethingBean>) : SelectSomethingAdapter<SomethingBean>(
        R.layout.item_choose_something,
        data
    ) {
        /**
         * Always single-choice: there is no canMulti, and the model flags are only ever cleared
         * and then set on the tapped item.
         */
        override fun convert(holder: BaseViewHolder?, model: SomethingBean?) {

            holder?.let { viewHolder ->
                val adapter = this
                model?.let {
                    viewHolder.getView<TextView>(R.id.tv_choose_content).apply {
                        text = it.content
                        if (it.isSelect) {
                            setTextColor(resources.getColor(R.color.my_blue))
                        } else {
                            setTextColor(resources.getColor(R.color.black))
                        }
                    }
                    viewHolder.getView<ImageView>(R.id.iv_selected).visibility = if (it.isSelect) View.VISIBLE else View.GONE
                    // The guard reads the clicked View's own selected state, not the model's
                    // isSelect flag, and convert does not set that View state.
                    viewHolder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener { view ->
                        val selected = view.isSelected
                        if (selected) {
                            return@setOnClickListener
                        }
                        adapter.data.forEach { modal ->
                            modal.isSelect = false

                        }
                        //选择该选择
                        it.isSelect = !selected
                        // Past the guard, selected is false, so the tapped item was set to true
                        // after every other flag was cleared. The full rebind repaints whichever
                        // row lost its selection.
                        notifyDataSetChanged()
                    }
                }
            }
        }

        override fun getSelectSomething(): MutableList<SomethingBean> = data.filter { it.isSelect }
            .toMutableList()
    }

    /**
     * 选择孩子的数据
     */
    class SelectChildrenSecondAdapter(data: MutableList<FamilyUserResponse.StudentBean>) :
        SelectSomethingAdapter<FamilyUserResponse.StudentBean>(
            R.layout.item_choose_something_second,
            data
        ) {
        /**
         * Multi-choice only. Each tap flips this item's flag and rebinds just its row, and the
         * check image swaps between the two mipmap icons instead of hiding a view.
         */
        override fun convert(holder: BaseViewHolder?, model: FamilyUserResponse.StudentBean?) {
            if (holder == null || model == null) return
            holder.getView<ImageView>(R.id.iv_check)
                .setImageResource(if (model.isSelect) R.mipmap.icon_press else R.mipmap.icon_n_2)
            holder.setText(R.id.tv_check, model.content)
            holder.getView<ConstraintLayout>(R.id.cl_choose_container).setOnClickListener {
                model.isSelect = !model.isSelect
                // adapterPosition is read at click time, not bind time, so the rebind targets the
                // row where the item sits now.
                notifyItemChanged(holder.adapterPosition)
            }
        }

        override fun getSelectSomething(): MutableList<FamilyUserResponse.StudentBean> {

            return data.filter { it.isSelect }.toMutableList()
        }
    }

    /**
     * canMulti is a var, and the listener reads it when the tap happens, so changing it takes
     * effect on the next click without a rebind. Flags already set are not adjusted: switching
     * from multi to single with three items selected keeps all three until the next single-mode
     * tap clears them.
     */
    class SelectPeriodAdapter(var canMulti: Boolean, data: MutableList<SomethingBean>) :
        SelectSomethingAdapter<SomethingBean>(R.layout.item_choose_period_grade_subject, data) {

        /**
         * Receives the tapped item's new state after a single-mode tap only; multi-mode taps never
         * call it. It stays null until set through this property or setOnSelectedCallback.
         */
        var onSelected: ((Boolean) -> Unit)? = null

        /**
         * Has the same effect as assigning onSelected directly; a later call replaces the earlier
         * callback.
         */
        fun setOnSelectedCallback(onSelected: (Boolean) -> Unit) {
            this.onSelected = onSelected
        }

        /**
         * Selected rows get white text on the selected background drawable, others get black text
         * on the plain one.
         */
        override fun convert(holder: BaseViewHolder?, model: SomethingBean?) {
            if (holder == null || model == null) return
            val adapter = this
            holder.getView<TextView>(R.id.tv_check).run {
                text = model.content
                if (model.isSelect) {
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundResource(R.drawable.bg_preiod_item_selected)
                } else {
                    setTextColor(resources.getColor(R.color.black))
                    setBackgroundResource(R.drawable.bg_preiod_item)
                }
            }
            holder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener {

                // In single mode the callback runs after the flags are rewritten and the notify
                // call is made, so a listener that calls getSelectSomething already sees the new
                // selection. Example: with B selected, tapping B passes false, and the adapter
                // then holds no selection.
                if (!canMulti) {
                    //不可多选
                    val selected = model.isSelect
                    //取消选择原先选择的
                    adapter.data.forEach { modal ->
                        modal.isSelect = false
                    }
                    //选择该选择
                    model.isSelect = !selected
                    notifyDataSetChanged()
                    //回调了
                    onSelected?.invoke(model.isSelect)
                } else {
                    //可多选
                    model.isSelect = !model.isSelect
                    //更新UI
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }

        /**
         * Returns a fresh list of the selected periods in list order, empty if none.
         */
        override fun getSelectSomething(): MutableList<SomethingBean> {
            return data.filter { it.isSelect }.toMutableList()
        }
    }


    /**
     * Same behavior as SelectPeriodAdapter, including the mutable canMulti and the callback that
     * fires only in single mode.
     */
    class SelectGradeAdapter(var canMulti: Boolean, data: MutableList<SomethingBean>) :
        SelectSomethingAdapter<SomethingBean>(R.layout.item_choose_period_grade_subject, data) {

        var onSelected: ((Boolean) -> Unit)? = null

        fun setOnSelectedCallback(onSelected: (Boolean) -> Unit) {
            this.onSelected = onSelected
        }

        override fun convert(holder: BaseViewHolder?, model: SomethingBean?) {
            if (holder == null || model == null) return
            val adapter = this
            holder.getView<TextView>(R.id.tv_check).run {
                text = model.content
                if (model.isSelect) {
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundResource(R.drawable.bg_preiod_item_selected)
                } else {
                    setTextColor(resources.getColor(R.color.black))
                    setBackgroundResource(R.drawable.bg_preiod_item)
                }
            }
            holder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener {

                if (!canMulti) {
                    //不可多选
                    val selected = model.isSelect
                    //取消选择原先选择的
                    adapter.data.forEach { modal ->
                        modal.isSelect = false
                    }
                    //选择该选择
                    model.isSelect = !selected
                    // Rebinds every row so the previously selected grade drops its highlight
                    // wherever it sits.
                    notifyDataSetChanged()
                    //回调了
                    onSelected?.invoke(model.isSelect)
                } else {
                    //可多选
                    model.isSelect = !model.isSelect
                    //更新UI
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }

        override fun getSelectSomething(): MutableList<SomethingBean> {
            return data.filter { it.isSelect }.toMutableList()
        }
    }

    /**
     * Same rules and row styling as SelectPeriodAdapter, applied to class rows of SomethingBean.
     */
    class SelectClassAdapter(var canMulti: Boolean, data: MutableList<SomethingBean>) :
        SelectSomethingAdapter<SomethingBean>(R.layout.item_choose_period_grade_subject, data) {

        var onSelected: ((Boolean) -> Unit)? = null

        fun setOnSelectedCallback(onSelected: (Boolean) -> Unit) {
            this.onSelected = onSelected
        }

        override fun convert(holder: BaseViewHolder?, model: SomethingBean?) {
            if (holder == null || model == null) return
            val adapter = this
            holder.getView<TextView>(R.id.tv_check).run {
                text = model.content
                if (model.isSelect) {
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundResource(R.drawable.bg_preiod_item_selected)
                } else {
                    setTextColor(resources.getColor(R.color.black))
                    setBackgroundResource(R.drawable.bg_preiod_item)
                }
            }
            holder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener {

                if (!canMulti) {
                    //不可多选
                    val selected = model.isSelect
                    //取消选择原先选择的
                    adapter.data.forEach { modal ->
                        modal.isSelect = false
                    }
                    //选择该选择
                    model.isSelect = !selected
                    // Full rebind, then the callback, matching the order in the period and grade
                    // adapters.
                    notifyDataSetChanged()
                    //回调了
                    onSelected?.invoke(model.isSelect)
                } else {
                    //可多选
                    model.isSelect = !model.isSelect
                    //更新UI
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }

        override fun getSelectSomething(): MutableList<SomethingBean> {
            return data.filter { it.isSelect }.toMutableList()
        }
    }

    /**
     * Same rules as SelectPeriodAdapter, applied to SubjectBean: the label comes from subjectName,
     * and the selection flag is the subject's isSelect.
     */
    class SelectSubjectAdapter(
        var canMulti: Boolean,
        data: MutableList<SearchOrgSubjectResponse.SubjectBean>
    ) : SelectSomethingAdapter<SearchOrgSubjectResponse.SubjectBean>(R.layout.item_choose_period_grade_subject, data) {

        var onSelected: ((Boolean) -> Unit)? = null

        fun setOnSelectedCallback(onSelected: (Boolean) -> Unit) {
            this.onSelected = onSelected
        }

        override fun convert(holder: BaseViewHolder?, model: SearchOrgSubjectResponse.SubjectBean?) {
            if (holder == null || model == null) return
            val adapter = this
            holder.getView<TextView>(R.id.tv_check).run {
                text = model.subjectName
                if (model.isSelect) {
                    setTextColor(resources.getColor(R.color.white))
                    setBackgroundResource(R.drawable.bg_preiod_item_selected)
                } else {
                    setTextColor(resources.getColor(R.color.black))
                    setBackgroundResource(R.drawable.bg_preiod_item)
                }
            }
            holder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener {

                // When canMulti is false, tapping the selected subject again clears it and reports
                // false through onSelected.
                if (!canMulti) {
                    //不可多选
                    val selected = model.isSelect
                    //取消选择原先选择的
                    adapter.data.forEach { modal ->
                        modal.isSelect = false
                    }
                    //选择该选择
                    model.isSelect = !selected
                    notifyDataSetChanged()
                    //回调了
                    onSelected?.invoke(model.isSelect)
                } else {
                    //可多选
                    model.isSelect = !model.isSelect
                    //更新UI
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }

        /**
         * Returns the subjects whose flag is set, in list order.
         */
        override fun getSelectSomething(): MutableList<SearchOrgSubjectResponse.SubjectBean> {
            return data.filter { it.isSelect }.toMutableList()
        }
    }

    /**
     * 选择模式的数据
     */
    class SelectModeFamilyListenAdapter(data: MutableList<SomethingBean>) : SelectSomethingAdapter<SomethingBean>(
        R.layout.item_listen_mode,
        data
    ) {
        /**
         * Always single-choice. The text color and the icon image both follow isSelect, and a tap
         * selects this item after clearing all the others.
         */
        override fun convert(holder: BaseViewHolder?, model: SomethingBean?) {

            if (holder == null || model == null) return
            holder.getView<TextView>(R.id.tv_title).apply {
                text = model.content
                if (model.isSelect) {
                    setTextColor(mContext.resources.getColor(R.color.my_blue))
                    holder.getView<ImageView>(R.id.iv_icon)
                        .setImageResource(R.mipmap.icon_selected)
                } else {
                    setTextColor(mContext.resources.getColor(R.color.six))
                    holder.getView<ImageView>(R.id.iv_icon)
                        .setImageResource(R.mipmap.icon_non)
                }

            }

            holder.getView<ConstraintLayout>(R.id.cl_choose_container).setOnClickListener {

                // Like SelectModeAdapter, the guard reads the ConstraintLayout's View selected
                // state rather than the model flag, and convert does not set that state.
                val selected = it.isSelected
                if (selected) {
                    return@setOnClickListener
                }
                // Inside the listener, data is the adapter's inherited list, so clearing here
                // touches the same models that getSelectSomething filters.
                data.forEach { modal ->
                    modal.isSelect = false

                }
                //选择该选择
                model.isSelect = !selected
                // selected is false at this point, so the tapped item always ends selected;
                // tapping an already selected item keeps it selected.
                notifyDataSetChanged()
            }
        }

        override fun getSelectSomething(): MutableList<SomethingBean> = data.filter { it.isSelect }
            .toMutableList()
    }

    /**
     * 选择孩子的数据
     */
    class SelectChildFamilyListenAdapter(data: MutableList<FamilyUserResponse.StudentBean>) :
        SelectSomethingAdapter<FamilyUserResponse.StudentBean>(
            R.layout.item_listen_child,
            data
        ) {
        /**
         * Same single-choice binding and click rules as SelectModeFamilyListenAdapter, for student
         * rows inside a FrameLayout container.
         */
        override fun convert(
            holder: BaseViewHolder?,
            model: FamilyUserResponse.StudentBean?
        ) {
            if (holder == null || model == null) return
            holder.getView<TextView>(R.id.tv_title).apply {
                text = model.content
                if (model.isSelect) {
                    setTextColor(mContext.resources.getColor(R.color.my_blue))
                    holder.getView<ImageView>(R.id.iv_icon)
                        .setImageResource(R.mipmap.icon_selected)
                } else {
                    setTextColor(mContext.resources.getColor(R.color.six))
                    holder.getView<ImageView>(R.id.iv_icon)
                        .setImageResource(R.mipmap.icon_non)
                }

            }

            // The guard again reads the container View's selected state, not the student's
            // isSelect.
            holder.getView<FrameLayout>(R.id.fl_choose_container).setOnClickListener {

                val selected = it.isSelected
                if (selected) {
                    return@setOnClickListener
                }
                data.forEach { modal ->
                    modal.isSelect = false

                }
                //选择该选择
                model.isSelect = !selected
                notifyDataSetChanged()
            }
        }

        /**
         * Yields at most one student after taps through this adapter, since each tap clears all
         * other flags. It can yield more if the list arrived with several flags already set.
         */
        override fun getSelectSomething(): MutableList<FamilyUserResponse.StudentBean> =
            data.filter { it.isSelect }
                .toMutableList()
    }

}
