/* The views of activity_user_info_edit, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.activity_user_info_edit

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.talbevia.live.R

/**
 * Each getter runs findViewById again on every read and caches nothing. A caller using one view
 * many times can keep it in a local, and every getter needs a content view containing that id to
 * have been set first.
 */
val Activity.ivEditAvatar: ImageView get() = findViewById(R.id.ivEditAvatar)
val Activity.tvCheck: TextView get() = findViewById(R.id.tvCheck)
val Activity.etName: EditText get() = findViewById(R.id.etName)
val Activity.spinnerSex: MaterialSpinner get() = findViewById(R.id.spinnerSex)
val Activity.spinerBirthday: MaterialSpinner get() = findViewById(R.id.spinerBirthday)
val Activity.spinnerConstellation: MaterialSpinner get() = findViewById(R.id.spinnerConstellation)
val Activity.etSign: EditText get() = findViewById(R.id.etSign)
val Activity.btOk: Button get() = findViewById(R.id.btOk)
