package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (Play services is absent here): holds what the builder was given.
 */
public class GoogleApiClient {
    private final List<Api> apis;
    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(List<Api> apis, OnConnectionFailedListener failedListener) {
        this.apis = apis;
        this.failedListener = failedListener;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * Only keeps the listener: unlike Play services, nothing connects or follows the
         * activity's lifecycle, so the listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis), failedListener);
        }
    }
}
