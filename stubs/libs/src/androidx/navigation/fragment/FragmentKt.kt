// Stands in for navigation-fragment-ktx (Fragment.findNavController), which the offline build does not have.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
