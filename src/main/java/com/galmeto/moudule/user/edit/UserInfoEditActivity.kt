/*
 * Lets the signed-in user edit their profile: nickname, signature, gender, birthday, constellation
 * and avatar. Nickname, signature and gender come from UserInfoManager. Birthday and constellation
 * come from the home-page model that the view model delivers to observeLiveData. Five change flags
 * are updated by the text watcher, the gender spinner and the date picker, and refreshSubmitButton
 * turns them into btOk's enabled state. On submit, changed fields are sent as edited and unchanged
 * ones fall back to stored values; avatar changes upload right away through the view model.
 */
package com.galmeto.moudule.user.edit

import android.Manifest
import androidx.lifecycle.Observer
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.PermissionChecker
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import cn.qqtheme.framework.picker.DatePicker

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaredrummler.materialspinner.MaterialSpinner
import com.quararen.imageloader.ImageLoader
import com.quararen.imagepicker.ImagePickCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.ImagePemissionDialog
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_user_info_edit.*

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.regex.Pattern

@Route(path = "/userCenter/UserInfoEditActivity")
class UserInfoEditActivity : BaseActivity<UserInfoEditViewModel>() {

    /**
     * This and the next four flags each mean that the field differs from the stored value;
     * refreshSubmitButton enables btOk while any of them is true.
     */
    private var nameChanged = false

    private var signChanged = false

    private var ageChanged = false

    private var sexChanged = false

    private var constellationChanged = false

    /**
     * Filled from the LiveData in observeLiveData; it stays null until that first emission, so
     * comparisons against it and submit fallbacks see null or "" before then.
     */
    private var userHomePage: UserHomePageModel? = null


    override fun requestLayoutId(): Int {
        return R.layout.activity_user_info_edit
    }

    /**
     * Order matters: the spinner listener maps position 0 to sex "1" and any other position to
     * "2", and loadUserInfo maps back the same way.
     */
    private val genders = arrayListOf("男", "女")

    private val avatarPickHelper: PicPickHelper by lazy { PicPickHelper(this) }

