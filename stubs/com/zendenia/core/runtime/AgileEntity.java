/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.runtime;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Base of every stored object. The hooks are empty here; the module's classes override them.
 */
public abstract class AgileEntity implements Cloneable {

    private String uuid = UUID.randomUUID().toString();
    private boolean proxy;
    private Map<String, String> refUuids = new HashMap<>();
    private IConnection repository;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isProxy() {
        return proxy;
    }

    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    /**
     * The uuids of referenced objects, recorded by preMarshall and read by postUnmarshall.
     */
    public Map<String, String> getRefUuids() {
        return refUuids;
    }

    public void addRefUuid(String name, String uuid) {
        refUuids.put(name, uuid);
    }

    public IConnection getRepository() {
        return repository;
    }

    public void setRepository(IConnection repository) {
        this.repository = repository;
    }

    public void initialize() {
    }

    public void initializeAll() {
    }

    public void dissociate() {
    }

    public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
    }

    public void patch(AgileEntity entity, Map<String, Diff> diffs) {
    }

    public void fixReferences(Map<String, AgileEntity> entities) {
    }

    public void preMarshall() {
    }

    public List<AgileEntity> postUnmarshall(IConnection connection) {
        return new ArrayList<AgileEntity>();
    }

    public List<IVariable> retrieveAllVariables() {
        return new ArrayList<IVariable>();
    }

    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
