/*
 * Runs shell commands in one sh process, or su when isRoot is set. It writes each command to stdin
 * as a line, ends with exit, and collects the exit code and output. Every overload converts a
 * single command or a list into an array and calls the three-argument array form; the two-argument
 * overloads pass true for isNeedResultMsg. CommandResult holds the exit code, which is -1 when
 * nothing ran or an exception occurred, and the collected text, which is null when not requested.
 */
package com.calmeno.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Utils about shell.
 */
public class ShellUtils {

    private ShellUtils() {
        // Throws so that even a reflective call cannot create an instance.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static class CommandResult {

        /**
         * result of command
         **/
        public int exitCode;
        /**
         * success message of command result
         **/
        public String successMsg;
        /**
         * error message of command result
         **/
        public String errorMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }


    public static CommandResult execCmd(String command, boolean isRoot) {
        // A null command is wrapped into a one-element array and then skipped by the write loop,
        // so only exit is sent.
        return execCmd(new String[]{command}, isRoot, true);
    }

    public static CommandResult execCmd(List<String> commands, boolean isRoot) {
        // A null list becomes a null array, which the array form answers with exit code -1.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    public static CommandResult execCmd(String[] commands, boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    public static CommandResult execCmd(String command, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult execCmd(List<String> commands, boolean isRoot, boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }


    public static CommandResult execCmd(String[] commands, boolean isRoot, boolean isNeedResultMsg) {
        int result = -1;
        // Null or empty input returns at once without starting a process, with exit code -1 and
        // both messages null.
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so {null, "ls"} runs only ls.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit ends the shell after the last command, so the reads below reach
            // end of stream and waitFor returns.
            os.writeBytes("exit\n");
            os.flush();

            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
            }
            // Both outputs are read before waitFor, stderr on its own thread, so a full pipe never
            // stalls the shell. Without isNeedResultMsg they are read and dropped.
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            final BufferedReader errorReader = errorResult;
            // Copied into final locals for the anonymous thread; errorText is null when messages
            // are not needed.
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread() {
                @Override
                public void run() {
                    readLines(errorReader, errorText);
                }
            };
            errorThread.start();
            readLines(successResult, successMsg);
            // Waits until stderr is fully read, so errorMsg is complete before the exit code is
            // taken.
            errorThread.join();

            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // If an exception occurs after the builders were created, the result still carries
        // whatever output was read before it.
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }

    // Lines are joined without separators, so output "a\nb" becomes "ab". A null msg drops them.
    private static void readLines(BufferedReader reader, StringBuilder msg) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (msg != null) {
                    msg.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
