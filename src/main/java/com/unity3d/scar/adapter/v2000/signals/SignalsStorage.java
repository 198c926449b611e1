/*
 * Keeps one query record per ad unit id in a HashMap; put replaces any earlier record for the same
 * id, and records can be read by id or all together.
 */
package com.unity3d.scar.adapter.v2000.signals;

import java.util.HashMap;
import java.util.Map;

public class SignalsStorage
{
    private Map<String, QueryInfoMetadata> queryInfoMap;

    public SignalsStorage()
    {
        queryInfoMap = new HashMap<>();
    }

    /**
     * Returns the live map, so callers iterating it see later registrations.
     */
    public Map<String, QueryInfoMetadata> getQueryInfoMap()
    {
        return queryInfoMap;
    }

    public QueryInfoMetadata getQueryInfoMetadata(String adUnitId)
    {
        // Null for an id that was never put.
        return queryInfoMap.get(adUnitId);
    }

    public void put(String adUnitId, QueryInfoMetadata adQuery)
    {
        queryInfoMap.put(adUnitId, adQuery);
    }
}
