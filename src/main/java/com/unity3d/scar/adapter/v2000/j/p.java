package com.unity3d.scar.adapter.v2000.j;

import java.util.HashMap;
import java.util.Map;

public class p
{
    private Map<String, j> a;

    public p()
    {
        a = new HashMap<>();
    }

    /**
     * Returns the live map, so callers iterating it see later registrations.
     */
    public Map<String, j> a()
    {
        return a;
    }

    public j a(String adUnitId)
    {
        return a.get(adUnitId);
    }

    public void a(String adUnitId, j adQuery)
    {
        a.put(adUnitId, adQuery);
    }
}
