package com.unity3d.scar.adapter.v2000.signals;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;
import com.unity3d.scar.adapter.common.DispatchGroup;

/**
 * Stores the generated query or the error on the query and marks the request as finished in its group.
 */
public class SignalCallbackListener extends QueryInfoGenerationCallback
{
    private DispatchGroup     dispatchGroup;
    private QueryInfoMetadata queryInfoMetadata;

    public SignalCallbackListener(QueryInfoMetadata query, DispatchGroup batch)
    {
        this.dispatchGroup = batch;
        this.queryInfoMetadata = query;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo)
    {
        // The result is stored on the query before the group is left, so anything leaving it sets off already
        // sees it.
        queryInfoMetadata.setQueryInfo(queryInfo);
        dispatchGroup.leave();
    }

    @Override
    public void onFailure(String error)
    {
        // Same order on failure: the error is stored first.
        queryInfoMetadata.setError(error);
        dispatchGroup.leave();
    }
}
