/*
 * Wraps the blocking Retrofit 1 interface for the travel backend and the Weixin OAuth service in
 * RxJava 1 Observables. getInstance caches one ApiManager per type string. Its constructor turns
 * that string into a base URL through getAPIBaseURL and Util.serverUrl, then builds a RestAdapter
 * with a null-serializing Gson converter that implements the private ApiManagerService. Each
 * public method returns an Observable whose OnSubscribe runs the matching synchronous service call
 * at subscription time and hands the parsed response to onNext. Endpoint paths are relative, so
 * the instance a caller picks decides which host a request reaches.
 */
package cn.norvatix.zoutour.model;

import android.util.Log;

import cn.norvatix.zoutour.model.city.AirportCitySearch;
import cn.norvatix.zoutour.model.city.City;
import cn.norvatix.zoutour.model.city.CityListResponse;
import cn.norvatix.zoutour.model.city.CityResponse;
import cn.norvatix.zoutour.model.city.CitySearchModel;
import cn.norvatix.zoutour.model.city.GetAirport;
import cn.norvatix.zoutour.model.core.CityCodeName;
import cn.norvatix.zoutour.model.core.Tag;
import cn.norvatix.zoutour.model.country.CountryResponse;
import cn.norvatix.zoutour.model.country.CountrySearchResponse;
import cn.norvatix.zoutour.model.discuss.DiscussLikeOrNot;
import cn.norvatix.zoutour.model.discuss.DiscussList;
import cn.norvatix.zoutour.model.feedback.FeedbackResponse;
import cn.norvatix.zoutour.model.food.DishesSearchResponse;
import cn.norvatix.zoutour.model.food.RestaurantResponse;
import cn.norvatix.zoutour.model.friends.EditJourneyUsersResponse;
import cn.norvatix.zoutour.model.friends.FriendsFromContacts;
import cn.norvatix.zoutour.model.friends.FriendsResponse;
import cn.norvatix.zoutour.model.hotel.HotelDetail;
import cn.norvatix.zoutour.model.hotel.HotelSearchResopnseV2;
import cn.norvatix.zoutour.model.hotel.HotelSearchResponse;
import cn.norvatix.zoutour.model.nouse.SearchFlightData;
import cn.norvatix.zoutour.model.scenic.AttractionImage;
import cn.norvatix.zoutour.model.scenic.ScenicPortsResponse;
import cn.norvatix.zoutour.model.scenic.ScenicTagResponse;
import cn.norvatix.zoutour.model.scenic.ScenicURLRequest;
import cn.norvatix.zoutour.model.scenic.Scenic_Cache;
import cn.norvatix.zoutour.model.scenic.Scenic_Url;
import cn.norvatix.zoutour.model.scenic.SearchScenicData;
import cn.norvatix.zoutour.model.scenic.scenic_port_info;
import cn.norvatix.zoutour.model.trip.Calculatedirection;
import cn.norvatix.zoutour.model.trip.CreatTripResponse;
import cn.norvatix.zoutour.model.trip.CreateTripDataObject;
import cn.norvatix.zoutour.model.trip.FeatureLineResponse;
import cn.norvatix.zoutour.model.trip.GetRouteResponse;
import cn.norvatix.zoutour.model.trip.JounerLineCacheData;
import cn.norvatix.zoutour.model.trip.JourneyListResponseV2;
import cn.norvatix.zoutour.model.trip.JourneyResponseV2;
import cn.norvatix.zoutour.model.trip.MPlanDataObject;
import cn.norvatix.zoutour.model.trip.PlanRequest;
import cn.norvatix.zoutour.model.trip.PlanRequestID;
import cn.norvatix.zoutour.model.trip.PlanResult;
import cn.norvatix.zoutour.model.trip.PlanSubmit;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLineResponseV2;
import cn.norvatix.zoutour.model.trip.RecommendJourneyLinesResponse;
import cn.norvatix.zoutour.model.trip.ScheduleResponse;
import cn.norvatix.zoutour.model.trip.calculatedirection_request;
import cn.norvatix.zoutour.model.trip.directionFromAirportToHotel;
import cn.norvatix.zoutour.model.user.UserIDResponse;
import cn.norvatix.zoutour.model.user.UserResponse;
import cn.norvatix.zoutour.model.user.WeiXinUserInfoResponse;
import cn.norvatix.zoutour.model.user.WeixinRegisterResponse;
import cn.norvatix.zoutour.model.user.WeixinResponse;
import cn.norvatix.zoutour.utils.Config;
import cn.norvatix.zoutour.utils.Util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds one generated service proxy bound to a single base URL. Callers normally reach it through
 * getInstance, so repeated lookups of the same type reuse the proxy instead of rebuilding the
 * adapter and the Gson instance.
 */
public class ApiManager {

    /**
     * Keyed by the exact type string passed to getInstance. Entries are added on first use and
     * never removed, so the map holds at most one instance per distinct key seen during the
     * process.
     */
    private static final Map<String, ApiManager> instances = new HashMap<>();
    /**
     * Base URL selected by type "0" in getAPIBaseURL.
     */
    private static final String API_URL = "http://api.travel.example/v1/th_api";
    /**
     * Selected by type "2".
     */
    private static final String API_URL2 = "http://api.travel.example/v2/api";
    /**
     * Read from Config when the class loads and selected by type "1".
     */
    private static final String API = Config.PANORAMIOURL;
    /**
     * Selected by type "3", while the next constant is selected by type "4". Retrofit appends each
     * method's relative path to the instance's endpoint, so on a type "3" instance getToken's
     * /access_token resolves under the oauth2 segment.
     */
    private static final String WEIXIN_OAUTH_URL = "https://api.weixin.qq.com/sns/oauth2";
    private static final String WEIXIN_USERIFOR_URL = "https://api.weixin.qq.com/sns";
    /**
     * Holds the same string as API_URL2. Types "2" and "5", and any unrecognised type, therefore
     * reach one host while still getting separate cache entries.
     */
    private static final String WEIXIN_REGISTER_URL = "http://api.travel.example/v2/api";

    /**
     * Built once in the constructor and used by every wrapper. It stays null if the RestAdapter
     * builder throws, because the constructor catches the exception.
     */
    private ApiManagerService apiManagerService;
    /**
     * Serves both request and response conversion for this instance. See the serializeNulls step
     * in the constructor.
     */
    private Gson gson = null;


    /**
     * Returns the cached instance for type and creates it on the first request. For example, two
     * calls with "0" yield the same object, while "2" and "5" yield two distinct objects whose
     * base URLs are identical strings.
     */
    public static ApiManager getInstance(String type) {
        // Creation happens here only for a key not yet present, so the constructor runs once per
        // distinct type string that passes through this method.
        if (!instances.containsKey(type))
            instances.put(type, new ApiManager(type));
        return instances.get(type);
    }

