package com.mobile.freewifi.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {
    public ShellExecutor() {}

    /**
     * Inner, not static: a Shell needs an enclosing ShellExecutor, as the shell and rootShell
     * fields use.
     */
    public class Shell {

        private String executable = "sh";

        public Shell(String executable) {
            this.executable = executable;
        }

        public CommandResult execute(String[] commands, boolean needResult) {
            CommandResult commandResult = new CommandResult(-1, null, null);
            // Null or empty input returns exit code -1 with both messages null, without starting a
            // process.
            if (commands == null || commands.length == 0) {
                return commandResult;
            }
            Integer exitValue = -1;
            StringBuilder successMsg = null;
            StringBuilder errorMsg = null;

            DataOutputStream os = null;
            Process process = null;
            BufferedReader successResult = null;
            BufferedReader errorResult = null;
            try {
                process = Runtime.getRuntime().exec(executable);
                os = new DataOutputStream(process.getOutputStream());
                StringBuffer buffer = new StringBuffer();
                // Without needResult nothing reads the output, so the shell discards it and a long
                // output cannot fill the pipe and keep it from exiting.
                if (!needResult) buffer.append("exec >/dev/null 2>&1\n");
                for (String command : commands) {
                    // Null entries are skipped; every other command goes out on its own line in
                    // one write.
                    if (command == null) continue;
                    buffer.append(command).append("\n");
                }
                // The shell is told to exit after the commands, so its output ends and it can be
                // waited for.
                buffer.append("exit\n");
                os.write(buffer.toString().getBytes());
                os.flush();
                // Without needResult both messages stay null.
                if (needResult) {
                    successMsg = new StringBuilder();
                    errorMsg = new StringBuilder();
                    successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String s;
                    // Stdout is drained fully before stderr is read, and lines are joined with no
                    // separator.
                    while ((s = successResult.readLine()) != null)
                        successMsg.append(s);
                    while ((s = errorResult.readLine()) != null)
                        errorMsg.append(s);
                }
                exitValue = process.waitFor();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the streams does not destroy the process.
                try {
                    if (os != null) os.close();
                    if (successResult != null) successResult.close();
                    if (errorResult != null) errorResult.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            commandResult = new CommandResult(exitValue, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg
                    .toString());
            return commandResult;
        }
    }

    public class CommandResult {

        public final Integer exitCode;

        public final String errorMsg;

        public final String successMsg;

        CommandResult(Integer exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public Shell shell = new Shell("sh");
    public Shell rootShell = new Shell("su");
}
