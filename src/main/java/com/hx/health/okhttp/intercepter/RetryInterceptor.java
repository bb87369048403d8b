/*
 * Retries a request through an OkHttp chain while replies are unsuccessful or the call throws,
 * allowing up to maxRetryCount extra attempts per request. intercept runs each request on a
 * throwaway instance whose count and failure are shared by the nested retry calls. A null result
 * becomes an IOException carrying the first failure.
 */
package com.hx.health.okhttp.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    private int count=0;
    private Exception failure;
    public  int  maxRetryCount;

    public RetryInterceptor(int maxRetryCount) {
        this.maxRetryCount=maxRetryCount;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A fresh counter per request, so retries are not used up for the whole app.
        RetryInterceptor attempt = new RetryInterceptor(maxRetryCount);
        Response response = attempt.retry(chain);
        if (response == null) {
            throw attempt.failure instanceof IOException
                    ? (IOException) attempt.failure : new IOException(attempt.failure);
        }
        return response;
    }

    /**
     * Nested calls share count, so with maxRetryCount 2 and every reply unsuccessful the chain
     * runs three times; null comes back only when every attempt threw.
     */
    public Response retry(Chain chain) {
        Request request = chain.request();
        Response response=null;
        try {
            response = chain.proceed(request);
            while (!response.isSuccessful()) {
                if(count>=maxRetryCount){
                    break;
                }
                count++;
                response.close();
                response = retry(chain);
            }
            return response;
        } catch (Exception exception) {
            if (failure == null) {
                failure = exception;
            } else if (failure != exception) {
                failure.addSuppressed(exception);
            }
            while (count<maxRetryCount){
                count++;
                response = retry(chain);
            }
        }
        return response;
    }


}
