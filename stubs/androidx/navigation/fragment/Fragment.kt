// Stand-in for navigation-fragment-ktx 2.3.5 (not served; navigation-fragment itself is): its one
// extension the project calls, Fragment.findNavController().
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
