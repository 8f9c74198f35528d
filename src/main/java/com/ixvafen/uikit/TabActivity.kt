package com.ixvafen.uikit

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.travel.shell.DrawerBackHandler
import app.travel.shell.ShellIntents
import com.ixvafen.base.endpoint.entity.ChatViewMenu
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.kongbai.R
import com.ixvafen.kongbai.databinding.ActTabMainBinding
import com.ixvafen.travel.ui.TravelFeedFragment
import com.ixvafen.travel.ui.TravelHost
import com.ixvafen.travel.ui.TravelHubActivity
import com.ixvafen.uikit.contacts.ContactsFragment
import com.ixvafen.uikit.fragment.ChatConversationFragment
import com.ixvafen.uikit.fragment.GroupsFragment
import com.ixvafen.uikit.fragment.GuardFragment
import com.ixvafen.uikit.fragment.MyFragment
import com.ixvafen.uikit.fragment.ShopFragment
import com.ixvafen.uikit.moments.MomentsFragment
import router.AppRouter

/**
 * The main tabs: the bottom navigation's items (menu tx_navigation) select their pages in the pager, in menu order;
 * the pages after those are reached by swiping on. The "my" page (MyFragment) sits in the end drawer (profileContainer).
 */
class TabActivity : KbxxBaseActivity<ActTabMainBinding>(), TravelHost {

    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.id.tx_home to { TravelFeedFragment.createHomeFragment() },
        R.id.tx_chats to { ChatConversationFragment() },
        R.id.tx_contacts to { ContactsFragment() },
        R.id.tx_space to { GroupsFragment() },
        R.id.tx_moments to { MomentsFragment() },
    )
    private val morePages: List<() -> Fragment> = listOf({ TravelFeedFragment.createPlainFragment() }, { GuardFragment() }, { ShopFragment() })
    private lateinit var drawer: DrawerBackHandler

    override fun getViewBinding(): ActTabMainBinding = ActTabMainBinding.inflate(layoutInflater)

    override fun initView() {
        super.initView()
        val pages = tabs.map { it.second } + morePages
        imVBinding.vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment = pages[position]()
        }
        val menu = imVBinding.bottomNavigation.menu
        for (i in 0 until menu.size()) menu.getItem(i).isVisible = tabs.any { it.first == menu.getItem(i).itemId }
        imVBinding.bottomNavigation.selectedItemId = tabs[0].first
        imVBinding.bottomNavigation.setOnItemSelectedListener { item ->
            imVBinding.vp.currentItem = tabs.indexOfFirst { it.first == item.itemId }
            true
        }
        imVBinding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position < tabs.size) imVBinding.bottomNavigation.selectedItemId = tabs[position].first
            }
        })
        drawer = DrawerBackHandler(this, imVBinding.drawerLayout, imVBinding.profileContainer) { finish() }
        if (supportFragmentManager.findFragmentById(R.id.profile_container) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.profile_container, MyFragment()).commit()
        }
        openChat(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openChat(intent)
    }

    /** A notification's intent (ShellIntents) names a chat in its data: that chat opens over the tabs. */
    private fun openChat(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme != ShellIntents.CHAT_SCHEME) return
        val id = data.lastPathSegment ?: return
        AppRouter.getInstance().invoke("chat_show_chat_view", ChatViewMenu(this, id, data.host!!.toByte(), 0L, false))
    }

    /** Opens the "my" page (the end drawer). */
    fun openProfile() = drawer.openDrawer()

    /** The home's shortcuts ("matches", "requests", "teams") open their hub pages. */
    override fun openShortcut(action: String) = TravelHubActivity.open(this, action)

    /** A tap on the home's avatar opens the "my" page. */
    override fun notifyOpened() = openProfile()
}
