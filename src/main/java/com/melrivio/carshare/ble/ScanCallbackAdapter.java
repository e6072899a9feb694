package com.melrivio.carshare.ble;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Bluetooth scan callback.
 */
public final class ScanCallbackAdapter extends ScanCallback {

    /**
     * The bluetooth core connection.
     */
    public final BluetoothCore connection;

    /**
     * Instantiates a new scan callback adapter.
     *
     * @param connection the bluetooth core connection
     */
    public ScanCallbackAdapter(BluetoothCore connection) {
        this.connection = connection;
    }

    /**
     * On batch scan results.
     *
     * @param results the results
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // Batch results go to the same handler as single results.
        this.connection.handleScanResults(results);
    }

    @Override
    public void onScanFailed(int statusCode) {
        super.onScanFailed(statusCode);
        // Only logged and followed by reset2. The scan is not retried here.
        Timber.w("scan failed : %d", statusCode);
        this.connection.reset2();
    }

    /**
     * On scan result.
     *
     * @param callbackType the callback type
     * @param result       the result
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Wraps the single result in a one-element list, so handleScanResults receives a list on
        // both paths.
        List<ScanResult> resultList = new ArrayList<>();
        resultList.add(result);
        this.connection.handleScanResults(resultList);
    }
}
