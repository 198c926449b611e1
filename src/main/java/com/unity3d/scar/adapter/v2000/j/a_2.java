package com.unity3d.scar.adapter.v2000.j;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

/**
 * Stores the generated query or the error on the query and marks the request as finished in its group.
 */
public class a_2 extends QueryInfoGenerationCallback
{
    private com.unity3d.scar.adapter.a.a_2 a;
    private j                              j;

    public a_2(j query, com.unity3d.scar.adapter.a.a_2 batch)
    {
        this.a = batch;
        this.j = query;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo)
    {
        // The result is stored on the query before a.j() runs, so anything a.j() sets off already
        // sees it.
        j.a(queryInfo);
        a.j();
    }

    @Override
    public void onFailure(String error)
    {
        // Same order on failure: the error is stored first.
        j.a(error);
        a.j();
    }
}
