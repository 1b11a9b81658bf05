/*
 * Declares the server endpoints as Retrofit suspend functions, with paths relative to the Retrofit
 * base URL. Every call returns a JsonObject except the script call, which returns the raw String.
 * A non-2xx response makes Retrofit throw HttpException, which ApiException can turn into a code
 * and a message.
 */
package app.network

import com.google.gson.JsonObject
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    @GET("config/load")
    suspend fun getConfig(@Query("tagsArticleVer") tagsArticleVer: Int): JsonObject

    @GET("article/list")
    suspend fun listArticles(@QueryMap params: Map<String, String?>): JsonObject

    @GET("podcast/list")
    suspend fun listPodcasts(@QueryMap params: Map<String, String?>): JsonObject

    @GET("book/list")
    suspend fun listBooks(@QueryMap params: Map<String, String?>): JsonObject

    /**
     * A null forceSync makes Retrofit leave the query parameter out.
     */
    @GET("podcast/{id}")
    suspend fun getPodcast(
        @Path("id") id: String,
        @Query("forceSync") forceSync: Boolean?
    ): JsonObject

    @POST("podcast/{id}/update_status")
    suspend fun updatePodcastStatus(@Path("id") id: String): JsonObject

    @GET("notification/remind")
    suspend fun getRemindNotification(): JsonObject

    @GET("podcast/search_podcast")
    suspend fun searchPodcasts(@Query("query") query: String): JsonObject

    /**
     * Both values travel as URL query parameters, and the POST has no body.
     */
    @POST("podcast/request_add")
    suspend fun requestAddPodcast(
        @Query("feedUrl") feedUrl: String,
        @Query("requiredKeep") requiredKeep: Boolean
    ): JsonObject

    /**
     * The type fills the first path segment, so "podcast" with id "7" requests podcast/7/script; a
     * null trans omits the parameter.
     */
    @GET("{type}/{id}/script")
    suspend fun getScript(
        @Path("type") type: String, @Path("id") id: String,
        @Query("trans") trans: String?
    ): String

    @GET("book/{id}")
    suspend fun getBook(@Path("id") id: String): JsonObject
}
