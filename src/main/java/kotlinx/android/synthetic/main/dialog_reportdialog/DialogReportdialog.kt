/* The views of dialog_reportdialog, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.dialog_reportdialog

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R

/**
 * Each getter goes through requireView, so reading one before the fragment's view exists, or after
 * it is destroyed, throws IllegalStateException.
 */
val Fragment.imgBack: View get() = requireView().findViewById(R.id.imgBack)
val Fragment.imgGou: ImageView get() = requireView().findViewById(R.id.imgGou)
/**
 * lll is typed as a plain View, so callers get only View members such as performClick.
 */
val Fragment.lll: View get() = requireView().findViewById(R.id.lll)
val Fragment.tvSubmit: TextView get() = requireView().findViewById(R.id.tvSubmit)
val Fragment.edContent: EditText get() = requireView().findViewById(R.id.edContent)
val Fragment.rv: RecyclerView get() = requireView().findViewById(R.id.rv)
