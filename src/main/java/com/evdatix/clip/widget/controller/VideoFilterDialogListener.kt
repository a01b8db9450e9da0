/*
 * Adds no members of its own and relies on VideoFilterDialog.Callback's default members.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.clip.widget.dialog.VideoFilterDialog

internal class VideoFilterDialogListener : VideoFilterDialog.Callback
