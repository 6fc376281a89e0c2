/*
 * Handles cancel on FinalVideoFragment by setting BaseActivity.serviceActive, clearing
 * FFMPEGService.running, then calling the activity's popAllFragments.
 */
package com.example.dev.video

import android.view.View
import com.example.dev.activities.BaseActivity
import com.example.dev.service.FFMPEGService

class CancelClickListener(private val fragment: FinalVideoFragment) : View.OnClickListener {
	override fun onClick(view: View?) {
		BaseActivity.serviceActive = true
		FFMPEGService.running = false
		(fragment.activity as BaseActivity).popAllFragments()
	}
}
