/*
 * Runs one scheduled update check each time the service is started, then stops itself.
 * onStartCommand creates a single CheckUpdateThread, which opens the shared NetworkService
 * connection in its constructor. The thread's run waits a random delay and checks the current hour
 * against a noon and an evening window. If the window has not already been used today, it records
 * today's date and sends a check request. The reply reaches the Handler, which may post an update
 * notification and then calls stopSelf. onDestroy clears isRunning, interrupts and joins the
 * thread, and then terminates the NetworkService.
 */
package sdk.com.android.Update.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import sdk.com.android.Update.data.UpdatePrefUtils;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.net.NetworkFactoty;
import sdk.com.android.net.NetworkService;
import sdk.com.android.net.exception.NetworkException;

public class CheckUpdateService extends Service
{
    public String TAG = "CheckUpdateService";
    /**
     * Cleared only by onDestroy. run checks it before the delay and again after an interrupt, so
     * an interrupted thread can tell a shutdown apart from a stray interrupt.
     */
    private boolean isRunning = true;
    
    private NetworkService mNetworkService = null;
    /**
     * Never set back to null, so every later start command on the same service instance leaves the
     * existing thread alone.
     */
    private CheckUpdateThread mCheckUpdateThread = null;

    @Override
    public IBinder onBind(Intent arg0)
    {
        // The service is only ever started, never bound.
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.e(TAG, "onstart!!");
        if (mCheckUpdateThread == null)
        {
            // isRunning must be true before start(), because run reads it first thing.
            isRunning = true;
            mCheckUpdateThread = new CheckUpdateThread();
            mCheckUpdateThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.e(TAG, "destroy check update service!");
        // Set before the interrupt so that the woken thread sees false in its catch block and
        // returns without sending a request.
        isRunning = false;
        if (mCheckUpdateThread != null && mCheckUpdateThread.isAlive())
        {
            try
            {
                mCheckUpdateThread.interrupt();
                // Waits for run to finish before the NetworkService is terminated below, because
                // the thread may still be using it.
                mCheckUpdateThread.join();
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
        }

        if (mNetworkService != null)
        {
            mNetworkService.terminate();
            mNetworkService = null;
        }
    }
    
    class CheckUpdateThread extends Thread
    {
        private Handler mHandler;
        private UpdateUtils mUpdateUtils = UpdateUtils.getInstance(CheckUpdateService.this);

        public CheckUpdateThread()
        {
            // Runs on the thread that calls onStartCommand. A failed connection is only printed,
            // so run still proceeds with this non-null service.
            mNetworkService = NetworkFactoty.getNetManager(1);
            mNetworkService.setNetworkAddr(mUpdateUtils.getUpdateNetworkAddr());
            try
            {
                mNetworkService.establishConnection();
            }
            catch (NetworkException e)
            {
                e.printStackTrace();
            }
            // The Handler is built in the constructor rather than in run, so it binds to the
            // Looper of the onStartCommand thread, and the reply is handled there instead of on
            // this worker.
            mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // Only a message with what 1 carries the Bundle with the response. Only the
                    // first FileLocationInfoExt in the response is consulted.
                    if (msg.what == 1)
                    {
                        Bundle bd = (Bundle) msg.obj;
                        GetUpdateModResp resp = (GetUpdateModResp)bd.
                                getSerializable("update_bundle_update_apk_info");

                        // Any update policy other than 3 leads to a notification, but only if the
                        // package named by getIdentify has a launch intent. An uninstalled package
                        // yields null and is skipped.
                        if (((FileLocationInfoExt)resp.getFileLocationInfos().get(0)).getUpdatePolicy() != 3)
                        {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(
                                    ((FileLocationInfoExt)resp.getFileLocationInfos().get(0)).getIdentify());
                            if (intent != null)
                            {
                                intent.putExtra("update_bundle_update_apk_info", resp);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mUpdateUtils.createUpdateServiceNotify(resp, intent);
                            }
                        }
                    }
                    // Every reply, whether or not it is used, ends the service.
                    CheckUpdateService.this.stopSelf();
                }
            };
        }

        @Override
        public void run()
        {
            if (mNetworkService != null && isRunning)
            {
                // Random delay from 0 to 59,999 ms before checking.
                long time = new Random().nextInt(60000);
                Log.e(TAG, "time:  " + time);
                try
                {
                    sleep(time);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    if (!isRunning)
                    {
                        return;
                    }
                }
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(System.currentTimeMillis());
                String noon = UpdatePrefUtils.getUpdateCRCNoon(getApplicationContext());
                String night = UpdatePrefUtils.getUpdateCRCNight(getApplicationContext());
                // The noon window covers hours 10 to 13 and the evening window covers hours 19 to
                // 21. Storing today's date, for example "2024-05-03", limits each window to one
                // request per day.
                if (!noon.equals(date) && c.get(Calendar.HOUR_OF_DAY) >= 10 && c.get(Calendar.HOUR_OF_DAY) < 14)
                {
                    Log.e(TAG, "noon:sendUpdate!!");
                    UpdatePrefUtils.setUpdateCRCNoon(getApplicationContext(), date);
                    // The service is not stopped here. The Handler calls stopSelf once the reply
                    // arrives.
                    mUpdateUtils.sendCheckApkUpdate(mHandler);
                }
                else if (!night.equals(date) && c.get(Calendar.HOUR_OF_DAY) >= 19 && c.get(Calendar.HOUR_OF_DAY) < 22)
                {
                    Log.e(TAG, "night:sendUpdate!!");
                    UpdatePrefUtils.setUpdateCRCNight(getApplicationContext(), date);
                    mUpdateUtils.sendCheckApkUpdate(mHandler);
                }
                else
                {
                    // Called outside both windows, or when both of today's windows are already
                    // used.
                    CheckUpdateService.this.stopSelf();
                }
            }
            else
            {
                CheckUpdateService.this.stopSelf();
            }
        }
    }
}
