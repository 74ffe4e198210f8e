/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.repository.bo;

public class RepositoryConnection implements IConnection {

    private final String name;
    private final String url;

    public RepositoryConnection(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
