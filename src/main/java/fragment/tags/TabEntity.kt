package fragment.tags

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 标签页的一项：标题和选中/未选中图标（0 表示无图标）。
 */
class TabEntity(val title: String?, val selectedIcon: Int, val unselectedIcon: Int) : CustomTabEntity
