/*
 * A LinearLayout that inflates a bottom menu and sends clicks on its six items to handlers
 * supplied later through menu. Listeners are bound once at construction and call whichever lambdas
 * are stored at click time, so menu can replace all six handlers at any point. Setting inCollPage
 * swaps the favorite item's label and icon, and setup shows or hides the play and join-teaching
 * items.
 */
package com.xa.heard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.xa.heard.R

class BottomMenu2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each handler starts as a no-op, so a click before menu is called does nothing.
     */
    private var playMenu: () -> Unit = { }
    private var pushMenu: () -> Unit = { }
    private var shareMenu: () -> Unit = { }
    private var collMenu: () -> Unit = { }
    private var taskMenu: () -> Unit = { }
    private var joinTeachingMenu: () -> Unit = { }

    init {
        initView()
    }

    private fun initView() {
        // Attaching to this makes the inflated items children of this view, so the id lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_bottom_menu2, this, true)
        // The listener reads the field on each click rather than capturing a lambda now, so later
        // menu calls take effect without rebinding.
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_local).setOnClickListener { playMenu() }
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_push_to_speaker).setOnClickListener { pushMenu() }
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_share).setOnClickListener { shareMenu() }
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_coll).setOnClickListener { collMenu() }
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_task).setOnClickListener { taskMenu() }
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_join_teaching).setOnClickListener { joinTeachingMenu() }
    }

    /**
     * The default false is not applied by swichPage until the property is first assigned; every
     * assignment re-applies the label and icon, even when the value is unchanged.
     */
    var inCollPage = false
        set(value) {
            field = value
            swichPage()
        }

    private fun swichPage() {
        if (inCollPage) {
            this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_coll).setText(R.string.cancel_favorite)
            this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_coll).setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.more_icon_qxsc,
                0,
                0
            )
        } else {
            this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_coll).setText(R.string.tv_add_favorite)
            this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_coll).setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.more_icon_sc,
                0,
                0
            )
        }
    }

    /**
     * Only these two items can be toggled; GONE removes them from the layout instead of leaving a
     * gap.
     */
    fun setup(
        showPlay:Boolean,
        showJoinTeaching: Boolean
    ) {
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_join_teaching).visibility =
            if (showJoinTeaching) View.VISIBLE else View.GONE
        this.findViewById<BSYDrawableTextView>(R.id.tv_menu_add_to_local).visibility =
            if (showPlay) View.VISIBLE else View.GONE
    }


    /**
     * Any omitted argument resets that handler to a no-op, e.g. menu(play = p) also clears an
     * earlier share handler.
     */
    @JvmOverloads
    fun menu(play: () -> Unit = {},
             push: () -> Unit = {},
             share: () -> Unit = {},
             coll: () -> Unit = {},
             task: () -> Unit = {},
             joinTeaching: () -> Unit = {}) {
        playMenu = play
        pushMenu = push
        shareMenu = share
        collMenu = coll
        taskMenu = task
        joinTeachingMenu = joinTeaching
    }
}
