/*
 * Turns the asynchronous init into a blocking step of a WorkManager worker, which runs off the
 * main thread. A CountDownLatch of one waits for either callback, and a one-element array carries
 * the outcome out of the anonymous notifier. A fresh config ends the run at once with success; a
 * failed or unfinished init returns retry, so WorkManager runs the job again.
 */
package com.alnovex.emkitmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.alnovex.emkitmanager.utils.EmkitUtility;
import com.alnovex.initv2.EmkitInitMaster;
import com.alnovex.initv2.core.InitConfig;
import com.alnovex.initv2.holder.EmkitInternalInitNotifier;
import com.alnovex.venueidentity.utils.IdentityUtility;
import com.lanmefen.utils.logs.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The periodic sync that EmkitMaster.startSchedulingJobs schedules: once the init config is more
 * than 24 hours old, the SDK is initialized again with the signed-in identity, as EmkitMaster's
 * heartbeat does at start.
 */
public class EmkitSyncJob extends Worker {

    public EmkitSyncJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Long initReceivedTime = InitConfig.buildInitCore(context).getInitReceivedTime();
        // A difference of exactly 24 still counts as fresh; only a larger one leads to a new init.
        if (EmkitUtility.getInstance(context).getLastInitDiff(initReceivedTime) <= 24) {
            return Result.success();
        }
        final CountDownLatch done = new CountDownLatch(1);
        // An array because the anonymous class can only capture effectively final locals; the
        // success callback sets its element.
        final boolean[] success = {false};
        EmkitInitMaster.getInstance(context).initEmkit(IdentityUtility.getInstance(context).getIdentityGUID(), new EmkitInternalInitNotifier() {
            @Override
            public void emkitInitSuccess() {
                success[0] = true;
                done.countDown();
            }

            @Override
            public void emkitInitFailure() {
                done.countDown();
            }
        });
        try {
            // Waits at most 60 seconds; if no callback has run by then, success[0] is still false
            // and the job asks for a retry.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
        Logger.i("EmkitSyncJob", "Re-init " + (success[0] ? "done" : "failed"));
        return success[0] ? Result.success() : Result.retry();
    }
}
