// SCAFFOLD: temporary, until com.alnovex.emvenue is in the build.
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmvenueScheduleInformation;
import java.util.ArrayList;

public interface EmvenueScheduleInfoNotifier {
    void EmvenueScheduleInfoSuccess(ArrayList<EmvenueScheduleInformation> list);
    void EmvenueScheduleInfoFailure();
}
