/*
 * Finds the interface named wlan0, ignoring case, and formats its hardware address as uppercase
 * two-digit hex pairs joined by colons.
 */
package dortanex.tech.dsp.data.repositories;

import androidx.annotation.Nullable;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import dortanex.tech.dsp.domain.repositories.DeviceAddressRepository;

/**
 * Reads the Wi-Fi interface's hardware address. Null when the device has no such interface or
 * does not expose its address.
 */
public class MacAddressRepositoryImpl implements DeviceAddressRepository {

    @Nullable
    @Override
    public String getAddress() {
        try {
            // The search stops at the first interface named wlan0: a null address there returns
            // null without looking further. A SocketException from listing the interfaces or
            // reading the address also ends in null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) return null;
                StringBuilder address = new StringBuilder();
                for (byte b : mac) {
                    if (address.length() > 0) address.append(':');
                    // %02X keeps two digits for every byte; the formatter treats a negative byte
                    // as unsigned in hex.
                    address.append(String.format("%02X", b));
                }
                return address.toString();
            }
        } catch (SocketException ignored) {
        }
        return null;
    }
}
