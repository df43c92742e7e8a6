// Stand-in for the talbenix ad SDK's ad entity store: keeps the entities it is given in memory,
// by package name.
package com.talbenix.sdk.internal.adserver.store;

import com.talbenix.sdk.internal.adserver.AdServerAdEntity;

import java.util.HashMap;
import java.util.Map;

public class AdEntityStore {
    private static final AdEntityStore INSTANCE = new AdEntityStore();

    private final Map<String, AdServerAdEntity> entities = new HashMap<>();

    public static AdEntityStore getInstance() {
        return INSTANCE;
    }

    public synchronized void insert(AdServerAdEntity entity) {
        entities.put(entity.getPackage_name(), entity);
    }

    /** Looks an entity up by its package name, the one column kept. */
    public synchronized AdServerAdEntity query(String column, String value) {
        return "package_name".equals(column) ? entities.get(value) : null;
    }

    public synchronized void delete(String packageName) {
        entities.remove(packageName);
    }
}
