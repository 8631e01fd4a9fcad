/*
 * Declares the Retrofit service for the call classes: each method maps one path from Api to a
 * typed Call, which is not sent until the caller executes or enqueues it. Reads (posts, ignition,
 * search, saved, shared and history lists, user config) use GET. Writes (auth, config update,
 * topics, location, and save, history and share records) use POST. Every argument, including those
 * of POST methods, travels as a URL query parameter, and no method declares a request body. Write
 * methods return Call<Any>, so their response bodies are parsed as untyped values.
 */
package white.mobihaus.app.Base.api

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import white.mobihaus.app.Base.Model.Ignition
import white.mobihaus.app.Base.Model.Post
import white.mobihaus.app.Base.Model.ResponseHistory
import white.mobihaus.app.Base.Model.ResponsePosts
import white.mobihaus.app.Base.Model.ResponseUserConfig
import white.mobihaus.app.Base.api.Api.Companion.GET_IGNITION
import white.mobihaus.app.Base.api.Api.Companion.GET_POSTS_HIGHLIGHT
import white.mobihaus.app.Base.api.Api.Companion.GET_POSTS_PAGINATION
import white.mobihaus.app.Base.api.Api.Companion.POST_SEARCH
import white.mobihaus.app.Base.api.Api.Companion.POST_TOPIC_CREATE
import white.mobihaus.app.Base.api.Api.Companion.POST_TOPIC_REMOVE
import white.mobihaus.app.Base.api.Api.Companion.POST_USER_AUTH
import white.mobihaus.app.Base.api.Api.Companion.USER_CONFIG
import white.mobihaus.app.Base.api.Api.Companion.USER_HISTORY
import white.mobihaus.app.Base.api.Api.Companion.USER_LOCATION
import white.mobihaus.app.Base.api.Api.Companion.USER_SAVE
import white.mobihaus.app.Base.api.Api.Companion.USER_SHARE

interface ApiCall {


    /**
     * Returns the highlighted posts as a bare list of Post. The paginated and search endpoints
     * instead wrap their results in ResponsePosts, which also carries the page total.
     */
    @GET(GET_POSTS_HIGHLIGHT)
    fun getPostsDestaques() : Call<ArrayList<Post>>

    /**
     * Fetches one page of posts for a menu. Both integers are sent as decimal text; for example,
     * menuId 12 and page 2 append ?menu_id=12&page=2 to the paginated path.
     */
    @GET(GET_POSTS_PAGINATION)
    fun getPostsPagination(@Query(value = "menu_id", encoded = true) menuId : Int,
                            @Query(value = "page", encoded = true) page : Int) : Call<ResponsePosts>

    /**
     * Requests ignition data for one device registration id. CallIgnition passes the current
     * instance's userRegistrationId here and expects a single Ignition object back.
     */
    @GET(GET_IGNITION)
    fun getIgnition(@Query(value = "registration_id", encoded = true) registration_id : String) : Call<Ignition>




    /**
     * Used for the first search request. Only the search text is sent and no page parameter, so
     * the server decides which results come first.
     */
    @GET(POST_SEARCH)
    fun getPostSearch(@Query(value = "search", encoded = true) query : String) : Call<ResponsePosts>


    /**
     * Same path and verb as getPostSearch with a page number added. CallPostSearch uses it for
     * later pages and compares the page it sent against ResponsePosts.totalPage to detect the end.
     */
    @GET(POST_SEARCH)
    fun getSearchPostPagination(@Query(value = "search", encoded = true) query : String,
                                @Query(value = "page", encoded = true) page : Int) : Call<ResponsePosts>



    // POST AUTH USER
    @POST(POST_USER_AUTH)
    fun getUserAuth(@Query(value = "email", encoded = true) email : String,
                    @Query(value = "hash", encoded = true) hash : String,
                    @Query(value = "name", encoded = true) name : String,
                    @Query(value = "latitude", encoded = true) latitude : String,
                    @Query(value = "longitude", encoded = true) longitude : String,
                    @Query(value = "token_type", encoded = true) type_token : String,
                    @Query(value = "registration_id", encoded = true) registration_id : String)
            : Call<Any>



