/* The views of activity_fangroup, as the retired Kotlin synthetic-views plugin generated them. */
package kotlinx.android.synthetic.main.activity_fangroup

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.module_fangroup.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.recycleview_fansmodel: RecyclerView get() = findViewById(R.id.recycleview_fansmodel)
val Activity.smart: SmartRefreshLayout get() = findViewById(R.id.smart)
val Activity.llNoData: LinearLayout get() = findViewById(R.id.llNoData)