    /**
     * Created on first access, which happens in setViewData when the dismiss listener is attached,
     * not only on the first birthday click.
     */
    private val datePicker by lazy {
        DatePicker(this).apply {
            val calendar = Calendar.getInstance()
            setTopLineColor(Color.parseColor("#ff4444"))
            setCancelTextColor(Color.parseColor("#FD9A9A"))
            setSubmitTextColor(Color.parseColor("#ff4444"))
            setTitleTextColor(Color.parseColor("#5b5b5b"))
            setTextColor(Color.parseColor("#ff4444"))
            setLabelTextColor(Color.parseColor("#9b9b9b"))
            setCycleDisable(true)
            setTopLineVisible(true)
            setTopPadding(ScreenUtils.dip2px(this@UserInfoEditActivity, 5f))
            // Calendar months are zero-based, so one is added to match the picker's 1–12 months.
            setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))
            setRangeStart(1900, 1, 1)
            setRangeEnd(2000, 1, 1)
            setCanceledOnTouchOutside(false)
            // replaced by the pick listener set further below
            setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String?, month: String?, day: String?) {
                    Toast.makeText(
                        this@UserInfoEditActivity,
                        "$year-$month-$day",
                        Toast.LENGTH_SHORT
                    ).show()

                }
            })
            setOnWheelListener(DatePickerWheelListener(this))

            // Only this listener takes effect. Picking 1995, 03, 07 gives "1995-03-07", which is
            // compared with the home-page age string. The constellation is recomputed and flagged
            // changed on every pick, even when the date is the same.
            setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
                override fun onDatePicked(year: String, month: String, day: String) {
                    val age = "$year-$month-$day"
                    spinerBirthday.setText(age)
                    ageChanged = age != userHomePage?.age
                    spinnerConstellation.setText(getConstellationStr(month, day))
                    constellationChanged = true
                    refreshSubmitButton()
                }

            })

        }

    }

    /**
     * Shared by etName and etSign, so every edit to either one recomputes both flags.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val name = etName.text.toString()
            val signature = etSign.text.toString()
            // An emptied field counts as unchanged, so clearing the nickname or signature alone
            // never enables submit.
            nameChanged = if (!TextUtils.isEmpty(name)) {
                name != UserInfoManager.getUserInfo()?.nickname
            } else false
            signChanged = if (!TextUtils.isEmpty(signature)) {
                signature != UserInfoManager.getUserInfo()?.sign
            } else false
            refreshSubmitButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }

    override fun observeLiveData() {
        viewModel.userHomePageData().observe(this, Observer {
            // Null emissions are ignored and leave the previous model in place.
            it?.let {
                this@UserInfoEditActivity.userHomePage = it
                if (!TextUtils.isEmpty(it.constellation)) {
                    spinnerConstellation.setTextColor(Color.parseColor("#5b5b5b"))
                    spinnerConstellation.text = it.constellation
                }
                if (!TextUtils.isEmpty(it.age)) {
                    spinerBirthday.setTextColor(Color.parseColor("#5b5b5b"))
                    spinerBirthday.text =
                            it.age
                    // A birth string such as "1995-03-07" splits into three parts, and the
                    // constellation computed from month "03" and day "07" then overwrites the
                    // server's constellation text set just above.
                    val birth = it.age.split("-")
                    if (birth.size == 3) {
                        spinnerConstellation.text = getConstellationStr(birth[1], birth[2])
                    }
                }
                // The pending-check label shows only when this model is the signed-in user's own
                // page and is_check is set; the avatar click handler reads this visibility.
                if (it.uid == UserInfoManager.getUserId()) {
                    if (it.is_check) {
                        tvCheck.visibility = View.VISIBLE
                    } else {
                        tvCheck.visibility = View.GONE
                    }
                } else {
                    tvCheck.visibility = View.GONE
                }
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("编辑资料")
        spinnerSex.setItems(genders)
        spinnerSex.setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        spinerBirthday.setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        spinnerConstellation.setBackgroundResource(R.drawable.bg_input_f9f9f9_6radius)
        // The listener receives the position; genders[position] picks the label that decides the
        // sex code.
        spinnerSex.setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any> { view, position, id, item ->
            val selectGender = if (genders[position] == "男") "1" else "2"
            sexChanged = selectGender != UserInfoManager.getUserInfo()?.sex
            refreshSubmitButton()
        })
        // Tapping the birthday field toggles the picker instead of opening a second one.
        spinerBirthday.setOnClickListener {
            if (datePicker.isShowing()) {
                datePicker.dismiss()
            } else {
                datePicker.show()
            }

        }
        // Collapses the birthday spinner's expanded state whenever the picker closes, including
        // after a pick.
        datePicker.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                spinerBirthday.collapse()
            }
        })
        // The watchers are attached before loadUserInfo fills the fields, so its setText calls run
        // afterTextChanged. The values then equal the stored ones, leaving both flags false.
        etName.addTextChangedListener(textWatcher)
        etSign.addTextChangedListener(textWatcher)
        ivEditAvatar.setOnClickListener {

            // While the label is visible, the tip dialog is shown and no picking starts.
            if (tvCheck.visibility == View.VISIBLE) {
                CommonTipDialog
                        .TipBuild()
                        .setContent(getString(R.string.tip_avatar_ischeck))
                        .isNeedCancelBtn(false)
                        .build()
                        .show(supportFM)
            } else {
                // Picking starts only when both camera and external-storage write permissions are
                // already granted; otherwise the permission dialog is shown and nothing is
                // requested here.
                if (PermissionChecker.checkSelfPermission(
                                this@UserInfoEditActivity,
                                Manifest.permission.CAMERA
                        )
                        == PermissionChecker.PERMISSION_GRANTED &&
                        PermissionChecker.checkSelfPermission(
                                this@UserInfoEditActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PermissionChecker.PERMISSION_GRANTED
                ) {
                    avatarPickHelper.pickImage(Size.Cover, object : ImagePickCallback {
                        override fun onImagePicked(picPath: String?) {
                            picPath?.let {
                                // loadBitmap may return null if the file cannot be opened. The
                                // default drawable is set first, so a null bitmap does not leave
                                // the old avatar showing.
                                val bitmap = loadBitmap(picPath)
                                ivEditAvatar.setImageResource(R.drawable.default_circle_small)
                                ivEditAvatar.setImageBitmap(bitmap)
                                // The upload starts straight away and is separate from the btOk
                                // submit.
                                viewModel.uploadAvatar(picPath)

                            }
                        }

                    })

                } else {
                    ImagePemissionDialog().show(supportFragmentManager)
                }
            }

        }
        // The nickname rule is checked on the text as typed, even when the nickname is unchanged.
        btOk.setOnClickListener {
            if (checkNickname(etName.text.toString())) {
                viewModel.updateUserInfo(
                        if (nameChanged) etName.text.toString() else
                            UserInfoManager.getUserInfo()?.nickname ?: "",
                        if (ageChanged) spinerBirthday.text.toString() else userHomePage?.age
                        ?: "",
                        if (signChanged) etSign.text.toString() else UserInfoManager.getUserInfo()?.sign
                        ?: "",
                        if (sexChanged) spinnerSex.text.toString() else userHomePage?.sex ?: "",
                        if (constellationChanged) spinnerConstellation.text.toString() else userHomePage?.constellation
                        ?: ""
                )
            }
        }
        // Local user info fills the fields right away; the home-page request then fills birthday
        // and constellation when it returns.
        loadUserInfo()
        viewModel.loadUserHomePage(UserInfoManager.getUserId())
    }

    private fun refreshSubmitButton() {
        btOk.isEnabled = nameChanged ||
                signChanged ||
                ageChanged ||
                sexChanged ||
                constellationChanged
    }

    /**
     * The birthday hint is set even when no user info is stored; any other sex code is shown as
     * the first gender.
     */
    private fun loadUserInfo() {
        spinerBirthday.hint = getString(R.string.birthday)
        val info = UserInfoManager.getUserInfo()
        info?.let {
            ImageLoader.with(this)
                    .placeholder(R.drawable.profile_btn_upload_photo_n)
                    .error(R.drawable.profile_btn_upload_photo_n)
                    .load(info.avatar)
                    .into(ivEditAvatar)
            etName.setText(info.nickname)
            spinnerSex.setTextColor(Color.parseColor("#5b5b5b"))
            spinnerSex.text = when (info.sex) {
                "1" -> "男"
                "2" -> "女"
                else -> "男"
            }
            etSign.setText(info.sign)
        }
    }

    /**
     * Only a missing file is caught and yields null; `use` closes the stream whether decoding
     * succeeds or throws.
     */
    private fun loadBitmap(picPath: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = FileInputStream(picPath).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * The pattern is a single character class of ASCII and full-width punctuation, and find()
     * rejects on any one match: "abc" passes, "abc!" or "abc，" fails and shows the toast.
     */
    fun checkNickname(msg: String): Boolean {
        val regEx = "[`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
        if (Pattern.compile(regEx).matcher(msg).find()) {
            ToastUtil.show(this@UserInfoEditActivity, "昵称只能使用字母数字中文")
            return false
        }
        return true
    }
}
