/*
 * Stand-in for the one extension of navigation-fragment-ktx (not served) that the app imports,
 * over the served navigation-fragment.
 */
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
