// Stand-in for the Kuaishou (Kwai) ad-attribution SDK: the OAID supplier the app hands to TurboConfig.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
