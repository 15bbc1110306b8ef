package com.mobile.freewifi.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The plain shell: a run ends and gives its output and the exit code of its last command. */
public class ShellExecutorTest {

    @Test(timeout = 10000)
    public void aRunEndsWithItsOutputAndExitCode() {
        ShellExecutor.CommandResult result = new ShellExecutor().shell.execute(new String[] {"echo hi", "(exit 3)"}, true);
        assertEquals("hi", result.successMsg);
        assertEquals(Integer.valueOf(3), result.exitCode);
    }

    @Test(timeout = 10000)
    public void aRunWithoutItsResultEndsWhateverItsOutput() {
        ShellExecutor.CommandResult result = new ShellExecutor().shell.execute(new String[] {"seq 100000", "(exit 3)"}, false);
        assertEquals(Integer.valueOf(3), result.exitCode);
    }
}
