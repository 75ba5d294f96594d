/*
 * At process start, sets up the HTTP clients and fills AppData.initData from InitDataCache before
 * any screen reads it.
 */
package com.hd88.app

import android.app.Application
import com.hd88.app.data.InitDataCache
import com.hd88.app.network.HttpClients

class Hd88Application : Application() {
    override fun onCreate() {
        super.onCreate()
        HttpClients.init(this)
        AppData.initData = InitDataCache.load(this)
    }
}
