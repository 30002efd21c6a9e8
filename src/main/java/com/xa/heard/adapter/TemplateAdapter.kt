/*
 * Shows a list of templates and marks the one whose id matches User.template() as selected.
 * getItemViewType returns 1 for that item, and onCreateViewHolder enlarges holders of that type
 * once, at creation. Because RecyclerView pools holders by view type, a selected holder is only
 * rebound to the selected item. A tap saves a different template id and clears HomeDataBean, then
 * calls notifyDataSetChanged so view types are recomputed, posts ChangeOrg and forwards the item
 * to the listener.
 */
package com.xa.heard.adapter

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.listner.OnItemClickListener
import com.xa.heard.model.network.HomeDataBean
import com.xa.heard.model.network.Template
import com.xa.heard.utils.s100
import com.xa.heard.utils.s500
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.shared.User
import org.greenrobot.eventbus.EventBus

class TemplateAdapter :
    RecyclerView.Adapter<TemplateAdapter.ViewHolder>() {
    /**
     * Callers fill this list directly and must call a notify method themselves, since the adapter
     * does not observe it.
     */
    val templates = ArrayList<Template>()
    private var onItemClickListener: OnItemClickListener<Template>? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener<Template>) {
        onItemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_template, parent, false)
        val viewHolder = ViewHolder(viewItem)
        if (viewType == 1) viewHolder.setSelected()
        return viewHolder
    }

    override fun getItemCount(): Int {
        return templates.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(templates[position])
        // Tapping the current template skips the save and clear but still refreshes all rows,
        // posts ChangeOrg and calls the listener.
        holder.itemView.setOnClickListener {
            if (User.template() != templates[position].id) {
                User.editTemplate(templates[position].id)
                HomeDataBean.clear()
            }
            notifyDataSetChanged()
            EventBus.getDefault().post(ChangeOrg())
            onItemClickListener?.onItemClick(position, templates[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (templates[position].id == User.template())
            1
        else
            0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds this holder's pending poster load so it can be cancelled on rebind.
         */
        private var posterTarget: SimpleTarget<Bitmap>? = null

        fun setData(template: Template) {
            // Falls back to name when nickName is null, empty or only whitespace.
            val name =
                if (template.nickName.isNullOrBlank()) template.name else template.nickName
            itemView.findViewById<TextView>(R.id.tv_template_title).text = name
            itemView.findViewById<TextView>(R.id.tv_template_desc).text = template.descr
            val constraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_template)
            ImageLoadUtils.loadImage(
                itemView.context,
                template.icon.s100(),
                itemView.findViewById(R.id.iv_template)
            )
            // Clearing the old target first stops a poster still loading for a previous item from
            // later replacing this row's background.
            posterTarget?.let { Glide.with(itemView.context).clear(it) }
            posterTarget = Glide.with(itemView.context).asBitmap().load(template.poster.s500())
                .apply(RequestOptions().placeholder(R.drawable.img_primaryschool))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        constraintLayout.background = BitmapDrawable(resource)
                    }
                })
        }

        /**
         * The item layout's root must be a CardView or the cast throws; the card is raised to
         * elevation 16 and drawn 5 percent larger on both axes.
         */
        internal fun setSelected() {
            (itemView as CardView).apply {
                cardElevation = 16F
                scaleX = 1.05F
                scaleY = 1.05F
            }
        }
    }
}
