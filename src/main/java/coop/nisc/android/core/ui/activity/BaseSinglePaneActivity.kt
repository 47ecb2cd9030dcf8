package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R

abstract class BaseSinglePaneActivity protected constructor(
        private val titleResourceId: Int = 0): BaseActivity() {

    var fragmentTag: String? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_singlepane_empty)

        // Only on a fresh start; after recreation the fragment manager restores the pane, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            setupFragment()
        }

        if (titleResourceId != 0) {
            setTitle(titleResourceId)
        }

    }

    protected fun setupFragment() {
        val f = onCreatePane()
        // Keeps arguments set by onCreatePane and adds the intent extras on top, so on a matching
        // key the extra wins.
        val args = if (f.arguments != null) {
            f.arguments!!
        }
        else {
            Bundle()
        }
        args.putAll(BaseActivity.intentToFragmentArguments(intent))
        f.arguments = args
        // Subclasses must call setFragmentTag before this runs for a custom tag to apply; null or
        // empty falls back to the shared tag.
        val tag = if (fragmentTag.isNullOrEmpty()) {
            FRAGMENT_TAG
        } else {
            fragmentTag
        }
        replaceFragment(R.id.root_container, f, tag, false)
    }

    protected abstract fun onCreatePane(): Fragment

    companion object {
        @JvmStatic
        val FRAGMENT_TAG = "fragment"
    }

}
