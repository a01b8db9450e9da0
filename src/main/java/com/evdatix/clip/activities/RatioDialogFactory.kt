/*
 * Supplies a new ClipRatioDialog each time it is called.
 */
package com.evdatix.clip.activities

import app.clip.ClipRatioDialog

val RatioDialogFactory = { ClipRatioDialog() }
