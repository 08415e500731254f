/* The views of fragment_goal, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.fragment_goal

import androidx.fragment.app.Fragment
import com.example.module_fangroup.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.smartRefreshLayout_fans: SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout_fans)
