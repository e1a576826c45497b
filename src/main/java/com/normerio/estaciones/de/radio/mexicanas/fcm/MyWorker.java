/*
 * Background job that WorkManager runs for the messaging service's scheduleSync; doWork reports
 * success at once, so the job ends without a retry.
 */
package com.normerio.estaciones.de.radio.mexicanas.fcm;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        return ListenableWorker.Result.success();
    }
}
