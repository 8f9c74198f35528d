/*
 * Declares the travel service's HTTP endpoints for Retrofit, which turns each method into a Call
 * built from the annotated path, query values, headers and body. Paged lists take page and limit
 * query values. Nine methods, covering creation, media uploads and the profile and friend-policy
 * updates, carry a caller-supplied Idempotency-Key header. A returned Call does nothing until it
 * is executed or enqueued, and each Call instance runs only once.
 */
package ixdenex;

import com.ixvafen.travel.data.CommunityModels;
import com.ixvafen.travel.data.FriendPolicyModels;
import com.ixvafen.travel.data.ProfileModels;
import com.ixvafen.travel.data.StickerModels;
import com.ixvafen.travel.data.TravelModels;
import com.ixvafen.travel.data.WeatherModels;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IxdeNex {
    /**
     * Paired with unlikePost, which sends DELETE to the same like path.
     */
    @PUT(value="travel/community/posts/{id}/like")
    Call<TravelModels.MutationAck> likePost(@Path(value="id") String id);

    /**
     * The caller chooses the Idempotency-Key value; Retrofit leaves out a header whose value is
     * null.
     */
    @POST(value="travel/community/posts")
    Call<CommunityModels.Post> createPost(@Header(value="Idempotency-Key") String idempotencyKey, @Body CommunityModels.Draft draft);

    /**
     * Team listing reuses the RoadbookPage response type that getRoadbooks returns.
     */
    @GET(value="travel/teams")
    Call<TravelModels.RoadbookPage> getTeams(@Query(value="page") int page, @Query(value="limit") int limit);

    /**
     * Multipart upload of one prepared part; its form name, file name and content type come from
     * how the caller built it.
     */
    @POST(value="travel/profile-media")
    @Multipart
    Call<CommunityModels.Media> uploadProfileMedia(@Header(value="Idempotency-Key") String idempotencyKey, @Part MultipartBody.Part part);

    /**
     * The update returns the whole sticker Library, not only the bar.
     */
    @PUT(value="travel/sticker-bar")
    Call<StickerModels.Library> updateStickerBar(@Body StickerModels.BarUpdate update);

    @GET(value="travel/community/reports/{id}")
    Call<CommunityModels.Report> getReport(@Path(value="id") String id);

    /**
     * Coordinates are sent as double query values, written in their string form.
     */
    @GET(value="travel/weather")
    Call<WeatherModels.Snapshot> getWeather(@Query(value="latitude") double latitude, @Query(value="longitude") double longitude);

    @POST(value="travel/teams/{id}/leave")
    Call<TravelModels.MutationAck> leaveTeam(@Path(value="id") String id);

    @GET(value="travel/teams/{id}")
    Call<TravelModels.Team> getTeam(@Path(value="id") String id);

    @PUT(value="travel/sticker-packs/{id}/claim")
    Call<StickerModels.Library> claimStickerPack(@Path(value="id") String id);

    /**
     * The cancel request carries a Version body, unlike the other roadbook actions.
     */
    @POST(value="travel/roadbooks/{id}/cancel")
    Call<TravelModels.Status> cancelRoadbook(@Path(value="id") String id, @Body TravelModels.Version version);

    @POST(value="travel/community/posts/{id}/reports")
    Call<CommunityModels.Report> reportPost(@Path(value="id") String id, @Header(value="Idempotency-Key") String idempotencyKey, @Body CommunityModels.ReportDraft draft);

    /**
     * A PUT with a Decision body on the request id returns the updated Request.
     */
    @PUT(value="travel/requests/{id}")
    Call<TravelModels.Request> decideRequest(@Path(value="id") String id, @Body TravelModels.Decision decision);

    @GET(value="travel/community/posts/{id}/comments")
    Call<CommunityModels.CommentPage> getComments(@Path(value="id") String id, @Query(value="page") int page, @Query(value="limit") int limit);

    @GET(value="travel/friend-policy")
    Call<FriendPolicyModels.Policy> getFriendPolicy();

    @DELETE(value="travel/community/posts/{id}/like")
    Call<TravelModels.MutationAck> unlikePost(@Path(value="id") String id);

    @GET(value="travel/profile")
    Call<ProfileModels.Profile> getProfile();

    @DELETE(value="travel/concerns/{uid}")
    Call<TravelModels.Status> removeConcern(@Path(value="uid") String uid);

    /**
     * Null String filters are left out of the URL by Retrofit, while page and limit are primitives
     * and are always sent.
     */
    @GET(value="travel/requests")
    Call<TravelModels.RequestPage> getRequests(@Query(value="box") String box, @Query(value="kind") String kind, @Query(value="status") String status, @Query(value="page") int page, @Query(value="limit") int limit);

    @PUT(value="travel/profile")
    Call<ProfileModels.Profile> updateProfile(@Header(value="Idempotency-Key") String idempotencyKey, @Body ProfileModels.Draft draft);

    /**
     * Both the post id and the comment id go into the path.
     */
    @DELETE(value="travel/community/posts/{id}/comments/{comment}")
    Call<TravelModels.MutationAck> deleteComment(@Path(value="id") String id, @Path(value="comment") String commentId);

    @DELETE(value="travel/community/posts/{id}")
    Call<TravelModels.MutationAck> deletePost(@Path(value="id") String id);

    @GET(value="travel/concerns")
    Call<TravelModels.ConcernPage> getConcerns();

    @GET(value="travel/community/posts")
    Call<CommunityModels.PostPage> getPosts(@Query(value="page") int page, @Query(value="limit") int limit);

    @PUT(value="travel/concerns/{uid}")
    Call<TravelModels.Status> addConcern(@Path(value="uid") String uid);

    /**
     * Posts a Kind body to the roadbook's requests collection and returns the created Request.
     */
    @POST(value="travel/roadbooks/{id}/requests")
    Call<TravelModels.Request> createRequest(@Path(value="id") String id, @Body TravelModels.Kind kind);

    @POST(value="travel/community/posts/{id}/comments")
    Call<CommunityModels.Comment> createComment(@Path(value="id") String id, @Header(value="Idempotency-Key") String idempotencyKey, @Body CommunityModels.CommentDraft draft);

    /**
     * Both query values are optional strings; a null one is omitted from the URL.
     */
    @GET(value="travel/weather/places")
    Call<WeatherModels.Places> searchPlaces(@Query(value="query") String query, @Query(value="language") String language);

    @PUT(value="travel/matches/{id}/skip")
    Call<TravelModels.Status> skipMatch(@Path(value="id") String id);

    @PUT(value="travel/friend-policy")
    Call<FriendPolicyModels.Policy> updateFriendPolicy(@Header(value="Idempotency-Key") String idempotencyKey, @Body FriendPolicyModels.Draft draft);

    @GET(value="travel/sticker-packs")
    Call<StickerModels.Library> getStickerPacks();

    @POST(value="travel/community/media")
    @Multipart
    Call<CommunityModels.Media> uploadCommunityMedia(@Header(value="Idempotency-Key") String idempotencyKey, @Part MultipartBody.Part part);

    @POST(value="travel/roadbooks")
    Call<TravelModels.Roadbook> createRoadbook(@Header(value="Idempotency-Key") String idempotencyKey, @Body TravelModels.Draft draft);

    /**
     * The boolean mine is a primitive, so it is always sent as true or false.
     */
    @GET(value="travel/roadbook-destinations")
    Call<TravelModels.DestinationPage> getDestinations(@Query(value="page") int page, @Query(value="limit") int limit, @Query(value="mine") boolean mine, @Query(value="status") String status, @Query(value="scope") String scope);

    @PUT(value="travel/roadbooks/{id}")
    Call<TravelModels.Roadbook> updateRoadbook(@Path(value="id") String id, @Body TravelModels.Draft draft);

    /**
     * Same endpoint as getRequests, but sends only box, page and limit.
     */
    @GET(value="travel/requests")
    Call<TravelModels.RequestPage> getRequestsInBox(@Query(value="box") String box, @Query(value="page") int page, @Query(value="limit") int limit);

    @GET(value="travel/roadbooks")
    Call<TravelModels.RoadbookPage> getRoadbooks(@Query(value="page") int page, @Query(value="limit") int limit, @Query(value="mine") boolean mine, @Query(value="status") String status, @Query(value="destination") String destination, @Query(value="scope") String scope);

    @POST(value="travel/roadbook-media")
    @Multipart
    Call<CommunityModels.Media> uploadRoadbookMedia(@Header(value="Idempotency-Key") String idempotencyKey, @Part MultipartBody.Part part);

    /**
     * A DELETE on the skips collection with no id, returning only a Status.
     */
    @DELETE(value="travel/matches/skips")
    Call<TravelModels.Status> clearSkippedMatches();

    @GET(value="travel/roadbooks/{id}")
    Call<TravelModels.Roadbook> getRoadbook(@Path(value="id") String id);

    @GET(value="travel/matches")
    Call<TravelModels.MatchPage> getMatches();

    @GET(value="travel/teams/{id}/waitlist")
    Call<TravelModels.RequestPage> getWaitlist(@Path(value="id") String id, @Query(value="page") int page, @Query(value="limit") int limit);

    @GET(value="travel/community/posts/{id}")
    Call<CommunityModels.Post> getPost(@Path(value="id") String id);
}
