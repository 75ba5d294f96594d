/*
 * Hosts the app's main screen: three pages (channels, football, movies) in a ViewPager2, mirrored
 * by a bottom navigation bar. On create it needs init data from memory or the on-disk cache;
 * without it the activity goes back to the splash screen and finishes. The nav listener moves the
 * pager, and the page callback checks the matching nav item, so each control keeps the other in
 * sync. The account button logs out and restarts at splash, or opens login, and its label is
 * refreshed on create and on every resume.
 */
package com.hd88.app

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.hd88.app.api.ApiClient
import com.hd88.app.data.InitDataCache
import com.hd88.app.databinding.ActivityMainBinding
import com.hd88.app.ui.UiHelper

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private val api by lazy { ApiClient.get(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // Load initData
        val initData = AppData.initData ?: InitDataCache.load(this)
        // The screen cannot be built without init data, so it hands off to SplashActivity and
        // returns before any view wiring.
        if (initData == null) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }
        // Written back so data loaded from the cache is also kept in memory.
        AppData.initData = initData

        if (AppData.isOfflineMode) {
            Snackbar.make(
                binding.root, R.string.offline_mode_hint,
                Snackbar.LENGTH_LONG
            ).show()
        }

        // ViewPager
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 3
            // Position 0 is channels, 1 is football, and anything else is movies; the two nav
            // mappings below must use the same order.
            override fun createFragment(position: Int) = when (position) {
                0 -> ChannelsFragment.newInstance()
                1 -> FootballFragment.newInstance()
                else -> MoviesFragment.newInstance()
            }
        }
        binding.viewPager.isUserInputEnabled = true
        binding.viewPager.offscreenPageLimit = 1
        UiHelper.setupViewPagerTransition(binding.viewPager)

        // Bottom Nav sync
        binding.bottomNav.setOnItemSelectedListener {
            // Unknown item ids fall back to page 0.
            val pos = when (it.itemId) {
                R.id.nav_tv -> 0
                R.id.nav_football -> 1
                R.id.nav_movies -> 2
                else -> 0
            }
            binding.viewPager.setCurrentItem(pos)
            true
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val itemId = when (position) {
                    0 -> R.id.nav_tv
                    1 -> R.id.nav_football
                    else -> R.id.nav_movies
                }
                binding.bottomNav.menu.findItem(itemId)?.isChecked = true
            }
        })

        // Account button
        binding.btnAccount.setOnClickListener {
            if (api.isLoggedIn) {
                api.logoutRemote()
                // Clearing the in-memory data means the next onCreate must load it again.
                AppData.initData = null
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        // Returning true consumes the long press, so no click follows it.
        binding.btnAccount.setOnLongClickListener {
            SplashActivity.checkUpdateManual(this)
            true
        }

        updateAccountButton()
    }

    override fun onResume() {
        super.onResume()
        updateAccountButton()
        // Runs on every resume, including the first one right after onCreate.
        SplashActivity.checkUpdateAuto(this)
    }

    private fun updateAccountButton() {
        if (api.isLoggedIn) {
            // A logged-in user with no name sees the logout text instead.
            binding.btnAccount.text = api.loginName ?: getString(R.string.logout)
            binding.btnAccount.setIconResource(R.drawable.ic_person)
        } else {
            binding.btnAccount.text = getString(R.string.login)
            binding.btnAccount.setIconResource(R.drawable.ic_person)
        }
    }
}
