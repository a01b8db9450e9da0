package app.core.common.display

/** dp to pixel conversion under its other name: app.files.DensityUtils does it. */
typealias DisplayUtils = app.files.DensityUtils
