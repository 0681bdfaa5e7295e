/*
 * Declares the Retrofit calls to the chat service's Web API and builds them over a given OkHttp
 * client. Each call is a form-encoded POST whose suspend function returns the parsed reply, except
 * deleteMessage, which returns the body as text for the caller to inspect.
 */
package app.api

import api.model.AuthResponseEntity
import api.model.ChannelResponseEntity
import api.model.Conversation
import api.model.TeamInfoEntity
import app.settings.HeaderInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The chat service's Web API; every method posts the workspace's token as a form field.
 */
interface ApiService {

    @FormUrlEncoded
    @POST("auth.test")
    suspend fun checkToken(@Field("token") token: String): AuthResponseEntity

    @FormUrlEncoded
    @POST("team.info")
    suspend fun getTeamInfo(@Field("token") token: String): TeamInfoEntity

    @FormUrlEncoded
    @POST("conversations.list")
    suspend fun getChannels(@Field("token") token: String): ChannelResponseEntity

    /**
     * One page of the channel's history, newest first, of the messages older than [oldest]: the
     * cursor walks back from the newest message, so it is the API's exclusive upper bound.
     */
    @FormUrlEncoded
    @POST("conversations.history")
    suspend fun getConversationHistory(
        @Field("latest") oldest: String,
        @Field("channel") channelId: String,
        @Field("token") token: String
    ): Conversation

    /**
     * The raw JSON body of chat.delete.
     */
    @FormUrlEncoded
    @POST("chat.delete")
    suspend fun deleteMessage(
        @Field("channel") channelId: String,
        @Field("token") token: String,
        @Field("ts") timestamp: String
    ): String

    companion object factory {
        /**
         * The system property that sets the API's base address; without it, the real service.
         */
        const val baseUrlProperty = "api.base.url"

        /**
         * newBuilder copies the given client's settings into a new client with headerInterceptor
         * added, leaving with unchanged. Scalars is registered before Gson because Retrofit takes
         * the first converter that accepts a type, so String replies such as deleteMessage's stay
         * raw and all others go to Gson. A base URL from the property must end in a slash, as
         * Retrofit requires of every base URL.
         */
        fun create(with: OkHttpClient, scalars: ScalarsConverterFactory, headerInterceptor: HeaderInterceptor): ApiService =
            Retrofit.Builder()
                .baseUrl(System.getProperty(baseUrlProperty) ?: "https://slack.com/api/")
                .client(with.newBuilder().addInterceptor(headerInterceptor).build())
                .addConverterFactory(scalars)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
    }
}
