/*
 * Robolectric tests of UserInfoEditActivity, the profile editor. launch stores a seeded account's
 * login, builds the screen and waits until the view model holds the home-page data the form is
 * filled from. account and profile read account 10001's records on the server, which the asserts
 * compare with what a save sent. withText searches a dialog's views for a button by its text.
 * submitAndWait taps save and waits for the success toast. The tests cover form filling and
 * nickname validation, the birthday and sex pickers, an expired login and the avatar flow.
 */
package com.galmeto.moudule.user.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.ImagePemissionDialog
import com.galmeto.base.helper.UserInfoManager
import com.talbevia.live.AppTest
import com.talbevia.live.R
import kotlinx.android.synthetic.main.activity_user_info_edit.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UserInfoEditActivityTest : AppTest() {

    private fun launch(uid: Int = 10001): UserInfoEditActivity {
        login(uid)
        val activity = Robolectric.buildActivity(UserInfoEditActivity::class.java).setup().get()
        // Until the home-page data arrives the form is not fully filled, so the asserts would race
        // it.
        until { activity.viewModel.userHomePageData().value != null }
        return activity
    }

    private fun account() = server.account(10001)

    private fun profile() = server.data.getAsJsonObject("profiles").getAsJsonObject("10001")

    /**
     * Depth-first search, returning the first TextView whose text matches, or null when there is
     * none.
     */
    private fun View.withText(text: String): View? = if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).withText(text) } }

    private fun submitAndWait(activity: UserInfoEditActivity) {
        activity.btOk.performClick()
        until { ShadowToast.getTextOfLatestToast() == "保存成功" }
    }

    @Test
    fun formFromStoredUserAndHomePageSubmitsChangedAndStoredFields() {
        val activity = launch()
        assertEquals("小鹿", activity.etName.text.toString())
        assertEquals("女", activity.spinnerSex.text.toString())
        assertEquals("1998-03-21", activity.spinerBirthday.text.toString())
        assertEquals("白羊座", activity.spinnerConstellation.text.toString())
        // Account 10001 has no avatar under review, so the review tag is hidden and save stays
        // disabled until a field changes.
        assertEquals(View.GONE, activity.tvCheck.visibility)
        assertFalse(activity.btOk.isEnabled)
        activity.etName.setText("")
        assertFalse(activity.btOk.isEnabled)
        // Any change enables save, even a nickname with "!", which is rejected with a toast when
        // save is tapped.
        activity.etName.setText("小鹿!")
        assertTrue(activity.btOk.isEnabled)
        activity.btOk.performClick()
        assertEquals("昵称只能使用字母数字中文", ShadowToast.getTextOfLatestToast())
        // Nothing is polled for, so a fixed wait shows that the rejected nickname never reached
        // the server.
        Thread.sleep(300)
        idle()
        assertEquals("小鹿", account()["nickname"].asString)
        activity.etName.setText("小鹿二号")
        submitAndWait(activity)
        assertEquals("小鹿二号", account()["nickname"].asString)
        // The unchanged sex, sign and birthday are sent along with the new nickname, and the
        // birthday is stored under "age".
        assertEquals("2", account()["sex"].asString)
        assertEquals("爱唱歌的主播", account()["sign"].asString)
        assertEquals("1998-03-21", profile()["age"].asString)
        // A successful save also updates the locally stored user.
        assertEquals("小鹿二号", UserInfoManager.getUserInfo()!!.nickname)
    }

    @Test
    fun birthdayPickerAndSexSpinnerAreSent() {
        val activity = launch()
        activity.spinerBirthday.performClick()
        // Confirming the date picker unchanged gives 2000-01-01, and the star sign follows from
        // that date.
        ShadowDialog.getLatestDialog().window!!.decorView.withText("确定")!!.performClick()
        assertEquals("2000-01-01", activity.spinerBirthday.text.toString())
        assertEquals("摩羯座", activity.spinnerConstellation.text.toString())
        assertTrue(activity.btOk.isEnabled)
        activity.spinnerSex.performClick()
        // The first entry of the sex popup gives the value that is sent as "1".
        shadowOf(RuntimeEnvironment.getApplication()).latestListPopupWindow.performItemClick(0)
        assertEquals("男", activity.spinnerSex.text.toString())
        submitAndWait(activity)
        assertEquals("1", account()["sex"].asString)
        assertEquals("2000-01-01", profile()["age"].asString)
        assertEquals("摩羯座", profile()["constellation"].asString)
        assertEquals("1", UserInfoManager.getUserInfo()!!.sex)
    }

    @Test
    fun expiredLoginShowsTheServersMessage() {
        val activity = launch()
        // Swapping the stored token for "old" makes the server reject the save with its own expiry
        // message.
        UserInfoManager.updateLoginModel(UserInfoManager.getLoginModel()!!.apply { token = "old" })
        activity.etSign.setText("新签名")
        activity.btOk.performClick()
        until { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        // The failed save leaves the stored sign unchanged.
        assertEquals("爱唱歌的主播", UserInfoManager.getUserInfo()!!.sign)
    }

    @Test
    fun avatarTipInReviewPermissionDialogThenPickAndUpload() {
        // Account 10002 has an avatar under review: the tag is shown, and tapping the avatar only
        // opens a tip dialog.
        val reviewing = launch(10002)
        assertEquals(View.VISIBLE, reviewing.tvCheck.visibility)
        reviewing.ivEditAvatar.performClick()
        idle()
        assertTrue(reviewing.supportFragmentManager.fragments.single() is CommonTipDialog)

        val activity = launch()
        activity.ivEditAvatar.performClick()
        idle()
        val ask = activity.supportFragmentManager.fragments.single() as ImagePemissionDialog
        ask.requireView().findViewById<View>(R.id.tvTipSure).performClick()
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        // Confirming the permission dialog asks for camera and storage, in that order.
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked)
        // Once both permissions are granted, the same tap opens the content picker instead.
        activity.ivEditAvatar.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val picked = File(activity.cacheDir, "picked.png")
        // Writes a real 7x5 PNG, so the width checked below shows that the picked image reached
        // the avatar view.
        picked.outputStream().use { Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        until { activity.tvCheck.visibility == View.VISIBLE }
        assertEquals(7, (activity.ivEditAvatar.drawable as BitmapDrawable).bitmap.width)
        // After the upload the server marks the profile as under review, which turns the tag on.
        assertTrue(profile()["is_check"].asBoolean)
    }
}
