/*
 * Builds a short history of network-quality samples from cumulative traffic counters. Each
 * collectUserStat call turns the change in counters since the previous call into a loss ratio and
 * reads the signal level from Wi-Fi or the registered cell. It then queues a timestamped sample.
 * getUserStat removes the oldest sample, so producer and consumer share one queue of at most five
 * entries plus the previous-counter fields.
 */
package in.privivik.litestar.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import in.privivik.litestar.common.Utility;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class UserStatManager {

    private static UserStatManager mInstance = null;
    /**
     * Counters from the previous call, the baseline for the next loss ratio.
     */
    private long lastTotal;
    private long lastLost;
    private Context mContext = null;
    /**
     * Oldest sample at the head; bounded to five by collectUserStat and drained by getUserStat.
     */
    private Queue<QueueElement> mQueue;



    private UserStatManager(Context context) {

        mContext = context;
        mQueue = new LinkedList<QueueElement>();
        // Since initially TrafficStats.gettotal and lost return 0,
        // following steps assume default values = 0.
        lastTotal = 0;
        lastLost = 0;
    }

    /**
     * Later contexts are ignored once the instance exists; the first one is held and used for
     * every sample.
     */
    public static synchronized UserStatManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new UserStatManager(context);
        }
        return mInstance;
    }

    // User Stat Manager public methods
    public void collectUserStat(long[] stats) {

        // Since elements in queue are removed and used when used by Diagnostics Engine, this may not get a chance to clean up.
        // Keep at most 5 samples.
        if (mQueue.size() == 5) {
            // Dropping the head before adding keeps the five newest samples; with six calls and no
            // reads, the first sample is lost.
            mQueue.remove();
        }

        long time = Utility.getCurrentTime();
        // Loss ratio: the change in lost over the change in total since the last sample
        float packetLoss = (float) (stats[1] - lastLost) / (stats[0] - lastTotal);
        // Following step for default values.
        if (stats[1] == lastLost) {
            // An unchanged lost count forces 0, which also covers the float 0/0 that would give
            // NaN; a change in losses with no change in total gives Infinity, not an exception.
            // Example: totals 900 then 1000 and losses 10 then 20 give 10/100 = 0.1.
            packetLoss = 0.0f;
        }

        // Stays 0 when no reading is available: no Wi-Fi service, no permission, no cell info, or
        // no registered cell of a handled type.
        int dBm = 0;

        // Any mode other than the exact text WIFI takes the cellular path.
        if (Utility.getNetworkMode(mContext).equals("WIFI")) {

            // The phone reports the receive level in dBm

            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;
            if (wifiManager != null) {
                info = wifiManager.getConnectionInfo();
                dBm = info.getRssi();
            }
        } else {
            dBm = 0;
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // Cell info is read only while coarse location is granted, checked against the stored
            // context.
            if (telephonyManager != null && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
                if (cellInfos != null) {
                    // The last registered cell wins
                    for (int i = 0; i < cellInfos.size(); i++) {
                        if (cellInfos.get(i).isRegistered()) {
                            // Registered cells of other CellInfo types keep the dBm from an
                            // earlier match, or 0.
                            if (cellInfos.get(i) instanceof CellInfoWcdma) {
                                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfos.get(i);
                                CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
                                dBm = cellSignalStrengthWcdma.getDbm();
                            } else if (cellInfos.get(i) instanceof CellInfoCdma) {
                                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfos.get(i);
                                CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                                dBm = cellSignalStrengthCdma.getDbm();

                            } else if (cellInfos.get(i) instanceof CellInfoGsm) {
                                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfos.get(i);
                                CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
                                dBm = cellSignalStrengthGsm.getDbm();
                            } else if (cellInfos.get(i) instanceof CellInfoLte) {
                                CellInfoLte cellInfoLte = (CellInfoLte) cellInfos.get(i);
                                CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                                dBm = cellSignalStrengthLte.getDbm();
                            }
                        }
                    }

                }

            }
        }
        // The sample is queued before the baseline moves, so the next ratio compares against these
        // counters.
        QueueElement elem = new QueueElement(time, packetLoss, dBm);
        mQueue.add(elem);
        // stats[0] is the cumulative total and stats[1] the cumulative lost count; an array
        // shorter than two throws before this point.
        lastTotal = stats[0];
        lastLost = stats[1];
    }

    /**
     * Returns null when empty; otherwise removes the oldest sample and returns its loss ratio, dBm
     * and time as strings in that order, so each sample is read only once.
     */
    public String[] getUserStat() {
        if (mQueue.size() == 0) {
            return null;
        }

        String[] value = new String[3];
        QueueElement elem = mQueue.remove();
        value[0] = String.valueOf(elem.getPacketLoss());
        value[1] = String.valueOf(elem.getdBm());
        value[2] = String.valueOf(elem.getTime());

        return value;
    }

    /**
     * One sample, set only in the constructor, with no setters.
     */
    static class QueueElement {

        private long time;
        private float packetLoss;
        private int dBm;

        public QueueElement(long time, float packetLoss, int dBm) {
            this.time = time;
            this.packetLoss = packetLoss;
            this.dBm = dBm;
        }

        public long getTime() {
            return this.time;
        }

        public float getPacketLoss() {
            return this.packetLoss;
        }

        public int getdBm() {
            return this.dBm;
        }
    }
}
