// Stand-in for the cocos2d-x engine's Cocos2dxHelper: terminateProcess() marks the engine ended
// instead of killing the process (the host JVM, e.g. Robolectric's, must live on).
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static volatile boolean sTerminated = false;

    public static void terminateProcess() {
        sTerminated = true;
    }

    public static boolean isTerminated() {
        return sTerminated;
    }
}
