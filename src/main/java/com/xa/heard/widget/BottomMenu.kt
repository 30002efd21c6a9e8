/*
 * A menu view that inflates a layout of four text items into itself and routes each item's click
 * to a callback stored in a property. The callbacks start as no-ops, so clicks do nothing until
 * menu() replaces them. Setting inCollPage switches the favorite item between add and cancel text
 * and icons. Other setters change the push item's title and whether it is shown.
 */
package com.xa.heard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xa.heard.R

class BottomMenu : LinearLayout{

    private var playMenu: () -> Unit = {}
    private var pushMenu: () -> Unit = {}
    private var shareMenu: () -> Unit = {}
    private var collMenu: () -> Unit = {}

    @JvmOverloads
    fun menu(play: () -> Unit  = {},
             push: () -> Unit = {},
             share: () -> Unit  = {},
             coll: () -> Unit = {}
    ) {
        this.playMenu = play
        this.pushMenu = push
        this.shareMenu = share
        this.collMenu = coll
    }

    /**
     * Both shorter constructors delegate to the three-argument one, so initView runs once
     * whichever is used.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Passing true attaches the inflated children to this layout, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.dialog_bottom_menu, this, true)
        // The lambdas read the properties at click time, so callbacks later replaced by menu()
        // take effect without rewiring listeners.
        findViewById<TextView>(R.id.tv_menu_add_to_local).setOnClickListener { playMenu.invoke() }
        findViewById<TextView>(R.id.tv_menu_push_to_speaker).setOnClickListener { pushMenu.invoke() }
        findViewById<TextView>(R.id.tv_menu_share).setOnClickListener { shareMenu.invoke() }
        findViewById<TextView>(R.id.tv_menu_add_to_coll).setOnClickListener { collMenu.invoke() }
    }

    private fun swichPage() {
        // A true value shows the cancel-favorite text and icon, and a false value shows the
        // add-favorite ones.
        if (inCollPage) {
            findViewById<TextView>(R.id.tv_menu_add_to_coll).setText(R.string.cancel_favorite)
            findViewById<TextView>(R.id.tv_menu_add_to_coll)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_icon_qxsc, 0, 0)
        } else {
            findViewById<TextView>(R.id.tv_menu_add_to_coll).setText(R.string.tv_add_favorite)
            findViewById<TextView>(R.id.tv_menu_add_to_coll)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_icon_sc, 0, 0)
        }
    }

    /**
     * The JVM setter is renamed so it does not clash with setInCollPage below. The initial false
     * skips the setter, so the layout's own favorite text shows until the first assignment.
     */
    @set:JvmName("changeInCollPage")
    var inCollPage: Boolean = false
        set(value) {
            field = value
            swichPage()
        }

    fun setInCollPage(inCollPage: Boolean) { this.inCollPage = inCollPage }

    fun setPushDeviceTitle(title: String) {
        findViewById<TextView>(R.id.tv_menu_push_to_speaker).text = title
    }

    fun setSpeakerMenuVis(type: Boolean) {
        // A false value uses GONE, so the hidden item takes no space in the layout.
        findViewById<TextView>(R.id.tv_menu_push_to_speaker).visibility = if (type) View.VISIBLE else View.GONE
    }
}
