/*
 * Holds the outcome of one query request for an ad unit: the ad unit id is fixed when the object
 * is built, and either the generated QueryInfo or an error string is stored later by the
 * generation callback.
 */
package com.unity3d.scar.adapter.v2000.signals;

import com.google.android.gms.ads.query.QueryInfo;

public class QueryInfoMetadata
{
    private String    placementId;
    private QueryInfo queryInfo;
    private String    error;

    public QueryInfoMetadata(String adUnitId)
    {
        placementId = adUnitId;
    }

    public String getPlacementId()
    {
        return placementId;
    }

    public QueryInfo getQueryInfo()
    {
        return queryInfo;
    }

    public String getQueryStr()
    {
        // Null until a QueryInfo is stored; SignalsCollector counts a unit as generated only when
        // this is non-null.
        return queryInfo != null ? queryInfo.getQuery() : null;
    }

    public String getError()
    {
        return error;
    }

    public void setQueryInfo(QueryInfo queryInfo)
    {
        this.queryInfo = queryInfo;
    }

    public void setError(String error)
    {
        this.error = error;
    }
}
