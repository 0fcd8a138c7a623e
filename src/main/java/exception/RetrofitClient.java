package exception;

import d.x;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static  Retrofit retrofit = null;

    /**
     * Each call builds a new client and overwrites the shared retrofit field. Retrofit needs the
     * base URL to end in a slash, as userApiUrl does.
     */
    public static   Retrofit createRetrofit()
    {

        d.b.a_2 interceptor = new d.b.a_2();
        interceptor.a(d.b.a_2.a_3.BODY);
        x client = new x.a_2()
                .a(60L, TimeUnit.SECONDS)
                .c(20L, TimeUnit.SECONDS)
                .b(30L, TimeUnit.SECONDS)
                .a(interceptor)
                .a();


        retrofit = new Retrofit.Builder().baseUrl(ApiUrls.userApiUrl)
                .addConverterFactory(GsonConverterFactory.create()).client(client)
                .build();

        return retrofit;
    }
}
