/*
 * Keeps a per-process flag saying whether this is the service process. markServiceProcess sets it,
 * isInServiceProcess reads it, and checkServiceProcess throws a RuntimeException while it is
 * unset.
 */
package com.mobile.freewifi.ipc;

public class ProcessState
{
    public static String SERVICE_PROCESS_SUFFIX = ":service";

    private static boolean serviceProcess = false;
    private static boolean serviceFlag = false;

    public static void markServiceProcess() {
        serviceProcess = true;
        serviceFlag = false;
    }

    public static void checkServiceProcess() {
        if (!serviceProcess) {
            throw new RuntimeException("Must run in Service Process");
        }
    }

    public static boolean isInServiceProcess() {
        return serviceProcess;
    }

    private static Thread monitorThread = null;
}
