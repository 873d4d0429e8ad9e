/*
 * Receives the updated TMMemberInfo on success, or a failure message.
 */
package com.alnovex.emvenue.holder;

import com.alnovex.emvenue.model.TMMemberInfo;

public interface EmkitTMMemberNotifier {
    void onMemberUpdateSuccess(TMMemberInfo tmMemberInfo);

    void onMemberUpdateFailure(String message);
}
