/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core;

import com.zendenia.core.repository.ConnectionMgr;

public class App {

    private static final ConnectionMgr CONNECTION_MGR = new ConnectionMgr();

    public static ConnectionMgr getConnectionMgr() {
        return CONNECTION_MGR;
    }
}
