package utils.sys;

import android.util.SparseArray;

/**
 * Parsed BLE advertisement (the scanRecord bytes of BluetoothAdapter.LeScanCallback). The bytes
 * are a run of AD structures, each one length byte, one type byte and length - 1 data bytes; a
 * length of 0 ends the meaningful part. Only manufacturer specific data (type 0xFF) is kept,
 * keyed by the company id in its first two data bytes (little endian).
 */
public class ScanRecord {

    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecord(SparseArray<byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Returns null when scanRecord is null or an AD structure runs past the end of the bytes.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int currentPos = 0;
        while (currentPos < scanRecord.length) {
            int length = scanRecord[currentPos++] & 0xFF;
            if (length == 0) {
                break;
            }
            if (currentPos + length > scanRecord.length) {
                return null;
            }
            int fieldType = scanRecord[currentPos] & 0xFF;
            int dataLength = length - 1;
            if (fieldType == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                int manufacturerId = ((scanRecord[currentPos + 2] & 0xFF) << 8)
                        | (scanRecord[currentPos + 1] & 0xFF);
                byte[] data = new byte[dataLength - 2];
                System.arraycopy(scanRecord, currentPos + 3, data, 0, data.length);
                manufacturerData.put(manufacturerId, data);
            }
            currentPos += length;
        }
        return new ScanRecord(manufacturerData);
    }

    /**
     * Data advertised under manufacturerId, without the id bytes, or null when there is none.
     */
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ScanRecord [mManufacturerSpecificData={");
        for (int i = 0; i < manufacturerSpecificData.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(manufacturerSpecificData.keyAt(i)).append('=');
            for (byte b : manufacturerSpecificData.valueAt(i)) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.append("}]").toString();
    }
}
