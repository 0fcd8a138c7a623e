/*
 * Builds a Retrofit for the user web service with Gson conversion and an OkHttp client that has
 * fixed timeouts and request logging. Each call builds a new client and Retrofit and overwrites
 * the static field, so every caller gets its own instance.
 */
package exception;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static  Retrofit retrofit = null;

    public static   Retrofit createRetrofit()
    {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs only request lines and response status lines, not headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();


        // userApiUrl is read at call time, so it must already end in a slash.
        retrofit = new Retrofit.Builder().baseUrl(ApiUrls.userApiUrl)
                .addConverterFactory(GsonConverterFactory.create()).client(client)
                .build();

        return retrofit;
    }
}
