/* The views of login_phone_activity, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.login_phone_activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.talbevia.live.R

val Activity.etUserId: EditText get() = findViewById(R.id.etUserId)
val Activity.etPassWord: EditText get() = findViewById(R.id.etPassWord)
val Activity.btn_login: Button get() = findViewById(R.id.btn_login)
val Activity.btn_forgetPwd: View get() = findViewById(R.id.btn_forgetPwd)
