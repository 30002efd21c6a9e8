/*
 * Lists five device permissions with their current grant state and opens a permission screen when
 * any row is tapped. initView builds the RecyclerView and an adapter over a shared list. onResume
 * rebuilds that list, so changes made elsewhere show up on return. Row order comes from the titles
 * array, and getPermissionType maps each position to a PermissionHelper check.
 */
package com.xa.heard.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.SettingPermissionAdapter
import com.xa.heard.model.bean.PowerDateBean
import com.xa.heard.utils.IntentPhonePower

class PrivacyPolicyActivity : AActivity() {

    /**
     * The adapter reads this list in place, so it is cleared and refilled, never replaced.
     */
    private var mListDates: ArrayList<PowerDateBean> = ArrayList()
    private lateinit var mSettingPermissionAdapter: SettingPermissionAdapter


    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_my_jiaoben_res)
        initTitleBar(mContext.getString(R.string.authority_manager))

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        mSettingPermissionAdapter =
            SettingPermissionAdapter(R.layout.setting_power_item, mListDates)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mSettingPermissionAdapter
        }
        // Every row goes to the same destination, whatever its position.
        mSettingPermissionAdapter.setOnItemClickListener { _, _, _ ->
            IntentPhonePower.getPermission(mContext)
        }
    }


    private fun getPowerItemDates() {
        mListDates.clear()
        // Positions here must match the cases in getPermissionType: 0 phone state, 1 storage, 2
        // location, 3 camera, 4 microphone.
        val titles = intArrayOf(
            R.string.mobile_status,
            R.string.file,
            R.string.location,
            R.string.camera,
            R.string.microphone,

        )

        for (index in titles.indices) {
            val name: String = mContext.getString(titles[index])
            val status: Boolean = getPermissionType(index)
            val mSettingPowerBean =
                PowerDateBean(name, status)
            mListDates.add(mSettingPowerBean)
        }
        // A full refresh, because the whole list was rebuilt.
        mSettingPermissionAdapter.notifyDataSetChanged()
    }

    private fun getPermissionType(index: Int): Boolean {
        return when (index) {
            1 -> {
                PermissionHelper.isGrantManageExternalStorage(this)
            }
            2 -> {
                PermissionHelper.isGrantLocation(this)
            }
            3 -> {
                PermissionHelper.isGrantCamera(this)
            }
            4 -> {
                PermissionHelper.isGrantRecordAudio(this)
            }
            else -> {
                // Index 0 lands here, as would any index outside 1..4.
                PermissionHelper.isGrantReadPhoneState(this)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        getPowerItemDates()
    }

}
