/* Stand-in for the Kuaishou TurboAgent SDK's OAID source (see TurboAgent). */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
