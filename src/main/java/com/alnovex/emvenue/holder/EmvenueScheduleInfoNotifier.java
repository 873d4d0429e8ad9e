/*
 * Receives the list of EmvenueScheduleInformation entries on success, or a failure that carries no
 * detail.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.EmvenueScheduleInformation;

import java.util.ArrayList;

public interface EmvenueScheduleInfoNotifier {
    void EmvenueScheduleInfoSuccess(ArrayList<EmvenueScheduleInformation> emvenueScheduleInformationList);

    void EmvenueScheduleInfoFailure();
}
