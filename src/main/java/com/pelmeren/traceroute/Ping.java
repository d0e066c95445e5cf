/*
 * Runs the device's ping binary against one host and appends its output to a caller-supplied
 * StringBuilder. The call blocks until the process exits; output is read only after that, and
 * every stream and the process are released in the finally block whatever happens.
 */
package com.pelmeren.traceroute;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Ping {
    /**
     * @param count ping执行的次数
     * @param ip    ping执行的ip或url
     * @param builder 用于追加ping的执行结果
     */
    public static void launchPing(String ip, int count, StringBuilder builder) {
        Process process = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String cmd;
        try {
            // With count 3 and ip "example.com" this yields "/system/bin/ping -c 3 example.com";
            // ip is inserted as is, so it must be a bare host or address.
            cmd = String.format("/system/bin/ping -c %d %s", count, ip);
            process = Runtime.getRuntime().exec(cmd);
            // Output is appended only when ping exits with status 0; any other status leaves
            // builder unchanged, so an empty builder cannot tell an unreachable host from a failed
            // launch.
            if (process.waitFor() == 0) {
                inputStreamReader = new InputStreamReader(process.getInputStream());
                bufferedReader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets its own trailing newline, so two output lines become
                    // "a\nb\n".
                    builder.append(line);
                    builder.append("\n");
                }
            }
        } catch (Exception e) {
            // Failures are only printed, never rethrown, so the caller keeps whatever text was
            // appended before the error.
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
