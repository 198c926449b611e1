package com.unity3d.scar.adapter.v2000.j;

import com.google.android.gms.ads.query.QueryInfo;

public class j
{
    private String    a;
    private QueryInfo j;
    private String    e;

    public j(String adUnitId)
    {
        a = adUnitId;
    }

    public String a()
    {
        return a;
    }

    public QueryInfo j()
    {
        return j;
    }

    /**
     * Null until a QueryInfo is stored; storing one does not clear an earlier error, so both can
     * be set.
     */
    public String e()
    {
        return j != null ? j.getQuery() : null;
    }

    public String p()
    {
        return e;
    }

    public void a(QueryInfo queryInfo)
    {
        this.j = queryInfo;
    }

    public void a(String error)
    {
        this.e = error;
    }
}