    // SAVE USER
    @GET(USER_SAVE)
    fun getUserSave(@Query(value = "firebase_uid", encoded = true) uid : String
                )
            : Call<ResponseHistory>

    // SHARE USER
    @GET(USER_SHARE)
    fun getUserShare(@Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<ResponseHistory>

    // HISTORY USER
    @GET(USER_HISTORY)
    fun getUserHistory(@Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<ResponseHistory>

    // ResponseUserConfig USER
    @GET(USER_CONFIG)
    fun getUserConfig(@Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<ResponseUserConfig>



    // UPDATE USER CONFIG
    @POST(USER_CONFIG)
    fun postUserConfig(@Query(value = "share_geo", encoded = true) share_geo : Boolean,
                       @Query(value = "streaming_radio", encoded = true) streaming_radio : Boolean,
                       @Query(value = "restart_tutorial", encoded = true) restart_tutorial : Boolean,
                       @Query(value = "last_update_date", encoded = true) last_update_date : String,
                       @Query(value = "user_role", encoded = true) user_role : String,
                       @Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<Any>


    // CREATE TOPIC
    @POST(POST_TOPIC_CREATE)
    fun postTopicCreate(@Query(value = "topic_name", encoded = true) name : String,
                        @Query(value = "registration_id", encoded = true) registration_id : String)
            : Call<Any>


    // REMOVE TOPIC
    @POST(POST_TOPIC_REMOVE)
    fun postTopicRemove(@Query(value = "topic_name", encoded = true) name : String,
                        @Query(value = "registration_id", encoded = true) registration_id : String)
            : Call<Any>



    // CREATE user location.
    @POST(USER_LOCATION)
    fun postUserLocation(@Query(value = "longitude", encoded = true) lon: String,
                         @Query(value = "latitude", encoded = true) lat : String,
                         @Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<Any>


    // CREATE SAVE
    @POST(USER_SAVE)
    fun postUserSave(@Query(value = "post_id", encoded = true) post_id : String,
                           @Query(value = "post_title", encoded = true) post_title : String,
                           @Query(value = "post_author", encoded = true) post_author : String,
                           @Query(value = "post_author_url", encoded = true) post_author_url : String,
                        @Query(value = "post_author_img", encoded = true) post_author_img : String,
                        @Query(value = "post_img", encoded = true) post_img : String,
                        @Query(value = "permalink", encoded = true) permalink : String,
                        @Query(value = "date_save", encoded = true) date_save : String,
                        @Query(value = "menu_id", encoded = true) menu_id : String,
                        @Query(value = "slug", encoded = true) slug : String,
                           @Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<Any>


    // CREATE HISTORY
    @POST(USER_HISTORY)
    fun postUserHistory(@Query(value = "post_id", encoded = true) post_id : String,
                         @Query(value = "post_title", encoded = true) post_title : String,
                         @Query(value = "post_author", encoded = true) post_author : String,
                         @Query(value = "post_author_url", encoded = true) post_author_url : String,
                         @Query(value = "post_author_img", encoded = true) post_author_img : String,
                         @Query(value = "post_img", encoded = true) post_img : String,
                         @Query(value = "permalink", encoded = true) permalink : String,
                         @Query(value = "date_read", encoded = true) date_read : String,
                         @Query(value = "menu_id", encoded = true) menu_id : String,
                         @Query(value = "slug", encoded = true) slug : String,
                         @Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<Any>


    // CREATE SHARE
    @POST(USER_SHARE)
    fun postUserShare(@Query(value = "post_id", encoded = true) post_id : String,
                        @Query(value = "post_title", encoded = true) post_title : String,
                        @Query(value = "post_author", encoded = true) post_author : String,
                        @Query(value = "post_author_url", encoded = true) post_author_url : String,
                        @Query(value = "post_author_img", encoded = true) post_author_img : String,
                        @Query(value = "post_img", encoded = true) post_img : String,
                        @Query(value = "permalink", encoded = true) permalink : String,
                        @Query(value = "date_share", encoded = true) date_share : String,
                        @Query(value = "menu_id", encoded = true) menu_id : String,
                        @Query(value = "slug", encoded = true) slug : String,
                        @Query(value = "firebase_uid", encoded = true) uid : String)
            : Call<Any>



}
