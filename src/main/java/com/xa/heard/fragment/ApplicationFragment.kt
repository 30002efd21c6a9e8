/*
 * Builds the application menu screen from an org theme and the current user. `initData` observes
 * the theme and shows or hides menu entries from the actions of the theme's page at index 3, and
 * `User`'s test-user, family and org checks decide the other entries. Clicks on the setting groups
 * open activities, some of them after a record-permission check. EventBus events refresh the title
 * bar and the leave-message badge, and a presenter query also refreshes the badge on resume and
 * after each title change. Registration in `onViewCreated` is paired with unregistering in
 * `onDestroyView`, so the handlers, which call `requireView`, run only while a view exists.
 */
package com.xa.heard.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.activity.BroadcastActivity
import com.xa.heard.activity.BroadcastSingleSpeakerActivity
import com.xa.heard.activity.MainActivity
import com.xa.heard.activity.PushTimeActivity
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.eventbus.questionbank.HasNewLeaveMessage
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.ui.questionbank.activity.LeaveMessageActivity
import com.xa.heard.ui.questionbank.activity.PushMessageActivity
import com.xa.heard.ui.questionbank.presenter.PushMessagePresenter
import com.xa.heard.utils.DensityUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.menu.SettingGroup
import com.xa.heard.widget.menu.SettingItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ApplicationFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_application, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering here and unregistering in `onDestroyView` ties the subscription to the
        // view's lifetime rather than the fragment's; registering the same object twice without
        // unregistering would make greenrobot EventBus throw.
        EventBus.getDefault().register(this)

        requireView().findViewById<FrameLayout>(R.id.fl_add).setOnClickListener {
            // The cast to a nullable type only lets a null host through, and the elvis return then
            // skips the click; a host of another type makes the cast throw.
            val parentActivity = activity as MainActivity? ?: return@setOnClickListener
            DialogUtil.homeMore(context, parentActivity.getOrgThemeViewModel(), view.findViewById(R.id.personal))
        }

        initData()
    }

    fun initData() {
        // `ViewModelProvider(this)` scopes the model to this fragment, and observing with
        // `viewLifecycleOwner` drops the observer when the view is destroyed.
        val viewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        viewModel.getOrgTheme().observe(viewLifecycleOwner, Observer { theme ->
            requireView().findViewById<SettingItem>(R.id.si_speaker_listen).visibility = View.GONE
            requireView().findViewById<SettingItem>(R.id.si_local_listen).visibility = View.GONE
            requireView().findViewById<SettingItem>(R.id.si_msg_push).visibility = View.GONE

            var mIsShowSpeaker = false
            requireView().findViewById<SettingItem>(R.id.si_speaker_chat).visibility = View.VISIBLE
            requireView().findViewById<SettingItem>(R.id.si_youzan).visibility = View.GONE
            // Throws if the theme is null or has fewer than four pages, since index 3 is the
            // fourth page.
            val homePage = theme!!.getPages()[3]
            requireView().findViewById<TextView?>(R.id.tv_application)?.text = homePage.text

            // `Int.MAX_VALUE` marks an action that never appeared, so in the order comparison
            // below a missing action counts as coming last.
            var pushMessageIndex = Int.MAX_VALUE
            var newPushMessageIndex = Int.MAX_VALUE

            var pushMessage: Boolean = false
            var newpushMessage: Boolean = false

            for ((index, page) in homePage.actions.withIndex()) {
                // Any status other than "hidden", including null, counts as shown.
                val show = !("hidden" == page.status)
                // Modules not listed fall into the empty else branch; if a module appears twice,
                // the later action's visibility and index win.
                when (page.module) {
                    "shopping" -> requireView().findViewById<SettingItem>(R.id.si_youzan)?.visibility =
                        when (show && User.isTestUser) {
                            true -> {
                                View.VISIBLE
                            }
                            false -> {
                                View.GONE
                            }
                        }
                    "pushMessage" -> {
                        pushMessageIndex = index
                        pushMessage = show
                        requireView().findViewById<SettingItem>(R.id.si_msg_push)?.visibility =
                            when (show) {
                                true -> View.VISIBLE
                                false -> View.GONE
                            }
                    }
                    "pushMessageNew" -> {
                        newPushMessageIndex = index
                        newpushMessage = show
                        // Unlike the other modules, this item needs the exact status "show", so a
                        // status such as null sets `newpushMessage` true yet leaves the chat item
                        // gone.
                        requireView().findViewById<SettingItem>(R.id.si_speaker_chat)?.visibility =
                            when ("show" == page.status) {
                                true -> View.VISIBLE
                                false -> View.GONE
                            }
                    }
                    "boxAsWish" -> requireView().findViewById<SettingItem>(R.id.si_speaker_listen)?.visibility =
                        when (show) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }
                    "phoneAsWish" -> requireView().findViewById<SettingItem>(R.id.si_local_listen)?.visibility =
                        when (show) {
                            true -> View.VISIBLE
                            false -> View.GONE
                        }
                    else -> {
                    }
                }
            }


            // Example: pushMessageNew shown at index 0 and pushMessage shown at index 2 give 0 <
            // 2, so the flag is true. pushMessageNew shown at index 4 with pushMessage hidden at
            // index 1 fails the first clause but passes the second. Without a shown pushMessageNew
            // the flag stays false.
            if ((newPushMessageIndex < pushMessageIndex && newpushMessage) || (!pushMessage && newpushMessage)) {
                mIsShowSpeaker = true
            }

            // The old push item is hidden only when the new one comes first; if the old one is
            // shown and comes first, both items stay visible.
            if (newPushMessageIndex < pushMessageIndex && newpushMessage) {
                requireView().findViewById<SettingItem>(R.id.si_msg_push)?.visibility = View.GONE
            }
            // Stored on every emission, so the last theme received decides the stored value.
            User.editToNewMessagePush(mIsShowSpeaker)
        })

        // Set synchronously as a default; once a theme arrives, the observer resets this item to
        // gone and shows it again only for a shown shopping action together with a test user.
        requireView().findViewById<SettingItem>(R.id.si_youzan)?.visibility =
            when (User.isTestUser) {
                true -> {
                    View.VISIBLE
                }
                false -> {
                    View.GONE
                }
            }

        // This condition and the one for the leave-message item below are exact complements: a
        // non-family user with an org (`orgId` other than -1) sees the listen box, and every other
        // user sees leave messages.
        requireView().findViewById<SettingItem>(R.id.si_family_listen_box)?.visibility =
            when (!User.isFamily() && User.orgId() != -1L) {
                true -> {
                    View.VISIBLE
                }
                false -> {
                    View.GONE
                }
            }

        requireView().findViewById<SettingItem>(R.id.si_stu_leave_message)?.visibility =
            when (User.isFamily() || User.orgId() == -1L) {
                true -> {
                    View.VISIBLE
                }
                false -> {
                    View.GONE
                }
            }
        // LiveData delivers values only after the view lifecycle has started, so this default
        // title is replaced by the page text once a theme arrives.
        requireView().findViewById<TextView?>(R.id.tv_application)?.text = getString(R.string.title_application)

        if (Build.VERSION_CODES.LOLLIPOP == Build.VERSION.SDK_INT || Build.VERSION_CODES.LOLLIPOP_MR1 == Build.VERSION.SDK_INT) {
            // Only on API 21 and 22 this sets a top margin of 48 dp (15 + 33). It requires
            // `view_content` to exist and to hold `CoordinatorLayout` params, otherwise the cast
            // or the `!!` throws.
            val contentParams = (requireView().findViewById<LinearLayout>(R.id.view_content)?.layoutParams) as CoordinatorLayout.LayoutParams?
            contentParams!!.setMargins(0, DensityUtils.dp2px(context, 15f + 33f), 0, 0)
        }

        // The first callback argument is matched against the item views' ids, not against an
        // index.
        requireView().findViewById<SettingGroup>(R.id.sg_speaker_application).onItemClick { position, titleId ->
            if (position == requireView().findViewById<SettingItem>(R.id.si_speaker_listen).id) {
                startActivity(PushTimeActivity.initIntent(context))
            } else if (position == requireView().findViewById<SettingItem>(R.id.si_msg_push).id) {
                // Exactly one cached device opens the single-speaker screen; zero or several open
                // `BroadcastActivity`.
                if (DeviceCache.getDeviceCount() == 1) {
                    startActivity(Intent(context, BroadcastSingleSpeakerActivity::class.java))
                } else {
                    startActivity(Intent(context, BroadcastActivity::class.java))
                }
            } else if (position == requireView().findViewById<SettingItem>(R.id.si_speaker_chat).id) {
                // Success and failure of the record-permission check both open
                // `SpeakerChatActivity`, so the outcome never changes the destination.
                PermissionHelper.recordState(requireContext(), object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        activity?.startActivity<SpeakerChatActivity>()
                    }

                    override fun onRequestPermissionFailure() {
                        activity?.startActivity<SpeakerChatActivity>()
                    }
                })

            }
        }

        requireView().findViewById<SettingGroup>(R.id.sg_local_application)?.onItemClick { position, titleId ->
            if (position == requireView().findViewById<SettingItem>(R.id.si_local_listen).id) {
                // Same target activity as the speaker-listen item, but with `false` passed as the
                // second argument to `initIntent`.
                startActivity(PushTimeActivity.initIntent(context, false))
            }
        }

        //信息推送
        requireView().findViewById<SettingGroup>(R.id.sg_family_listen_box)?.onItemClick { position, titleId ->
            if (position == requireView().findViewById<SettingItem>(R.id.si_family_listen_box).id) {
                // As with speaker chat, both permission outcomes open `PushMessageActivity`.
                PermissionHelper.recordState(requireContext(), object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        context?.startActivity<PushMessageActivity>()
                    }

                    override fun onRequestPermissionFailure() {
                        context?.startActivity<PushMessageActivity>()
                    }
                })

            } else if (position == requireView().findViewById<SettingItem>(R.id.si_stu_leave_message).id) {
                // The leave-message screen opens directly, without a permission check.
                context?.startActivity<LeaveMessageActivity>()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // The view is null before creation and after destruction, so only `super` runs then.
        val rootView = view
        if (rootView != null) {
            if (hidden) {
                rootView.fitsSystemWindows = false
            } else {
                // Showing the fragment again casts the host to `AActivity`; a host of any other
                // type makes this throw.
                rootView.fitsSystemWindows = true
                (activity as AActivity).setStatuBarTran()
            }
            // `requestApplyInsets` exists from API 20, and it dispatches insets again so that the
            // changed `fitsSystemWindows` flag takes effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                rootView.requestApplyInsets()
            }
        }
        super.onHiddenChanged(hidden)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHomeTitle(changeHomeTitle: ChangeHomeTitle?) {
        // A null event or a null `specialParam` hides the left icon, and the title then falls back
        // to the string resource.
        if (changeHomeTitle?.specialParam == null) {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left).visibility = View.VISIBLE
            ImageLoadUtils.loadImage(context, changeHomeTitle.specialParam?.homeIcon, requireView().findViewById(R.id.img_title_bar_left))
        }
        requireView().findViewById<TextView>(R.id.tv_application).text = changeHomeTitle?.specialParam?.homeTitle
                ?: context?.getString(R.string.title_application)
        // Repeats the complementary visibility rules from `initData`, so a title change reapplies
        // `User`'s current family and org state.
        requireView().findViewById<SettingItem?>(R.id.si_family_listen_box)?.visibility =
                when (!User.isFamily() && User.orgId() != -1L) {
                    true -> { View.VISIBLE }
                    false -> { View.GONE }
                }

        requireView().findViewById<SettingItem?>(R.id.si_stu_leave_message)?.visibility =
                when (User.isFamily() || User.orgId() == -1L) {
                    true -> { View.VISIBLE }
                    false -> { View.GONE }
                }
        // The query runs after the visibility update, so it uses the same family or no-org
        // condition that decides whether the item is shown.
        searchStuLeaveMessage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLeaveMessageTips(mHasNewLeaveMessage: HasNewLeaveMessage) {
        // Passes the event's type straight to the item's badge, the same method the presenter
        // callback feeds.
        requireView().findViewById<SettingItem>(R.id.si_stu_leave_message)?.isShowMessageType(mHasNewLeaveMessage.type)
    }

    override fun onResume() {
        super.onResume()

        // Querying on every resume refreshes the badge after returning from another screen such as
        // `LeaveMessageActivity`.
        searchStuLeaveMessage()
    }

    private fun searchStuLeaveMessage() {
        // The query runs only for users who can see the leave-message item.
        if (User.isFamily() || User.orgId() == -1L) {
            // The callback skips the update if the view is destroyed before the result returns.
            PushMessagePresenter.newInstance().searchStudentLeaveMessageTips { hasNewMessage ->
                view?.findViewById<SettingItem>(R.id.si_stu_leave_message)?.isShowMessageType(hasNewMessage)
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering balances the registration in `onViewCreated`, so a recreated view can
        // register again without error.
        EventBus.getDefault().unregister(this)
    }

}
