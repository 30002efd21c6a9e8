/*
 * Background job that succeeds when the device reports an active network and otherwise asks
 * WorkManager to retry later.
 */
package org.eclipse.paho.android.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.withTimeout

class NetworkConnectionWorker(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * 600,000 milliseconds, or ten minutes. If doWork runs longer, withTimeout throws
         * TimeoutCancellationException.
         */
        private const val TIMEOUT = (60 * 1000 * 10).toLong()
    }

    override suspend fun doWork(): Result = withTimeout(TIMEOUT) {
        val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network: Network? = connectivityManager.activeNetwork
        if (network != null) Result.success() else Result.retry()
    }
}
