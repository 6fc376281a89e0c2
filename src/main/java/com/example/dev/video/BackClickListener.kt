/*
 * Returns from the slow-motion screen when clicked by asking the hosting BaseActivity to pop the
 * current fragment.
 */
package com.example.dev.video

import android.view.View
import com.example.dev.activities.BaseActivity

class BackClickListener(private val fragment: SloMoFragment) : View.OnClickListener {
	override fun onClick(view: View?) {
		(fragment.activity as BaseActivity).popFragment()
	}
}
