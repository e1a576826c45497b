/*
 * Retrofit interface for the server's settings and station-search endpoints, with paths relative
 * to ApiConfig.baseUrl; getInstance shares one implementation built on first call.
 */
package rest;

import com.normerio.estaciones.de.radio.mexicanas.models.Settings;

import api.RetrofitClient;
import app.model.station.StationGroup;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("index.php/endpoint/settings/get/")
    Call<Settings> getSettings();

    @GET("index.php/endpoint/radio/search/")
    Call<StationGroup> searchRadios(@Query("keyword") String keyword, @Query("count") int count);

    /**
     * Same endpoint as searchRadios, but it returns the raw body and sends the API key as
     * X-API-KEY instead of a count.
     */
    @GET("index.php/endpoint/radio/search/")
    Call<ResponseBody> search(@Query("keyword") String query, @Query("X-API-KEY") String apiKey);

    /**
     * One shared instance, built on first use (so on ApiConfig.baseUrl as it is then).
     */
    static ApiService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder's initializer runs only when getInstance first reads INSTANCE.
     */
    final class Holder {
        static final ApiService INSTANCE = RetrofitClient.createApi();

        private Holder() {
        }
    }
}
