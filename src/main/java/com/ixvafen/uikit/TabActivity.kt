package com.ixvafen.uikit

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ixvafen.base.ui.base.KbxxBaseActivity
import com.ixvafen.kongbai.databinding.ActTabMainBinding
import com.ixvafen.uikit.fragment.ShopFragment

/**
 * The main tabs: one page per tab fragment in the pager. The bottom navigation shows only when
 * there is more than one page.
 */
class TabActivity : KbxxBaseActivity<ActTabMainBinding>() {

    private val pages: List<() -> Fragment> = listOf({ ShopFragment() })

    override fun getViewBinding(): ActTabMainBinding = ActTabMainBinding.inflate(layoutInflater)

    override fun initView() {
        super.initView()
        imVBinding.vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment = pages[position]()
        }
        imVBinding.bottomNavigation.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
    }
}
