/*
 * Checks how the user-stat store turns cumulative counter pairs into loss ratios and which signal
 * reading it attaches to each sample. Samples go in through collectUserStat and come out oldest
 * first through getUserStat, one per call, until it returns null. The Wi-Fi test sets up the Wi-Fi
 * connection info, and the cell test sets up the phone's cell list, before a sample is taken.
 */
package in.privivik.litestar.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import in.privivik.litestar.AppHarness;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class UserStatManagerTest extends AppHarness {

    @Test
    public void keepsTheLastFiveSamplesInOrderWithTheirLossRatio() {
        UserStatManager stats = UserStatManager.getInstance(app());
        // The expected ratios are the change in the second counter over the change in the first
        // between neighbouring pairs, so {300, 10} to {400, 40} gives (40 - 10) / (400 - 300) =
        // 0.3.
        long[][] counters = {{100, 0}, {200, 10}, {300, 10}, {400, 40}, {500, 45}, {600, 65}};
        for (long[] sample : counters) {
            stats.collectUserStat(sample);
        }

        // the first sample is dropped; the third lost nothing, so its ratio is 0
        for (String ratio : new String[] {"0.1", "0.0", "0.3", "0.05", "0.2"}) {
            // Each call hands back and removes the oldest sample held, which is why the same index
            // 0 yields a new ratio on every pass.
            assertEquals(ratio, stats.getUserStat()[0]);
        }
        // After five reads the store is empty, so the next read returns null.
        assertNull(stats.getUserStat());
    }

    @Test
    public void onWifiTheSampleCarriesTheRssi() {
        // Makes a connected Wi-Fi network the active one before the sample is taken.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-55);
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);

        UserStatManager.getInstance(app()).collectUserStat(new long[] {100, 1});
        // Index 1 of a stored sample holds the signal strength as text.
        assertEquals("-55", UserStatManager.getInstance(app()).getUserStat()[1]);
    }

    /**
     * Builds a GSM cell whose registration flag and RSSI in dBm are the given values.
     */
    private static CellInfo gsmCell(boolean registered, int dBm) {
        return CellInfoGsmBuilder.newBuilder().setRegistered(registered)
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(dBm).build()).build();
    }

    @Test
    public void offWifiTheLastRegisteredCellGivesTheDbm() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Two registered cells at -80 and -70 and one unregistered at -60; the expected -70 means
        // the unregistered cell is passed over and the later registered cell wins over the earlier
        // one.
        shadowOf(app().getSystemService(TelephonyManager.class)).setAllCellInfo(
                Arrays.asList(gsmCell(true, -80), gsmCell(true, -70), gsmCell(false, -60)));

        UserStatManager.getInstance(app()).collectUserStat(new long[] {100, 1});
        assertEquals("-70", UserStatManager.getInstance(app()).getUserStat()[1]);
    }
}
