package launcher

import android.telephony.TelephonyManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTelephonyManager

/** The host's phone: without a SIM, Android names no operator (""), where Robolectric answers null. */
@Implements(TelephonyManager::class)
class HostTelephony : ShadowTelephonyManager() {
    @Implementation
    override fun getNetworkOperatorName(): String = super.getNetworkOperatorName() ?: ""

    @Implementation
    override fun getSimOperatorName(): String = super.getSimOperatorName() ?: ""
}
