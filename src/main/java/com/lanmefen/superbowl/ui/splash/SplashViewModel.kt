/*
 * Empty ViewModel that SplashFragment obtains; it holds no state or logic.
 */
package com.lanmefen.superbowl.ui.splash

import androidx.lifecycle.ViewModel

class SplashViewModel :  ViewModel()  {
}
