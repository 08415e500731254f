/* The views of activity_splash, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.widget.ImageView
import com.talbevia.live.R
import com.talbevia.live.widght.CountDownView

val Activity.ivCover: ImageView get() = findViewById(R.id.ivCover)
val Activity.cdvTime: CountDownView get() = findViewById(R.id.cdvTime)
