package com.jalnemex.tonetap

import android.content.Intent
import android.widget.Button
import com.jalnemex.tonetap.presentation.activity.HomeActivity
import com.jalnemex.tonetap.presentation.activity.ViewAllActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    @Test
    fun homeOpensEachProductList() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.jalnemex.tonetap", HomeActivity::class.java.name)
        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        home.findViewById<Button>(R.id.btnNew).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(ViewAllActivity::class.java.name, started.component!!.className)
        assertEquals("New", started.getStringExtra("type"))
        assertEquals("New", started.getStringExtra("heading"))
    }
}
