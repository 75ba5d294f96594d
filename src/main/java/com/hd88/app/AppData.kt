package com.hd88.app

import com.hd88.app.model.InitData

/** Bộ nhớ tạm dùng chung trong một phiên chạy (init tải từ đâu cũng ghi vào đây). */
object AppData {
    /**
     * Null means nothing loaded yet; readers fall back to empty.
     */
    var initData: InitData? = null

    var isOfflineMode: Boolean = false
}
