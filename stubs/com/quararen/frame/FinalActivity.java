/* Stand-in for the maker's frame library: the root activity type, a FragmentActivity. */
package com.quararen.frame;

import androidx.fragment.app.FragmentActivity;

public class FinalActivity extends FragmentActivity {
}
