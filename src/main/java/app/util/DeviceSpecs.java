package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

import logging.Logger;

public abstract class DeviceSpecs {
    /**
     * Accepts "cpu" followed only by digits, such as cpu0 or cpu12, and rejects cpufreq and
     * cpuidle.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Helper method for reading values from system files, using a minimised buffer.
     *
     * @param textToMatch Text in the system files to read for.
     * @param stream      FileInputStream of the system file being read from.
     * @return A numerical value following textToMatch in specified the system file.
     * -1 in the event of a failure.
     */
    private static int readCpuInfoValue(String textToMatch, FileInputStream stream) {
        // Only the first 1024 bytes are read, in one call. A key located later in the file yields
        // -1.
        final byte[] buffer = new byte[1024];
        try {
            int read = stream.read(buffer);
            for (int i = 0; i < read; i++) {
                // Matches only at a line start. i == 0 covers the first line, which has no
                // preceding newline.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < read; j++) {
                        int indexOfChar = j - i;
                        //Check if the string matches so far
                        if (buffer[j] != textToMatch.charAt(indexOfChar)) break;

                        //textToMatch has been matched.
                        if (indexOfChar == textToMatch.length() - 1) {
                            //return the digits following textToMatch.
                            return parseNumberAt(buffer, j);
                        }
                    }
                }
            }

        } catch (IOException | NumberFormatException e) {
        }

        return -1;
    }

    /**
     * Parses the first int following str[index]
     *
     * @param str   Target byte array with a value to read.
     * @param index Starting index in values from which to read the number.
     * @return First number encountered after index
     * -1 in the event of a failure.
     */
    private static int parseNumberAt(byte[] str, int index) {
        // Takes the first digit run before the line ends. "cpu MHz : 1804.000" gives 1804, because
        // parsing stops at the '.'.
        for (int i = index; i < str.length; i++) {
            if (str[i] == '\n') break;

            if (Character.isDigit(str[i])) {
                int j = i + 1;
                while (j < str.length && Character.isDigit(str[j])) j++;
                return Integer.parseInt(new String(str, i, j - i, StandardCharsets.UTF_8));
            }
        }
        return -1;
    }

    /**
     * @return Maximum clock frequency per CPU.
     * -1 in case of a failure.
     */
    public static int getMaxCpuFreq() {
        // Returns the highest cpuinfo_max_freq across cores, in kHz.
        int result = -1;

        try {
            // The core count is re-read on every iteration. A count of -1 skips the loop.
            for (int i = 0; i < getCpuCoreCount(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    // Open the file and read through it
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]))
                            endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);

                        if (freqBound > result) {
                            result = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }

            if (result == -1) {
                //Fall back to using /proc/cpuinfo
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    // Converts MHz to kHz, so 1804 becomes 1804000. A -1 from the read becomes
                    // -1000, which leaves result at -1.
                    int freqBound = readCpuInfoValue("cpu MHz", stream) * 1000;
                    if (freqBound > result) {
                        result = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            result = -1;
        }

        return result;
    }

    /**
     * Helper method for reading values in the form of "0-N" in a system file.
     *
     * @param name Name of the file to read from.
     * @return -1 in the event of an exception OR
     * -1 is returned in the event of no match OR
     * N + 1 in the event of a match with the regex "0-[\\d]+"
     */
    private static int readCpuIndex(String name) {
        // Only the first line of the file is parsed.
        InputStream inputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inputStream = Files.newInputStream(Paths.get(name));
            } else {
                inputStream = new FileInputStream(name);
            }
            // specify cpu info, such as "0" or "0-1"
            final BufferedReader possibleReader = new BufferedReader(new InputStreamReader(inputStream));
            String possibleCPUs = possibleReader.readLine();
            possibleReader.close();
            //Parse the string and return a valid count in "0-N" cases.
            return parseCpuRange(possibleCPUs);
        } catch (@SuppressWarnings("java:S1166") IOException ioe) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ;
                }
            }
        }
        return -1;
    }

    /**
     * Helper method to extract a cpu count from range values in the form of "0-N"
     *
     * @param str CPU info string with number range in the form of "0-N"
     * @return -1 in the event of an exception OR
     * -1 is returned in the event of no match OR
     * N + 1 in the event of a match with the regex "0-[\\d]+"
     */
    private static int parseCpuRange(String str) {
        if (str != null) {
            // "0-7" gives 8. "0" or "0-3,5" gives -1, which sends the caller to the next source.
            if (str.matches("0-[\\d]+$")) {
                return Integer.parseInt(str.substring(2)) + 1;
            }
        }

        return -1;
    }

    /**
     * @return {@link Build#HARDWARE} which is typically (though not always) the CPU name.
     * This method reads the hardware name from the last line of /proc/cpuinfo and returns
     * {@link Build#HARDWARE} if not found.
     */
    public static String getHardwareName() {
        // Only the last line of /proc/cpuinfo is checked. If it is not a Hardware line,
        // Build.HARDWARE is returned.
        try (FileReader fstream = new FileReader("/proc/cpuinfo");
             BufferedReader in = new BufferedReader(fstream)) {
            String line;
            String lastLine = "";

            while ((line = in.readLine()) != null) {
                lastLine = line;
            }

            if (lastLine.contains("Hardware")) {
                String hardware = lastLine.split(":\\s+", 2)[1];
                return hardware;
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Fall back to Build.HARDWARE below.
        }

        return Build.HARDWARE;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or -1 if failed to get result
     */
    public static int getCpuCoreCount() {
        // The sources are tried in order: possible, then present, then a count of cpuN
        // directories. A null listing ends as -1.
        int result = -1;

        try {
            //Method 1: integer read on possible cpu values.
            result = readCpuIndex("/sys/devices/system/cpu/possible");
            //Method 2: integer read on present cpu values.
            if (result == -1) result = readCpuIndex("/sys/devices/system/cpu/present");
            //Method 3: filtered count of cores by matching the file names.
            if (result == -1) {
                // Filter to accept only devices like cpu0-cpuN
                File dir = new File("/sys/devices/system/cpu/");
                result = Objects.requireNonNull(dir.listFiles(cpuDirFilter)).length;
            }
        } catch (SecurityException | NullPointerException e) {
        }
        return result;
    }

    public static long getTotalRam(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    private static int getCpuTier() {
        Logger.info("sd_common", "SDDeviceThemis cpuName ", getHardwareName());
        // Converts kHz to MHz. A -1 frequency becomes 0 and therefore falls into tier 0.
        int maxFreqMHz = getMaxCpuFreq() / 1000;
        Logger.info("sd_common", "SDDeviceThemis freqMHz ", maxFreqMHz);
        int numCores = getCpuCoreCount();
        Logger.info("sd_common", "SDDeviceThemis numCores ", numCores);
        int tier = 0;
        /* CPU tiering classification (only with 8 or more cores, otherwise 0)
         * Tier 3: >2.5GHz
         * Tier 2: <=2.5GHz
         * Tier 1: <=2GHz
         * Tier 0: <=1.6GHz
         */
        if (numCores >= 8) {
            if (maxFreqMHz <= 1600) {
                tier = 0;
            } else if (maxFreqMHz <= 2000) {
                tier = 1;
            } else if (maxFreqMHz <= 2500) {
                tier = 2;
            } else {
                tier = 3;
            }
        } else {
            tier = 0;
        }
        return tier;
    }

    /**
     * A RAM or CPU tier of 0 gives 0. A RAM tier of 1 or 2 gives 1. A RAM tier of 3 or more gives
     * 2 only with a CPU tier above 1. For example, more than 6144 MB with an 8-core chip at 2.8
     * GHz gives 2.
     */
    public static int getDeviceTier(Context mContext) {
        int ramTier = getRamTier(mContext);
        int cpuTier = getCpuTier();
        int tier = 0;
        if (ramTier != 0 && cpuTier != 0) {
            if ((ramTier == 1 || ramTier == 2) && cpuTier >= 1) {
                tier = 1;
            } else if (ramTier <= 2) {
                return -1;
            } else if (cpuTier > 1) {
                tier = 2;
            } else {
                tier = 1;
            }
        }
        return tier;
    }

    private static int getRamTier(Context context) {
        // Converts bytes to MiB. 3221225472 bytes is exactly 3072, which is still tier 1 because
        // the bounds are inclusive.
        long totalMb = getTotalRam(context) / 1048576;
        Logger.info("sd_common", "SDDeviceThemis ramMB ", totalMb);
        if (totalMb <= 2048) {
            return 0;
        } else if (totalMb <= 3072) {
            return 1;
        } else if (totalMb <= 4096) {
            return 2;
        } else if (totalMb <= 6144) {
            return 3;
        } else {
            return 4;
        }
    }
}
