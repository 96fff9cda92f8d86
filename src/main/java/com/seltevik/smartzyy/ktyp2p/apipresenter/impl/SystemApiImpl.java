/*
 * Reads network, serial, CPU and GPU facts, and returns an empty string wherever a value cannot be
 * read. mac and ip look up one interface by name, and firstLine takes the first line of a /proc or
 * /sys file through NonSystemApiImpl.readFile. Most getters call one of these with a fixed
 * interface name or path. getAllNetData runs both lookups for each interface that is up.
 */
package com.seltevik.smartzyy.ktyp2p.apipresenter.impl;

import android.os.Build;

import com.seltevik.smartzyy.ktyp2p.apipresenter.SystemDeviceInfoApi;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device information read from the network interfaces and /proc and /sys; what the system does not
 * let an app read comes back empty.
 */
public class SystemApiImpl implements SystemDeviceInfoApi {

    private static String mac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            // A missing interface, or one with no hardware address such as loopback, gives "".
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two uppercase hex digits, with colons between them, so the
                // bytes 0x0A and 0xFF give "0A:FF"; negative bytes print as their unsigned value.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static String ip(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            if (nif != null) {
                // Returns the first IPv4 address in enumeration order and skips IPv6; an interface
                // with no IPv4 address gives "".
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static String firstLine(String path) {
        // Trimming first drops leading blank lines and the trailing newline that readFile adds, so
        // "1800000\n" gives "1800000".
        String text = NonSystemApiImpl.readFile(path).trim();
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    @Override
    public String getWifiMacAddress() {
        return mac("wlan0");
    }

    @Override
    public String getWifiIpAddress() {
        return ip("wlan0");
    }

    @Override
    public String getEthernetMacAddress() {
        return mac("eth0");
    }

    @Override
    public String getEthIpAddress() {
        return ip("eth0");
    }

    @Override
    public String getSerialNo() {
        try {
            // Without the permission to read the serial, the SecurityException gives "".
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    @Override
    public String getCpuName() {
        // Takes the text after the colon of the first Hardware or model name line, so "Hardware :
        // X" gives "X". An unreadable file splits to one empty line and falls back to
        // Build.HARDWARE.
        for (String line : NonSystemApiImpl.readFile("/proc/cpuinfo").split("\n")) {
            if (line.startsWith("Hardware") || line.startsWith("model name")) {
                return line.substring(line.indexOf(':') + 1).trim();
            }
        }
        return Build.HARDWARE;
    }

    @Override
    public String getMaxCpuFreq() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    @Override
    public String getMinCpuFreq() {
        return firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    @Override
    public String getCurCpuFreq(int i) {
        // i selects the core, so 2 reads cpu2; an offline core or a missing file gives "".
        return firstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
    }

    @Override
    public String getGpuFreqRange() {
        // This file exists only on GPUs exposed through kgsl; elsewhere the result is "".
        return firstLine("/sys/class/kgsl/kgsl-3d0/gpu_available_frequencies");
    }

    /** Each interface that is up: its name, IPv4 address and MAC. */
    @Override
    public String[][] getAllNetData() {
        List<String[]> rows = new ArrayList<>();
        try {
            // Any exception while listing ends the loop but keeps the rows gathered so far.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp()) {
                    // ip and mac look the interface up again by name, so an interface that goes
                    // away in between gives empty cells.
                    rows.add(new String[]{nif.getName(), ip(nif.getName()), mac(nif.getName())});
                }
            }
        } catch (Exception ignored) {
        }
        // Gives an empty array when no interface is up.
        return rows.toArray(new String[0][]);
    }
}
