package fragment.tags

/** One tab of a tag strip: its title and its icons for the selected and plain state (0 for none). */
class TabEntity(val title: String, val selectedIcon: Int, val unselectedIcon: Int) : k.f.a.a.a
