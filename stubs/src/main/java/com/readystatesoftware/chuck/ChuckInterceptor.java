// Stand-in for the Chuck HTTP inspector (not served for AndroidX): records each call in memory and passes it on.
package com.readystatesoftware.chuck;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each call, with its response or IOException and its duration, is kept in one static in-memory
 * list, where Chuck stores calls in a database; showNotification ignores its flag.
 */
public final class ChuckInterceptor implements Interceptor {
    private static final List<Transaction> transactions = Collections.synchronizedList(new ArrayList<>());

    public ChuckInterceptor(Context context) {
    }

    public ChuckInterceptor showNotification(boolean show) {
        return this;
    }

    public static List<Transaction> getTransactions() {
        return new ArrayList<>(transactions);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            transactions.add(new Transaction(request, response, null, (System.nanoTime() - start) / 1_000_000));
            return response;
        } catch (IOException e) {
            transactions.add(new Transaction(request, null, e, (System.nanoTime() - start) / 1_000_000));
            throw e;
        }
    }

    public static final class Transaction {
        public final Request request;
        public final Response response;
        public final IOException error;
        public final long tookMs;

        Transaction(Request request, Response response, IOException error, long tookMs) {
            this.request = request;
            this.response = response;
            this.error = error;
            this.tookMs = tookMs;
        }
    }
}