    /**
     * Builds the converter, resolves the base URL and creates the service proxy. Because the
     * constructor is public, code that calls it directly gets a fresh instance that the instances
     * map never sees.
     */
    public ApiManager(String type) {
        GsonBuilder gb = new GsonBuilder();
        // With serializeNulls, Gson writes null fields as explicit JSON nulls when it serializes
        // @Body objects such as PlanRequest, MPlanDataObject or ScenicURLRequest. Without it those
        // keys would be left out of the request.
        gb.serializeNulls();
        gson = gb.create();
        // The type code is mapped first, and the chosen constant is then passed through
        // Util.serverUrl. The result becomes the Retrofit endpoint to which every relative path in
        // ApiManagerService is appended.
        String baseURL = Util.serverUrl(getAPIBaseURL(type));
        try {
            // Wires together the null-serializing converter, the resolved endpoint and the
            // interceptor. LogLevel.NONE keeps Retrofit from printing request or response traffic.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setConverter(new GsonConverter(gson))
                    .setEndpoint(baseURL)
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(new RequestInterceptor() {
                        // Adds nothing to outgoing requests, so access tokens and every other
                        // parameter must be passed explicitly as arguments of each service method.
                        @Override
                        public void intercept(RequestFacade request) {
                        }
                    })
                    .build();
            // Retrofit generates the proxy from ApiManagerService's annotations. Each call on it
            // runs the HTTP request on the calling thread. It either returns the Gson-parsed body
            // or throws RetrofitError for a network failure, a non-2xx status or a conversion
            // error.
            apiManagerService = restAdapter.create(ApiManagerService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pure lookup with no side effects. The same code always yields the same constant, which is
     * why getInstance can key its cache on the code alone.
     */
    private String getAPIBaseURL(String type) {
        // A null type fails even when assertions are disabled, because a switch on a null String
        // throws NullPointerException before any case is tested.
        assert (type != null);
        String baseURL = "";
        switch (type) {
            case "0":
                baseURL = API_URL;
                break;
            case "1":
                baseURL = API;
                break;
            case "2":
                baseURL = API_URL2;
                break;
            case "3":
                baseURL = WEIXIN_OAUTH_URL;
                break;
            case "4":
                baseURL = WEIXIN_USERIFOR_URL;
                break;
            case "5":
                baseURL = WEIXIN_REGISTER_URL;
                break;
            // Any unmatched code, for example "7", falls back to the registration URL. A mistyped
            // code therefore still produces an endpoint string rather than an exception.
            default:
                baseURL = WEIXIN_REGISTER_URL;
        }
        return baseURL;
    }

    private interface ApiManagerService {

        //检查用户
        @GET("/get_user_info_by_access_token")
        UserIDResponse checkUserID(@Query("access_token") String access_token);
        //获取朋友
        @GET("/get_friends")
        FriendsResponse getFriends(@Query("access_token") String access_token, @Query("type") int type);

        /**
         * Two overloads share this path. This one adds local_number to the query, while the other
         * sends only the token and contact_numbers. contact_numbers travels as one string value.
         */
        @POST("/get_friends_from_contacts")
        FriendsFromContacts checkFriendsByContacts(@Query("access_token") String access_token, @Query("local_number") String local_number, @Query("contact_numbers") String contact_numbers);

        @POST("/get_friends_from_contacts")
        FriendsFromContacts checkFriendsByContacts(@Query("access_token") String access_token, @Query("contact_numbers") String contact_numbers);

        /**
         * Looks up one journey line by id without any access token. get_journey_line_infoData
         * forwards its Integer unchanged.
         */
        @GET("/get_journey_line_info")
        RecommendJourneyLineResponseV2 get_journey_line_info(@Query("id") Integer id );

        /**
         * return_country_name is an int flag here, and the searchCities wrapper always sends 1.
         */
        @GET("/get_cities_by_name")
        CityListResponse searchCities(@Query("name") String cityName, @Query("return_country_name") int returnCountryName);

        /**
         * like_review and dislike_review take the same token and review id and both parse into
         * DiscussLikeOrNot. Their wrappers are likeDiscussStatus and dislikeDiscussStatus.
         */
        @POST("/like_review")
        DiscussLikeOrNot like_discuss(@Query("access_token")String access_token,@Query("id")int id);

        @POST("/dislike_review")
        DiscussLikeOrNot dislike_discuss(@Query("access_token")String access_token,@Query("id")int id);

        /**
         * A review list is addressed by the pair reviewable_id and reviewable_type and paged with
         * page and per_page. discussList passes all of these through unchanged.
         */
        @GET("/get_reviews")
        DiscussList get_discuss(@Query("access_token")String access_token,@Query("reviewable_id")String reviewable_id,@Query("reviewable_type")String reviewable_type,
                                @Query("page")int page,@Query("per_page")int perpage);
        //编辑旅程中朋友
        @POST("/edit_journey_users")
        EditJourneyUsersResponse editJourneyUsers(@Query("access_token")String access_token,@Query("journey_id")int journey_id,@Query("edit_type")int edit_type,@Query("user_ids")String user_ids);

        @FormUrlEncoded
        @POST("/sign_up")
        UserResponse userRegister(@Query("email") String email,@Field("password") String password, @Query("nickname")String nickname);

        /**
         * Uses the same split as sign_up: email goes in the query string and password goes in the
         * form body.
         */
        @FormUrlEncoded
        @POST("/sign_in")
        UserResponse userLogin(@Query("email") String email,@Field("password") String password);

        /**
         * locations is sent as a single query value. getRouteData passes its argument through
         * unchanged.
         */
        @GET("/get_routes")
        GetRouteResponse getRoute(@Query("locations")String locations);

        /**
         * Overload without a score parameter. The getScenicPorts wrapper chooses it when its score
         * argument is negative, so no score filter reaches the server.
         */
        @GET("/get_scenic_ports")
        ScenicPortsResponse getScenicPorts(@Query("country_code")String country_code, @Query("city_code")String city_code,
                                           @Query("tags")String tags , @Query("page")int page, @Query("per_page")int per_page);

        /**
         * Overload that inserts score between tags and page. The wrapper chooses it for any score
         * of zero or more.
         */
        @GET("/get_scenic_ports")
        ScenicPortsResponse getScenicPorts(@Query("country_code")String country_code,@Query("city_code")String city_code,
                                           @Query("tags")String tags ,@Query("score")int score,@Query("page")int page,@Query("per_page")int per_page);

        /**
         * Takes no parameters. getScenicTag calls it anew on every subscription, because nothing
         * here caches the result.
         */
        @GET("/get_scenic_port_tags")
        ScenicTagResponse getScenicTag();

        /**
         * The token and the feedback text both travel as query parameters of the POST, not in a
         * request body.
         */
        @POST("/create_feedback")
        FeedbackResponse submitFeedback(@Query("access_token") String access_token, @Query("content") String content);

        /**
         * 通过自动规划来完善旅程
         * */
        @GET("/auto_schedule")
        JourneyResponseV2 autoJourneyPlan(@Query("access_token")String access_token, @Query("journey_id") int journey_id,
                                        @Query("days_number")int days_number,@Query("food_interests") String food_interests,@Query("hotel_interests") String hotel_interests);



        //获取规划行程列表
        @GET("/get_journey_list")
        JourneyListResponseV2 getJourneyPlanList(@Query("access_token")String access_token);

        //获取规划行程详情
        @GET("/get_journey")
        JourneyResponseV2 getJourneyPlan(@Query("id")int id);

        //修改规划行程
        @PUT("/update_journey")
        JourneyResponseV2 updataJourneyPlan(@Query("access_token")String access_token,@Query("id")int id,
                                            @Query("name")String name,@Query("image")String image,@Query("country_code")String country_code,@Query("schedule")String schedule);

        //删除规划行程
        @DELETE("/delete_journey")
        JourneyResponseV2 deleteJourneyPlan(@Query("access_token")String access_token,@Query("id")int id);

        //创建规划行程
        @POST("/create_journey")
        JourneyResponseV2 createJourneyPlan(@Query("access_token")String access_token,@Query("name")String name,
                                           @Query("image")String image,@Query("country_code")String country_code,@Query("schedule")String schedule);

        /**
         * maxPrice fills min_rate_lteq and minPrice fills min_rate_gteq, so the two values bound
         * min_rate from above and below. Example: minPrice "200" and maxPrice "800" produce
         * min_rate_lteq=800&min_rate_gteq=200.
         */
        @GET("/search_hotels")
        HotelSearchResopnseV2 getSearchHotelFromV2(@Query("rank_in")String rank, @Query("min_rate_lteq")String maxPrice, @Query("min_rate_gteq")String minPrice, @Query("city_code_eq")String cityCode, @Query("order_by_price")Integer ordebyPrice,@Query("page")Integer page, @Query("per_page")Integer per_page);

        /**
         * Three declarations share /nearby_search and differ only in return type. The type query
         * value, named zoom here, picks what the server returns. The wrappers send 2 for
         * SearchScenicData, 3 for RestaurantResponse and 1 for HotelSearchResopnseV2, and each
         * pairing decides which class Gson parses into.
         */
        @GET("/nearby_search")
        SearchScenicData getNearbyScenices(@Query("lat") float lat, @Query("lng") float lng, @Query("type") Integer zoom,@Query("page") Integer page,@Query("per_page")Integer per_page);

        /**
         * getNearbyRestaurantData pairs this declaration with type 3 and a page size of 10.
         */
        @GET("/nearby_search")
        RestaurantResponse getNearbyRestaurant(@Query("lat") float lat, @Query("lng") float lng, @Query("type") Integer zoom,@Query("page") Integer page,@Query("per_page")Integer per_page);


        /**
         * getNearbyHotelData pairs this declaration with type 1. The response parses into the same
         * HotelSearchResopnseV2 class that search_hotels uses.
         */
        @GET("/nearby_search")
        HotelSearchResopnseV2 getNearbyHotel(@Query("lat") float lat, @Query("lng") float lng, @Query("type") Integer zoom,@Query("page") Integer page,@Query("per_page")Integer per_page);



        @FormUrlEncoded
        @POST("/update_user_info")
        UserResponse getUpdateUserInfo(@Query("access_token")String access_token,@Query("nickname")String nickname,@Query("city")String city,@Query("interests")String interests,@Field("old_password")String old_password,@Field("new_password")String new_password);

        /**
         * Signs in with the unionid alone, sent as a query parameter of the POST.
         */
        @POST("/wechat_sign_in")
        UserResponse weixinLogin(@Query("unionid") String unionid);
        /**
         * Like get_routes, this takes its locations as one query string.
         */
        @GET("/get_schedule")
        ScheduleResponse getSchedule(@Query("locations")String locations);

        /**
         * user_info is sent whole as a single query parameter.
         */
        @POST("/wechat_sign_up")
        WeixinRegisterResponse weixinregister(@Query("user_info")String user_info);

        /**
         * dish_id is a String query value, while page and per_page are boxed Integers.
         */
        @GET("/get_restaurants")
        RestaurantResponse getRestaurants(@Query("city_code")String city_code ,@Query("dish_id")String dish_id , @Query("page")Integer page, @Query("per_page")Integer per_page);

        /**
         * is_recommend_eq is a boolean that Retrofit renders as the text true or false.
         * getDishesSearch always passes true with a page size of 10.
         */
        @GET("/get_dishes_by_area")
        DishesSearchResponse getDishes(@Query("country_code_eq")String country_code_eq, @Query("city_code")String city_code , @Query("name_cont")String name_cont, @Query("page")Integer page , @Query("per_page")Integer per_page , @Query("is_recommend_eq")boolean is_recommend_eq);


        /**
         * return_country_name is a String here, unlike the int in get_cities_by_name, and
         * getCitySearchData passes "1". getCities also uses /get_cities, with other filters, and
         * parses the reply as a List<City>.
         */
        @GET("/get_cities")
        CitySearchModel getCitySearch(@Query("code_cont") String code_cont, @Query("chinese_name_cont") String chinese_name_cont, @Query("name_cont") String name_cont, @Query("country_code_eq") String country_code_eq , @Query("return_country_name") String return_country_name);

        /**
         * The three *_cont filters come straight from getCountrySeachData.
         */
        @GET("/get_countries")
        CountrySearchResponse getCountrySearch(@Query("iso_code_cont") String iso_code_cont, @Query("chinese_name_cont") String chinese_name_cont, @Query("name_cont") String name_cont);

        @GET("/get_airports")
        AirportCitySearch getAirportSearch(@Query("city_name")String city_name);

        /**
         * The whole PlanRequest becomes the JSON body. Because of serializeNulls, any of its unset
         * fields are sent as null.
         */
        @POST("/computer_adied_planning")
        PlanRequestID getPlanRequest(@Body PlanRequest planRequest);

        @GET("/get_adied_planning_result")
        PlanResult getPlanResult(@Query("id")int id);
        /**
         * Code exchange: app id, secret, authorisation code and grant type all go in the query
         * string. The path resolves against the instance's endpoint, which is the oauth2 base for
         * type "3".
         */
        @GET("/access_token")
        WeixinResponse getToken(@Query("appid") String appId, @Query("secret") String appSecret, @Query("code") String code, @Query("grant_type")String grant_type);

        /**
         * For a type "4" instance this path resolves under the sns base. Both arguments are query
         * values.
         */
        @GET("/userinfo")
        WeiXinUserInfoResponse getUserInfo(@Query("access_token")String access_token,@Query("openid")String openid);

        @GET("/get_details_from_extensive_search_data")
        SearchFlightData getflightfromdate(@Query("local") String local,@Query("departure_date")String departure_date,@Query("arrival_date")String arrival_date,@Query("outbound")String outbound,@Query("inbound")String inbound);


        /**
         * CreateTripDataObject is serialized whole as the JSON body.
         */
        @POST("/create_day_trip")
        CreatTripResponse createTrip(@Body CreateTripDataObject trip);

        /**
         * Two declarations POST to /make_plan. This one sends MPlanDataObject as a JSON body, and
         * the next one sends four form-encoded fields.
         */
        @POST("/make_plan")
        PlanSubmit createMPlan(@Body MPlanDataObject mPlanData);

        @FormUrlEncoded
        @POST("/make_plan")
        PlanSubmit createMPlans(@Field("token") String token,@Field("arrive_country_code")String arrive_country_code,@Field("depart_city_code")String  depart_city_code,@Field("depart_month")String depart_month);

        /**
         * Finds one city by name and parses the reply as CityResponse.
         */
        @GET("/get_city_by_name")
        CityResponse getCityByName(@Query("name") String name);

        //获取城市推荐线路
        @GET("/get_journey_lines_by_city_code")
        RecommendJourneyLinesResponse getJourneryLines(@Query("city_code") String city_code,@Query("page")Integer page,@Query("per_page")Integer per_page);



        //城市
        @GET("/make_plan")
        CountryResponse getCity();

        /**
         * All four filters are query values, and none of them is paged.
         */
        @GET("/search_scenic_ports")
        SearchScenicData searchScenic(@Query("country_code") String country_code, @Query("city_code") String city_code,
                                      @Query("tags") String tags, @Query("name") String name);

        /**
         * Posts the ScenicURLRequest as JSON. The path carries an img/ prefix, so the full URL
         * still depends on the instance's endpoint.
         */
        @POST("/img/get_list")
        Scenic_Url getScenic_Url(@Body ScenicURLRequest url);

        /**
         * start and end are passed as plain strings.
         */
        @GET("/get_direction")
        directionFromAirportToHotel getDirection(@Query("start") String start, @Query("end") String end);
        @GET("/get_airport")
        GetAirport getAirport(@Query("code") String code);

        /**
         * Besides the country and city codes, a cache_key value selects the cached list.
         */
        @GET("/get_scenic_post_list_cache")
    Scenic_Cache getScenic_cache(@Query("country_code") String country_code, @Query("city_code") String city_code, @Query("cache_key") String cache_key);



        /**
         * Paged by page only; no per_page is sent.
         */
        @GET("/get_journer_lines_by_feature")
        FeatureLineResponse getFeatureLine(@Query("feature_id") Integer feature_id, @Query("page") Integer page);


        //细节行程
        @GET("/get_journer_line_cache")
        JounerLineCacheData getJounerLineCache(@Query("id") Integer id);

        /**
         * Adds a Cache-Control request header with max-age=640000 seconds, roughly 7.4 days
         * (640000 / 86400). getCitiesData always sends on_shelve_eq=true.
         */
        @Headers("Cache-Control: max-age=640000")
        @GET("/get_cities")
        List<City> getCities(@Query("country_code_eq") String country_code_eq , @Query("on_shelve_eq") boolean on_shelve_eq);

        /**
         * Takes three ints; getRecommendCities sends 1, 1 and 30.
         */
        @GET("/get_recommended_cities")
        CityListResponse get_recommended_cities(@Query("return_country_name") int return_country_name,@Query("page")int page,@Query("per_page")int per_page);

        /**
         * Gson parses the body straight into List<CityCodeName>, so the server's reply has to be a
         * top-level JSON array.
         */
        @GET("/get_depart_cities")
        List<CityCodeName> getOrgCities();

        /**
         * Dates, hotel code and vendor code are all forwarded as strings from
         * get_hotel_detailData.
         */
        @GET("/get_hotel_detail")
        HotelDetail get_hotel_detail(@Query("check_in_date") String check_in_date, @Query("check_out_date") String check_out_date, @Query("hotel_code") String hotel_code, @Query("vendor_code") String vendor_code);

        /**
         * StationWeights has no import, so it belongs to this same package.
         */
        @GET("/get_station_weights_by_th_scenic_ids")
        StationWeights get_station_weights(@Query("ids") String ids);

        /**
         * The request object becomes the JSON body of the POST.
         */
        @POST("/calculate_direction")
        Calculatedirection getcalculatedirection(@Body calculatedirection_request calculatedirection_request);

        /**
         * Like get_depart_cities, this expects a top-level JSON array.
         */
        @GET("/get_tags")
        List<Tag> get_tags();

        /**
         * The id is a String here, although journey ids elsewhere are ints.
         */
        @GET("/scenic_port_info")
        scenic_port_info getScenic_detail(@Query("id") String id);
        /**
         * ids is one string query value, passed alongside the destination codes and the stay
         * dates.
         */
        @GET("/search_hotel_by_dest")
        HotelSearchResponse search_hotel_by_dest(@Query("country_code")String country_code, @Query("city_code")String city_code, @Query("check_in_date")String check_in_date, @Query("check_out_date")String check_out_date, @Query("ids")String ids);

        /**
         * duration is a boxed Integer next to a single date.
         */
        @GET("/search_flight_info")
        SearchFlightData search_flight_info(@Query("local") String local,@Query("date")String date,@Query("duration")Integer duration,@Query("outbound")String outbound,@Query("inbound")String inbound);

        /**
         * lat and lng are Strings here, whereas nearby_search takes floats.
         * getAttractionGalleryData fixes size to "medium".
         */
        @GET("/panoramio")
        List<AttractionImage> getAttractionGallery(@Query("lat") String lat, @Query("lng") String lng, @Query("size") String size);

    }
    /**
     * Every wrapper below follows this shape. Observable.create defers the request until subscribe
     * is called and runs it on the subscribing thread unless the caller adds subscribeOn. It
     * repeats the HTTP call for each new subscriber. Here the parsed response goes to onNext
     * followed by onCompleted, and a RetrofitError from the blocking call goes to onError.
     */
    public Observable<UserIDResponse> checkUserID(String access_token){
        return Observable.create(new Observable.OnSubscribe<UserIDResponse>() {
            @Override
            public void call(Subscriber<? super UserIDResponse> subscriber) {
                try {
                    // onNext fires only after the blocking call returns, so a throwing request
                    // reaches neither onNext nor onCompleted.
                    subscriber.onNext(apiManagerService.checkUserID(access_token));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Emits the response for the variant that includes local_number through onNext.
     */
    public Observable<FriendsFromContacts> checkFriendsByContacts(String access_token, String local_number, String contact_numbers) {
        return Observable.create(new Observable.OnSubscribe<FriendsFromContacts>() {
            @Override
            public void call(Subscriber<? super FriendsFromContacts> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.checkFriendsByContacts(access_token,local_number,contact_numbers));
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same as the previous wrapper, but it selects the overload without local_number.
     */
    public Observable<FriendsFromContacts> checkFriendsByContacts(String access_token, String contact_numbers) {
        return Observable.create(new Observable.OnSubscribe<FriendsFromContacts>() {
            @Override
            public void call(Subscriber<? super FriendsFromContacts> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.checkFriendsByContacts(access_token,contact_numbers));
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Forwards the token and the int type unchanged, and a failed call reaches the subscriber
     * through onError.
     */
    public Observable<FriendsResponse> getFriends(String access_token,int type){
        return Observable.create(new Observable.OnSubscribe<FriendsResponse>() {
            @Override
            public void call(Subscriber<? super FriendsResponse> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.getFriends(access_token,type));
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * edit_type and user_ids are forwarded unchanged as query values of the POST.
     */
    public Observable<EditJourneyUsersResponse> editJourneyUsers(String access_token,int journey_id,int edit_type,String user_ids){
        return Observable.create(new Observable.OnSubscribe<EditJourneyUsersResponse>() {
            @Override
            public void call(Subscriber<? super EditJourneyUsersResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.editJourneyUsers(access_token,journey_id,edit_type,user_ids));
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * A failed call reaches the subscriber through onError.
     */
    public Observable<FeedbackResponse> submitFeedback(String access_token, String content){
        return Observable.create(new Observable.OnSubscribe<FeedbackResponse>() {
            @Override
            public void call(Subscriber<? super FeedbackResponse> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.submitFeedback(access_token,content));
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Takes no arguments, and each subscription fetches the tag list again.
     */
    public Observable<ScenicTagResponse> getScenicTag(){
        return Observable.create(new Observable.OnSubscribe<ScenicTagResponse>() {

            @Override
            public void call(Subscriber<? super ScenicTagResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getScenicTag());
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * days_number and the two interest strings are forwarded as query values. Success ends after
     * one item, and failure goes to onError.
     */
    public Observable<JourneyResponseV2> autoJourneyPlan(String access_token,int journey_id,int days_number,String food_interests,String hotel_interests){
        return Observable.create(new Observable.OnSubscribe<JourneyResponseV2>() {

            @Override
            public void call(Subscriber<? super JourneyResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.autoJourneyPlan(access_token, journey_id, days_number, food_interests, hotel_interests));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits the journey list for the token and then completes, or passes the error to onError.
     */
    public Observable<JourneyListResponseV2> getJourneyPlanList(String access_token){
        return Observable.create(new Observable.OnSubscribe<JourneyListResponseV2>() {

            @Override
            public void call(Subscriber<? super JourneyListResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getJourneyPlanList(access_token));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Needs no access token, because the journey is fetched by id alone.
     */
    public Observable<JourneyResponseV2> getJourneyPlan(int id){
        return Observable.create(new Observable.OnSubscribe<JourneyResponseV2>() {
            @Override
            public void call(Subscriber<? super JourneyResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getJourneyPlan(id));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Every journey field, including schedule, is sent as a query value of the PUT. This wrapper
     * forwards all of them unchanged.
     */
    public Observable<JourneyResponseV2> updataJourneyPlan(String access_token,int id,String name,String image,String country_code,String schedule){
        return Observable.create(new Observable.OnSubscribe<JourneyResponseV2>() {

            @Override
            public void call(Subscriber<? super JourneyResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.updataJourneyPlan(access_token,id,name,image,country_code,schedule));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * The DELETE reply is parsed as JourneyResponseV2, the same type that create and update
     * return.
     */
    public Observable<JourneyResponseV2> deleteJourneyPlan(String access_token,int id){
        return Observable.create(new Observable.OnSubscribe<JourneyResponseV2>() {
            @Override
            public void call(Subscriber<? super JourneyResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.deleteJourneyPlan(access_token,id));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Forwards the name, image, country code and schedule, and the new journey arrives through
     * onNext.
     */
    public Observable<JourneyResponseV2> createJourneyPlan(String access_token,String name,String image,String country_code,String schedule){
        return Observable.create(new Observable.OnSubscribe<JourneyResponseV2>() {

            @Override
            public void call(Subscriber<? super JourneyResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.createJourneyPlan(access_token,name,image,country_code,schedule));
                    // Runs only after the blocking create call has returned, so a call that throws
                    // skips this log line.
                    Log.i("createJourneyChanged",""+"+++++"+name);
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }




    /**
     * Chooses between the two service overloads by score, so a negative score requests a list
     * without any score filter.
     */
    public Observable<ScenicPortsResponse> getScenicPorts(final String country_code, final String city_code, final String tags, final int score, final int page, final int per_page){
        return Observable.create(new Observable.OnSubscribe<ScenicPortsResponse>() {

            @Override
            public void call(Subscriber<? super ScenicPortsResponse> subscriber) {
                try{
                    // 负分时不按分数筛选
                    if(score<0){
                        // Example: score -1 sends only country_code, city_code, tags, page and
                        // per_page.
                        subscriber.onNext(apiManagerService.getScenicPorts(country_code, city_code, tags, page,per_page));
                    }else{
                        // Example: score 3 adds score=3, and score 0 also takes this branch and
                        // sends score=0.
                        subscriber.onNext(apiManagerService.getScenicPorts(country_code, city_code, tags, score, page,per_page));}
                    // Reached after either branch, so both overloads end the stream the same way.
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Wraps dislike_review and passes failures to onError.
     */
    public Observable<DiscussLikeOrNot> dislikeDiscussStatus(String access_token, int discussId){
        return Observable.create(new Observable.OnSubscribe<DiscussLikeOrNot>() {
            @Override
            public void call(Subscriber<? super DiscussLikeOrNot> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.dislike_discuss(access_token,discussId));
                    subscriber.onCompleted();
                }catch(Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Forwards the name to get_city_by_name, and failures reach onError.
     */
    public Observable<CityResponse> getCityByName(String cityName){
        return Observable.create(new Observable.OnSubscribe<CityResponse>() {
            @Override
            public void call(Subscriber<? super CityResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getCityByName(cityName));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Mirror of dislikeDiscussStatus that calls like_review instead.
     */
    public Observable<DiscussLikeOrNot> likeDiscussStatus(String access_token, int discussId){
        return Observable.create(new Observable.OnSubscribe<DiscussLikeOrNot>() {
            @Override
            public void call(Subscriber<? super DiscussLikeOrNot> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.like_discuss(access_token,discussId));
                    subscriber.onCompleted();
                }catch(Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * The five arguments map one to one onto get_reviews.
     */
    public Observable<DiscussList> discussList(String access_token, String reviewable_id, String reviewable_type,int page ,int per_page){
        return Observable.create(new Observable.OnSubscribe<DiscussList>() {
            @Override
            public void call(Subscriber<? super DiscussList> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.get_discuss(access_token, reviewable_id, reviewable_type,page,per_page));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * The user_info string is posted unchanged to wechat_sign_up.
     */
    public Observable<WeixinRegisterResponse> weiXinRegister(String user_info){
        return Observable.create(new Observable.OnSubscribe<WeixinRegisterResponse>() {
            @Override
            public void call(Subscriber<? super WeixinRegisterResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.weixinregister(user_info));
                    subscriber.onCompleted();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     *微信获取个人资料
     */
    public Observable<WeiXinUserInfoResponse> getUserInfo(String access_token,String openid) {
        // Queries the userinfo path with the token and openid. On a type "4" instance this
        // resolves under the sns base.
        return Observable.create(new Observable.OnSubscribe<WeiXinUserInfoResponse>() {
            @Override
            public void call(Subscriber<? super WeiXinUserInfoResponse> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.getUserInfo(access_token,openid));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信登陆获取Token
     */
    public Observable<WeixinResponse> getToken(String appid, String secret,
                                               String code, String grant_type) {
        // Calls the access_token path. On a type "3" instance this resolves under the oauth2 base.
        return Observable.create(new Observable.OnSubscribe<WeixinResponse>() {
            @Override
            public void call(Subscriber<? super WeixinResponse> subscriber) {
                try {

                    subscriber.onNext(apiManagerService.getToken(appid, secret, code, grant_type));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The password goes in the form body, while email and nickname are placed in the URL by the
     * service declaration.
     */
    public Observable<UserResponse> userRegister(String email,String password,String nickname){
        return Observable.create(new Observable.OnSubscribe<UserResponse>() {
            @Override
            public void call(Subscriber<? super UserResponse> subscriber) {
                try{
                    // Logs only the email and nickname, before the request is sent.
                    Util.debug("subscriber", "email:"+email+ "//nickname:"+nickname);

                    subscriber.onNext(apiManagerService.userRegister(email,password,nickname));
                    subscriber.onCompleted();

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Forwards the credentials with the same query and body split as sign_up.
     */
    public Observable<UserResponse> userLogin(String email,String password){
        return Observable.create(new Observable.OnSubscribe<UserResponse>() {
            @Override
            public void call(Subscriber<? super UserResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.userLogin(email, password));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Signs in with a unionid only, and no token is needed.
     */
    public Observable<UserResponse> weixinLogin(String unionid){
        return Observable.create(new Observable.OnSubscribe<UserResponse>() {
            @Override
            public void call(Subscriber<? super UserResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.weixinLogin(unionid));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Issues a GET on /make_plan and parses the reply as CountryResponse.
     */
    public Observable<CountryResponse> getCityData(){
        return Observable.create(new Observable.OnSubscribe<CountryResponse>() {
            @Override
            public void call(Subscriber<? super CountryResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getCity());
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The city code, page and page size are forwarded unchanged, and failures go to onError.
     */
    public Observable<RecommendJourneyLinesResponse> getJournerData(final String citycode, final Integer page, final int per_page){
        return Observable.create(new Observable.OnSubscribe<RecommendJourneyLinesResponse>() {
            @Override
            public void call(Subscriber<? super RecommendJourneyLinesResponse> subscriber) {
                try {
                    subscriber.onNext(apiManagerService.getJourneryLines(citycode, page, per_page));
                    subscriber.onCompleted();

                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Forwards all four filters to search_scenic_ports.
     */
    public Observable<SearchScenicData> searchScenicData(final String country_code,final String city_code,final String tags,final String name){
        return Observable.create(new Observable.OnSubscribe<SearchScenicData>() {

            @Override
            public void call(Subscriber<? super SearchScenicData> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.searchScenic(country_code, city_code, tags, name));
                    subscriber.onCompleted();
                }catch (Exception e){
                e.toString();
                }
            }
        });
    }
    /**
     * Fetches a single journey line by id, and failures go to onError.
     */
    public Observable<RecommendJourneyLineResponseV2> get_journey_line_infoData(final Integer id){
        return Observable.create(new Observable.OnSubscribe<RecommendJourneyLineResponseV2>() {

            @Override
            public void call(Subscriber<? super RecommendJourneyLineResponseV2> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.get_journey_line_info(id));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }
    /**
     * ids is passed through as one string.
     */
    public Observable<StationWeights> get_station_weightsData(final String ids){
        return Observable.create(new Observable.OnSubscribe<StationWeights>() {

            @Override
            public void call(Subscriber<? super StationWeights> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.get_station_weights(ids));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }
    /**
     * Forwards the destination codes, the dates and ids unchanged.
     */
    public Observable<HotelSearchResponse> search_hotel_by_destData(final String country_code,final String city_code,final String check_in_date,final String check_out_date,final String ids){
        return Observable.create(new Observable.OnSubscribe<HotelSearchResponse>() {

            @Override
            public void call(Subscriber<? super HotelSearchResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.search_hotel_by_dest(country_code,city_code,check_in_date,check_out_date,ids));
                    subscriber.onCompleted();
                }catch (Exception e){
                e.toString();
                }
            }
        });
    }
    /**
     * Forwards the dates and the hotel and vendor codes to get_hotel_detail.
     */
    public Observable<HotelDetail> get_hotel_detailData(final String check_in_date, final String check_out_date, final String hotel_code, final String vendor_code){
        return Observable.create(new Observable.OnSubscribe<HotelDetail>() {

            @Override
            public void call(Subscriber<? super HotelDetail> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.get_hotel_detail(check_in_date, check_out_date, hotel_code, vendor_code));
                    subscriber.onCompleted();
                }catch (Exception e){}
            }
        });
    }

    /**
     * Always sends on_shelve_eq=true together with the country code, and failures reach onError.
     */
    public Observable<List<City>> getCitiesData(final String country_code_eq,final Integer is_main_eq){
        return Observable.create(new Observable.OnSubscribe<List<City>>() {

            @Override
            public void call(Subscriber<? super List<City>> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getCities(country_code_eq, true));
                    subscriber.onCompleted();

                }catch (Exception e){
    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Takes no arguments. It sends return_country_name 1 and asks for page 1 with 30 cities per
     * page.
     */
    public Observable<CityListResponse> getRecommendCities(){
        return Observable.create(new Observable.OnSubscribe<CityListResponse>() {

            @Override
            public void call(Subscriber<? super CityListResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.get_recommended_cities(1, 1, 30));
                    subscriber.onCompleted();
                }catch (Exception e){e.toString();}
            }
        });
    }
    /**
     * Always sends return_country_name=1 with the typed name.
     */
    public Observable<CityListResponse> searchCities(final String cityName){
        return Observable.create(new Observable.OnSubscribe<CityListResponse>() {
            @Override
            public void call(Subscriber<? super CityListResponse> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.searchCities(cityName,1));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }
    /**
     * Takes no parameters, and the reply is parsed as a top-level array.
     */
    public Observable<List<CityCodeName>> getOrgCitiesData(){
        return Observable.create(new Observable.OnSubscribe<List<CityCodeName>>() {

            @Override
            public void call(Subscriber<? super List<CityCodeName>> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getOrgCities());
                    subscriber.onCompleted();
                }catch (Exception e){
                 e.toString();
                }
            }
        });
    }

    /**
     * The request object is posted whole as JSON.
     */
    public Observable<Calculatedirection> getcalculatedirectionData(final calculatedirection_request calculatedirectionRequest){
        return Observable.create(new Observable.OnSubscribe<Calculatedirection>() {

            @Override
            public void call(Subscriber<? super Calculatedirection> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getcalculatedirection(calculatedirectionRequest));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }
    /**
     * Each subscription fetches the full tag list again.
     */
    public Observable<List<Tag>> get_tagsData(){
        return Observable.create(new Observable.OnSubscribe<List<Tag>>() {

            @Override
            public void call(Subscriber<? super List<Tag>> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.get_tags());
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }
    /**
     * Looks up a scenic port by its String id.
     */
    public Observable<scenic_port_info> getScenic_detailData(final String id){
        return Observable.create(new Observable.OnSubscribe<scenic_port_info>() {

            @Override
            public void call(Subscriber<? super scenic_port_info> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getScenic_detail(id));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }

    /**
     * Posts the ScenicURLRequest to /img/get_list.
     */
    public Observable<Scenic_Url> getScenic_UrlData(final ScenicURLRequest url){
        return Observable.create(new Observable.OnSubscribe<Scenic_Url>() {

            @Override
            public void call(Subscriber<? super Scenic_Url> subscriber) {
                try{
                    subscriber.onNext(apiManagerService.getScenic_Url(url));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }



    /**
     * Logs the three keys before issuing the request, so the log line appears even when the call
     * then fails.
     */
    public Observable<Scenic_Cache> Scenic_CacheData(final String country_code,final String city_code,final String cache_key){
        return Observable.create(new Observable.OnSubscribe<Scenic_Cache>() {


            @Override
            public void call(Subscriber<? super Scenic_Cache> subscriber) {
                try{
                    Log.i("managercitycode","country_code:"+country_code+"---city_code:"+city_code+"---cache_key:"+cache_key);
                    subscriber.onNext(apiManagerService.getScenic_cache(country_code,city_code,cache_key));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }

    /**
     * The image size is always "medium", and only lat and lng are chosen by the caller.
     */
    public Observable<List<AttractionImage>> getAttractionGalleryData(final String lat, final String lng){
        return Observable.create(new Observable.OnSubscribe<List<AttractionImage>>() {

            @Override
            public void call(Subscriber<? super List<AttractionImage>> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getAttractionGallery(lat, lng, "medium"));
                    subscriber.onCompleted();
                }catch (Exception e){
                e.toString();
                }
            }
        });
    }


    /**
     * Looks up an airport by code.
     */
    public Observable<GetAirport> getAirportData(final String code){
        return Observable.create(new Observable.OnSubscribe<GetAirport>() {

            @Override
            public void call(Subscriber<? super GetAirport> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getAirport(code));
                    subscriber.onCompleted();
                }catch (Exception e){
                 e.toString();
                }
            }
        });
    }
    /**
     * start and end are forwarded unchanged to get_direction.
     */
    public Observable<directionFromAirportToHotel> getDirectionAirport(final String start, final String end){
        return Observable.create(new Observable.OnSubscribe<directionFromAirportToHotel>() {

            @Override
            public void call(Subscriber<? super directionFromAirportToHotel> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getDirection(start, end));
                    subscriber.onCompleted();
                }catch (Exception e){
                  e.toString();
                }
            }
        });
    }

    /**
     * Only feature_id and page are sent, and failures reach onError.
     */
    public Observable<FeatureLineResponse> getFeatureLineData(final Integer id, final Integer page){
        return Observable.create(new Observable.OnSubscribe<FeatureLineResponse>() {

            @Override
            public void call(Subscriber<? super FeatureLineResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getFeatureLine(id, page));
                    subscriber.onCompleted();
                }catch (Exception e){
                 subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Fetches the cached journey line by id, and failures reach onError.
     */
    public Observable<JounerLineCacheData> getJounerLineCacheData(final Integer id){
        return Observable.create(new Observable.OnSubscribe<JounerLineCacheData>() {

            @Override
            public void call(Subscriber<? super JounerLineCacheData> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getJounerLineCache(id));
                    subscriber.onCompleted();
                }catch (Exception e){
          subscriber.onError(e);
                }
            }
        });
    }

    /**
     * order_by_price is boxed to Integer and per_page is fixed at 10. Example: page 2 produces
     * page=2&per_page=10 beside the price bounds.
     */
    public Observable<HotelSearchResopnseV2> getHotelV2(final String rank, final String maxPrice, final String minPrice, final String citycode, final int order_by_price, final Integer page){
        return Observable.create(new Observable.OnSubscribe<HotelSearchResopnseV2>() {

            @Override
            public void call(Subscriber<? super HotelSearchResopnseV2> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getSearchHotelFromV2(rank, maxPrice, minPrice, citycode, order_by_price, page, 10));
                    subscriber.onCompleted();
                }catch (Exception e){
                   e.toString();
                }
            }
        });
    }
    /**
     * Sends 10 per page and is_recommend_eq=true for every search.
     */
    public Observable<DishesSearchResponse> getDishesSearch(final String countrycode, final String citycode, final String name, final Integer page){
        return Observable.create(new Observable.OnSubscribe<DishesSearchResponse>() {

            @Override
            public void call(Subscriber<? super DishesSearchResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getDishes(countrycode, citycode, name, page, 10, true));
                    subscriber.onCompleted();
                }catch (Exception e){
                e.toString();
                }
            }
        });
    }

    /**
     * The three filters are forwarded in the order iso_code, chinese_name, name.
     */
    public Observable<CountrySearchResponse> getCountrySeachData(final String countrycode, final String chinesename, final String name){
        return Observable.create(new Observable.OnSubscribe<CountrySearchResponse>() {

            @Override
            public void call(Subscriber<? super CountrySearchResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getCountrySearch(countrycode, chinesename, name));
                    subscriber.onCompleted();
                }catch (Exception e){
          e.toString();
                }
            }
        });
    }
    /**
     * The country code goes to country_code_eq, and return_country_name is always "1".
     */
    public Observable<CitySearchModel> getCitySearchData(final String citycode, final String chinesename, final String name, final String countrycode){
        return Observable.create(new Observable.OnSubscribe<CitySearchModel>() {

            @Override
            public void call(Subscriber<? super CitySearchModel> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getCitySearch(citycode, chinesename, name, countrycode, "1"));
                    subscriber.onCompleted();
                }catch (Exception e){
         e.toString();
                }
            }
        });
    }
    /**
     * Searches airports by city name.
     */
    public Observable<AirportCitySearch> getAirportSearchData(final String city_name){
        return Observable.create(new Observable.OnSubscribe<AirportCitySearch>() {

            @Override
            public void call(Subscriber<? super AirportCitySearch> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getAirportSearch(city_name));
                    subscriber.onCompleted();
                }catch (Exception e){
                e.toString();
                }
            }
        });
    }
    /**
     * Posts the PlanRequest as JSON, and failures reach onError.
     */
    public Observable<PlanRequestID> getPlanRequestId(final PlanRequest planRequest){
        return Observable.create(new Observable.OnSubscribe<PlanRequestID>() {

            @Override
            public void call(Subscriber<? super PlanRequestID> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getPlanRequest(planRequest));
                    subscriber.onCompleted();
                }catch (Exception e){
                   subscriber.onError(e);
                }
            }
        });
    }
    /**
     * Fetches a planning result by int id, and failures reach onError.
     */
    public Observable<PlanResult> getPlanResultData(final int id ){
        return Observable.create(new Observable.OnSubscribe<PlanResult>() {

            @Override
            public void call(Subscriber<? super PlanResult> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getPlanResult(id));
                    subscriber.onCompleted();
                }catch (Exception e){
                  subscriber.onError(e);
                }
            }
        });
    }


    /**
     * Uses a fixed page size of 10. The log line runs only after the request has returned.
     */
    public Observable<RestaurantResponse> getRestaurantData(final String citycode, final float score,final String name, final Integer page){
        return Observable.create(new Observable.OnSubscribe<RestaurantResponse>() {

            @Override
            public void call(Subscriber<? super RestaurantResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getRestaurants(citycode,name, page, 10));
                    Log.i("dishes","citycode"+"/"+score+"/"+name+"/"+String.valueOf(page));
                    subscriber.onCompleted();
                }catch (Exception e){
                  e.toString();
                }
            }
        });
    }
    /**
     * Sends type 2 with 10 results per page around the given coordinates.
     */
    public Observable<SearchScenicData> getNearbyScenicData(final float lat, final float lng, final Integer page){
        return Observable.create(new Observable.OnSubscribe<SearchScenicData>() {

            @Override
            public void call(Subscriber<? super SearchScenicData> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getNearbyScenices(lat, lng, 2, page, 10));
                    subscriber.onCompleted();
                }catch (Exception e){
                  e.toString();
                }
            }
        });
    }

    /**
     * Sends type 3 with 10 results per page.
     */
    public Observable<RestaurantResponse> getNearbyRestaurantData(final float lat, final float lng, final Integer page){
        return Observable.create(new Observable.OnSubscribe<RestaurantResponse>() {

            @Override
            public void call(Subscriber<? super RestaurantResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getNearbyRestaurant(lat, lng, 3, page, 10));
                    subscriber.onCompleted();
                }catch (Exception e){
                e.toString();
                }
            }
        });
    }
    /**
     * Sends type 1 with 10 results per page.
     */
    public Observable<HotelSearchResopnseV2> getNearbyHotelData(final float lat, final float lng, final Integer page){
        return Observable.create(new Observable.OnSubscribe<HotelSearchResopnseV2>() {

            @Override
            public void call(Subscriber<? super HotelSearchResopnseV2> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getNearbyHotel(lat, lng, 1, page, 10));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }


    /**
     * Both passwords travel in the form body, while the token and profile fields travel in the
     * query string.
     */
    public Observable<UserResponse> getUpdateUserInfoData(final String access_token,final String nickname,final String city,final String interests,final String old_password,final String new_password){
        return Observable.create(new Observable.OnSubscribe<UserResponse>() {

            @Override
            public void call(Subscriber<? super UserResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getUpdateUserInfo(access_token,nickname, city, interests, old_password, new_password));
                    subscriber.onCompleted();
                }catch (Exception e){
                    e.toString();
                }
            }
        });
    }

    /**
     * locations is forwarded unchanged to get_schedule.
     */
    public Observable<ScheduleResponse> getScheduleData(final String locations){
        return Observable.create(new Observable.OnSubscribe<ScheduleResponse>() {

            @Override
            public void call(Subscriber<? super ScheduleResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getSchedule(locations));
                    subscriber.onCompleted();
                }catch(Exception e){
              e.toString();
                }
            }
        });
    }
    /**
     * locations is forwarded unchanged to get_routes, and failures reach onError.
     */
    public Observable<GetRouteResponse> getRouteData(final String locations){
        return Observable.create(new Observable.OnSubscribe<GetRouteResponse>() {

            @Override
            public void call(Subscriber<? super GetRouteResponse> subscriber) {
                try{

                    subscriber.onNext(apiManagerService.getRoute(locations));
                    subscriber.onCompleted();
                }catch(Exception e){
                    subscriber.onError(e);
                }
            }
        });
    }

}
