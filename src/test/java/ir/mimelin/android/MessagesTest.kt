/*
 * Runs Robolectric tests of messaging: the channel list on the main screen's messages tab, one
 * channel's messages, and the photo and video viewers reached from them. messagesTab signs in,
 * follows the landing screen to MainActivity, selects the messages tab on the bottom bar and waits
 * for both channels; channel builds on it by opening the "News" channel and waiting for its last
 * message. The tests check the screen's texts in their on-screen order, and read unread counts
 * from AppRun.server to see what opening a channel changed.
 */
package ir.mimelin.android

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.ui.fullscreenvideo.FullScreenVideoActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.messaging.channel.self.ChannelActivity
import ir.mimelin.android.ui.useful.activity.PhotoViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Messages: the channel list tab, a channel's messages, and the photo and video viewers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp")
class MessagesTest {
    companion object {
        /**
         * Runs once before this class's tests, so whatever reading AppRun.server sets up exists
         * before the first test.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /** A signed-in user's main screen, on the messages tab once its channels are shown. */
    private fun messagesTab(phone: String): MainActivity {
        AppRun.signIn(phone)
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        AppRun.idleUntil(millis = 500)
        // The cast inside let throws if no bottom bar is found; setting selectedItemId goes
        // through the bar's listener as a tap would.
        AppRun.allViews(main.window.decorView).firstOrNull { it is BottomNavigationView }.let { (it as BottomNavigationView).selectedItemId = R.id.nav_messages }
        // On failure the message lists every text on screen.
        assertTrue(AppRun.texts(main).toString(), AppRun.idleUntil({ AppRun.texts(main).containsAll(listOf("News", "Offers")) }))
        return main
    }

    private fun channel(phone: String): ChannelActivity {
        val main = messagesTab(phone)
        AppRun.clickText(main, "News")
        // The channel screen is the activity that the click on the "News" row started from main.
        val channel = AppRun.follow(main) as ChannelActivity
        assertTrue(AppRun.texts(channel).toString(), AppRun.idleUntil({ "How to pay" in AppRun.texts(channel) }))
        return channel
    }

    @Test
    fun theMessagesTabShowsTheChannelsWithTheirUnreadCounts() {
        val main = messagesTab("09120001701")
        AppRun.show(main, "messages-1-channels")
        val texts = AppRun.texts(main)
        // Each channel's row: title, description, then the user's unread count (3 news, 2 offers).
        assertEquals(listOf("News", "What's new", "3"), texts.subList(texts.indexOf("News"), texts.indexOf("News") + 3))
        assertEquals(listOf("Offers", "Discounts and offers", "2"), texts.subList(texts.indexOf("Offers"), texts.indexOf("Offers") + 3))
        // Only showing the list leaves the count at 3; reading the channel is what clears it.
        assertEquals(3, AppRun.server.unreadOf("09120001701", "news"))
    }

    @Test
    fun aChannelShowsItsMessagesInOrderAndMarksThemRead() {
        val channel = channel("09120001702")
        AppRun.show(channel, "messages-2-channel")
        val texts = AppRun.texts(channel)
        assertTrue("News" in texts)
        // indexOf gives -1 for a missing message, so the next check needs every message found and
        // their positions rising from top to bottom.
        val order = listOf("Welcome", "New bills", "How to pay").map { texts.indexOf(it) }
        assertTrue(texts.toString(), order.all { it >= 0 } && order == order.sorted())
        assertTrue("You can now pay gas bills." in texts)
        // Opening the news channel clears its unread count to 0, while offers keeps its 2.
        assertEquals(0, AppRun.server.unreadOf("09120001702", "news"))
        assertEquals(2, AppRun.server.unreadOf("09120001702", "offers"))
    }

    @Test
    fun aPhotoOpensThePhotoViewerAndAVideoTheVideoScreen() {
        val channel = channel("09120001703")
        // The channel screen is still open after starting the viewer, so its buttons can be
        // clicked again for the video.
        click(channel, R.id.messageBtn)
        val photo = AppRun.follow(channel) as PhotoViewerActivity
        AppRun.show(photo, "messages-3-photo")
        assertTrue(photo.getString(R.string.photo) in AppRun.texts(photo))
        // The viewer gets its image address through the param_url extra.
        assertTrue(photo.intent.getStringExtra("param_url")!!.endsWith("static/news-photo.png"))
        // The viewer loads the image from the server, and the request is seen there.
        assertTrue(AppRun.idleUntil({ AppRun.server.wasRequested("GET", "static/news-photo.png") }))

        click(channel, R.id.videoBtn)
        val video = AppRun.follow(channel) as FullScreenVideoActivity
        AppRun.show(video, "messages-4-video")
        assertTrue(video.getString(R.string.video) in AppRun.texts(video))
        assertTrue(video.intent.getStringExtra(FullScreenVideoActivity.VIDEO_URL)!!.endsWith("static/news-video.mp4"))
    }

    private fun click(a: Activity, id: Int) {
        // The first shown view with the id is taken, since list rows can reuse one id; the !!
        // throws if none is shown. The 200 ms idle lets the started activity be recorded.
        AppRun.allViews(a.window.decorView).firstOrNull { it.id == id && it.isShown }!!.performClick()
        AppRun.idleUntil(millis = 200)
    }

}
