/*
 * Declares the staff back end's HTTP endpoints as a Retrofit service; a Retrofit instance turns
 * each annotated method into a request whose path is resolved against its base URL. Most methods
 * post an application/x-www-form-urlencoded body in which each @Field name becomes a form key,
 * while the three @GET methods send no parameters. A method only returns a Call, so nothing
 * reaches the network until the caller runs execute or enqueue, and the reply is converted into
 * the declared type, mostly the shared MainResponse.
 */
package drarolia.punbus.staff.webservice;

import drarolia.punbus.staff.response.BusStandCounterListPOJO;
import drarolia.punbus.staff.response.BusStandListPOJO;
import drarolia.punbus.staff.response.CounterWiseDetailPOJO;
import drarolia.punbus.staff.response.MainResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiHolder {

    /**
     * Same form keys as alerts below but with depo second; Java arguments are positional, so
     * callers of the two methods must order them differently even though the server sees identical
     * keys.
     */
    @FormUrlEncoded
    @POST("alerts-dashboard.php")
    Call<MainResponse> admin_alerts(@Field("driver") String driver,@Field("depo") String depo,@Field("conductor") String conductor);


    @FormUrlEncoded
    @POST("dc-alerts-dashboard.php")
    Call<MainResponse> alerts(@Field("driver") String driver, @Field("conductor") String conductor, @Field("depo") String depo);


    @FormUrlEncoded
    @POST("dc-alerts.php")
    Call<MainResponse> detailed_alerts(@Field("from") String from, @Field("to") String to, @Field("driver") String driver, @Field("conductor") String conductor, @Field("depo") String depo, @Field("alert") String alert);



    @FormUrlEncoded
    @POST("change-password.php")
    Call<MainResponse> change_password(@Field("username") String username, @Field("password") String password, @Field("new_password") String new_password);



    /**
     * Month and year go as separate strings; score_card near the end posts the same four keys to a
     * different script.
     */
    @FormUrlEncoded
    @POST("conductor-score-card.php")
    Call<MainResponse> cond_score_card(@Field("code") String code, @Field("month") String month, @Field("year") String year, @Field("depo") String depo);

    @FormUrlEncoded
    @POST("depo-performance.php")
    Call<MainResponse> depo_performance(@Field("month") String month, @Field("year") String year, @Field("depo") String depo);


    /**
     * The Java parameters and the form keys share names here, so the body carries username, veh_id
     * and route_id.
     */
    @FormUrlEncoded
    @POST("eta-list.php")
    Call<MainResponse> detailedETAlist(@Field("username") String username, @Field("veh_id") String veh_id, @Field("route_id") String route_id);



    @FormUrlEncoded
    @POST("detained-vehicles.php")
    Call<MainResponse> detained_vehicles(@Field("depo") String depo, @Field("date") String date);


    @FormUrlEncoded
    @POST("driver-speed-violation.php")
    Call<MainResponse> driver_speed_voilation(@Field("username") String username, @Field("from") String from, @Field("to") String to, @Field("depo") String depo, @Field("did") String did);



    @GET("depot_name.php")
    Call<MainResponse> getDepotName();


    /**
     * Unlike most methods, the bus stand and counter calls parse into their own POJO types instead
     * of MainResponse.
     */
    @GET("bus_stand_name.php")
    Call<BusStandListPOJO> getBusStandName();

    @FormUrlEncoded
    @POST("view_counter_wise_details.php")
    Call<CounterWiseDetailPOJO> view_counter_wise_details(@Field("bus_stand_id") String bus_stand_id, @Field("counter_no_id") String counter_no_id, @Field("depot_id") String depot_id);

    @FormUrlEncoded
    @POST("bus_stand_counter.php")
    Call<BusStandCounterListPOJO> get_counter_no(@Field("bus_stand_id") String bus_stand_id);




    /**
     * The Java parameter is spelled uername but its form key is username, and dt goes out under
     * date beside upto.
     */
    @FormUrlEncoded
    @POST("route-assignment-details.php")
    Call<MainResponse> get_route_assignment_list(@Field("username") String uername, @Field("depo_id") String depo_id, @Field("route_id") String route_id,@Field("date") String dt,@Field("upto") String upto);


    /**
     * Posts eleven keys at once; every value is a String, so the caller must format ids, times and
     * remarks as text before the call.
     */
    @FormUrlEncoded
    @POST("route-assignment.php")
    Call<MainResponse> update_route_assignment(@Field("depo_id") String depo_id,@Field("date") String dt,@Field("route_id") String route_id,@Field("s_no") String s_no,@Field("reg_no") String reg_no,@Field("d_id") String did,@Field("c_id") String cid,@Field("s_time") String s_time,@Field("d_time") String d_time,@Field("trip_id") String trip_id,@Field("remarks") String remarks);

    @GET("depos.php")
    Call<MainResponse> getDepo();

    @FormUrlEncoded
    @POST("stops.php")
    Call<MainResponse> getStops(@Field("username") String uername);

    @FormUrlEncoded
    @POST("stops_eta.php")
    Call<MainResponse> getStops_Eta(@Field("username") String uername);

    /**
     * The ETD stop lookups differ only by script; the _Dest variant below adds dest_id.
     */
    @FormUrlEncoded
    @POST("stops_etd.php")
    Call<MainResponse> getStops_Etd(@Field("username") String uername);

    @FormUrlEncoded
    @POST("stops_etd_dest.php")
    Call<MainResponse> getStops_Etd_Dest(@Field("username") String uername,@Field("dest_id") String dest_id);

    @FormUrlEncoded
    @POST("eta.php")
    Call<MainResponse> selectEta(@Field("username") String user, @Field("src_id") String src_id);

    /**
     * One method split over two lines: type and tm are sent alongside the source and destination
     * stop ids.
     */
    @FormUrlEncoded
    @POST("etd.php")
    Call<MainResponse> selectEtd(@Field("username") String user, @Field("src_id") String src_id,
                                 @Field("dest_id") String dest_id, @Field("type") String type, @Field("tm") String tm);



    /**
     * The phone argument is sent under the key phonename, together with version and tag in the
     * same form body.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<MainResponse> login_api(@Field("username") String username, @Field("password") String password, @Field("phonename") String phone, @Field("version") String version, @Field("tag") String tag);






    @FormUrlEncoded
    @POST("main-dashboard.php")
    Call<MainResponse> main_dashboard(@Field("username") String username, @Field("depo") String depo);



    @FormUrlEncoded
    @POST("mark-atd.php")
    Call<MainResponse> mark_atd(@Field("depo") String depo, @Field("tag") String tag, @Field("user") String user, @Field("date") String date, @Field("status") String status);

    /**
     * The only call parsed into DetailVehicleResponse, so its JSON must carry the type key and a
     * vehicles array matching DetailedVehicles.
     */
    @FormUrlEncoded
    @POST("vehicles.php")
    Call<DetailVehicleResponse> get_vehicle_detail(@Field("depo") String depo);


    /**
     * Drivers and conductors key on depo_id, whereas most other depot-scoped calls use the key
     * depo.
     */
    @FormUrlEncoded
    @POST("drivers.php")
    Call<MainResponse> get_driver_list(@Field("depo_id") String depo_id);



    @FormUrlEncoded
    @POST("conductors.php")
    Call<MainResponse> get_conductor_list(@Field("depo_id") String depo_id);

    @FormUrlEncoded
    @POST("assigned-conductors.php")
    Call<MainResponse> two_hrs_cond_locations(@Field("depo_id") String depo_id);

    /**
     * Adds tag and user_id to the depo_id key used by the previous call.
     */
    @FormUrlEncoded
    @POST("srch-locations.php")
    Call<MainResponse> search_cond_drivr_locations(@Field("depo_id") String depo_id,@Field("tag") String tag,@Field("user_id") String user_id);


    @FormUrlEncoded
    @POST("sos-details.php")
    Call<MainResponse> sos_details(@Field("depo") String depo);


    /**
     * The distId argument is sent under the key district_id.
     */
    @FormUrlEncoded
    @POST("routes.php")
    Call<MainResponse> get_route_list(@Field("username") String username, @Field("district_id") String distId);


    @FormUrlEncoded
    @POST("rc-exp-details.php")
    Call<MainResponse> rc_exp_details(@Field("depo") String depo);


    @FormUrlEncoded
    @POST("permit-exp-details.php")
    Call<MainResponse> permit_exp_detail(@Field("depo") String depo);


    /**
     * The range keys here are fm_dt and to_dt, not the from and to used by the report calls.
     */
    @FormUrlEncoded
    @POST("route-assignment-summary.php")
    Call<MainResponse> route_assignment_summery(@Field("depo") String depo, @Field("fm_dt") String fm_dt, @Field("to_dt") String to_dt);




    @FormUrlEncoded
    @POST("idle-vehicles.php")
    Call<MainResponse> idle_vehicles(@Field("depo") String depo, @Field("date") String date);

    @FormUrlEncoded
    @POST("year-months.php")
    Call<MainResponse> months(@Field("username") String username);



    /**
     * Posts reg_no alone, while trackVehicle below sends the username with it.
     */
    @FormUrlEncoded
    @POST("veh-detail.php")
    Call<MainResponse> trackSingleVehicle(@Field("reg_no") String reg_no);


    @FormUrlEncoded
    @POST("veh-track.php")
    Call<MainResponse> trackVehicle(@Field("username") String username,@Field("reg_no") String reg);


    /**
     * Takes depo before driver and conductor, an argument order unlike alerts, though the keys
     * match.
     */
    @FormUrlEncoded
    @POST("rd-report.php")
    Call<MainResponse> route_deviation(@Field("from") String from, @Field("to") String to, @Field("depo") String depo, @Field("driver") String driver, @Field("conductor") String conductor);

    @FormUrlEncoded
    @POST("driver-score-card.php")
    Call<MainResponse> score_card(@Field("code") String code,@Field("month") String month,@Field("year") String year,@Field("depo") String depo);


    /**
     * Same from, to, depo and did keys as driver_speed_voilation minus username, sent to a
     * different script.
     */
    @FormUrlEncoded
    @POST("spd-violation-report.php")
    Call<MainResponse> spd_violation(@Field("from") String from,@Field("to") String to,@Field("depo") String depo,@Field("did") String did);
}
