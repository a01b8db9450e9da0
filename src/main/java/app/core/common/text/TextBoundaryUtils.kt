package app.core.common.text

/** Where a spoken clause ends: at punctuation that closes a clause or a sentence, or a line break. */
object TextBoundaryUtils {
    private const val BOUNDARIES = "，。？！；：、,.?!;:\n"

    @JvmStatic
    fun isBoundary(c: Char): Boolean = BOUNDARIES.indexOf(c) >= 0
}
