package com.talbevia.live

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.RuntimeEnvironment
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start: not a test, but the host's part of running the app under Robolectric. Starts the
 * API server stand-in, then the LAUNCHER activity (or -Dstart.screen, a class or a route), grants
 * what it asks for, follows every activity it opens, prints each screen's texts and saves it as
 * target/screens/NN-Name.png. -Dstart.user=UID stores that seeded account's login first;
 * -Dstart.steps="type:id=text;click:id;back" acts step by step on the view with that id, looked for
 * in the shown dialogs (the front one first) and then in the activity.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private var shot = 0
    private lateinit var current: Activity
    private var answered: Any? = null

    @Test
    fun start() {
        File("target/screens").mkdirs()
        System.getProperty("start.user")?.let { login(it.toInt()) }
        val screen = System.getProperty("start.screen")
        val intent = when {
            screen == null -> app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            screen.startsWith("/") -> Intent(app, ARouter.getInstance().findRoute(app, screen))
            else -> Intent(app, Class.forName(screen))
        }
        open(intent)
        System.getProperty("start.steps", "").split(";").filter { it.isNotBlank() }.forEach { step ->
            val (verb, arg) = (step.split(":", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "click" -> find(arg).performClick()
                "type" -> (find(arg.substringBefore("=")) as EditText).setText(arg.substringAfter("="))
                "back" -> current.onBackPressed()
            }
            settle()
        }
    }

    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    /** The view with this id in the shown dialogs, the front one first, or else in the activity. */
    private fun find(name: String): View = (ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed()
        .mapNotNull { it.window?.decorView } + current.window.decorView)
        .firstNotNullOfOrNull { it.findViewById<View>(id(name)) } ?: error("no shown view has the id $name")

    private fun open(intent: Intent) {
        current = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        settle()
    }

    /** Lets the screen work for a few seconds: grants permissions, follows new activities, records it. */
    private fun settle() {
        val end = System.currentTimeMillis() + System.getProperty("start.seconds", "4").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
            val asked = shadowOf(current).lastRequestedPermission
            if (asked != null && asked !== answered) {
                answered = asked
                shadowOf(app).grantPermissions(*asked.requestedPermissions)
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size))
            }
            val next = shadowOf(current).nextStartedActivity
            if (next?.component != null) {
                record()
                open(next)
                return
            }
        }
        record()
    }

    private fun record() {
        val name = current.javaClass.simpleName
        println("== screen ${++shot}: $name${if (current.isFinishing) " (finishing)" else ""}")
        draw(current.window.decorView, "%02d-%s".format(shot, name))
        printTexts(current.window.decorView)
        val dialogs = (current as? FragmentActivity)?.supportFragmentManager?.let { dialogsOf(it) } ?: emptyList()
        dialogs.forEach { dialog ->
            println("-- dialog ${dialog.javaClass.simpleName}")
            dialog.dialog?.window?.decorView?.let { draw(it, "%02d-%s-%s".format(shot, name, dialog.javaClass.simpleName)); printTexts(it) }
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && dialogs.none { d -> d.dialog == it } }?.window?.decorView?.let {
            println("-- dialog")
            draw(it, "%02d-%s-dialog".format(shot, name))
            printTexts(it)
        }
    }

    private fun dialogsOf(manager: FragmentManager): List<DialogFragment> = manager.fragments.flatMap {
        (if (it is DialogFragment && it.dialog?.isShowing == true) listOf(it) else emptyList()) + dialogsOf(it.childFragmentManager)
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text.toString().replace("\n", " ")}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    private fun draw(view: View, name: String) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
