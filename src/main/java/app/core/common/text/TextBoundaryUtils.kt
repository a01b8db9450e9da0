package app.core.common.text

/**
 * Characters that end a clause in a text to be spoken: Chinese and ASCII punctuation and line
 * breaks. The cursor is moved back to just after the last of them.
 */
object TextBoundaryUtils {
    private const val BOUNDARIES = "，。？！；、,.?!;\n"

    @JvmStatic
    fun isBoundary(c: Char): Boolean = BOUNDARIES.indexOf(c) >= 0
}
