/*
 * View model with no members, created for and scoped to SignInFragment.
 */
package com.lanmefen.superbowl.ui.sign_in

import androidx.lifecycle.ViewModel

class SignInViewModel : ViewModel() {

}
