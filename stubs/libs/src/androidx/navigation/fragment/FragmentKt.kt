// Stands in for androidx.navigation:navigation-fragment-ktx (Fragment.findNavController), not served here.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
