/*
 * Describes the logistics server's HTTP API for Retrofit, which builds the working implementation
 * at runtime when RfClient.create is called. Each method is a POST to index.php, with the server
 * route picked by the r query parameter. Methods marked FormUrlEncoded send their arguments as
 * form fields under the names given in Field. Each returned Call sends nothing until execute or
 * enqueue is called on it, and Gson then decodes the JSON reply into the declared type.
 */
package com.ixsalin.api

import com.ixsalin.logistics.dataclass.CustomerModel
import com.ixsalin.logistics.dataclass.DeliveryFullHeader
import com.ixsalin.logistics.dataclass.DeliveryModel
import com.ixsalin.logistics.dataclass.FleetModel
import com.ixsalin.logistics.dataclass.FleetStatus
import com.ixsalin.logistics.dataclass.LocationModel
import com.ixsalin.logistics.dataclass.LoginResponse
import com.ixsalin.logistics.dataclass.MasterLocationItem
import com.ixsalin.logistics.dataclass.MasterPriorityItem
import com.ixsalin.logistics.dataclass.MasterTypeItem
import com.ixsalin.logistics.dataclass.ResponseStatus
import com.ixsalin.logistics.dataclass.Trip
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface EndPoints {

    /**
     * No fields are declared, so the request body is empty, and the reply must be a JSON array to
     * decode into the list.
     */
    @POST("index.php?r=Apimaster/gettype")
    fun gettype(): Call<List<MasterTypeItem>>

    @POST("index.php?r=Apimaster/GetPriority")
    fun GetPriority(): Call<List<MasterPriorityItem>>

    @FormUrlEncoded
    @POST("index.php?r=ApiUser/login")
    fun CustomerSearch(@Field("term")term:String)

    @POST("index.php?r=Apimaster/GetLocation")
    fun getlocation(): Call<List<MasterLocationItem>>

    @POST("index.php?r=ApiUser/location")
    fun loadLocation(): Call<List<LocationModel>>

    @FormUrlEncoded
    @POST("index.php?r=ApiCustomer/customersearch")
    fun loadCustomer(@Field("term")term:String):Call<List<CustomerModel>>

    /**
     * Both values are sent on every call because the Kotlin types are non-null, so Retrofit never
     * leaves these fields out.
     */
    @FormUrlEncoded
    @POST("index.php?r=Apireceive/getlist")
    fun loaddeliverylist(@Field("term")term:String,@Field("user_id")id:String):Call<List<DeliveryModel>>

    /**
     * The reply is decoded as a single object rather than a list, so the server must answer with a
     * JSON object.
     */
    @FormUrlEncoded
    @POST("index.php?r=Apiscan/byid")
    fun ScanrWithId(@Field("id")id:String):Call<DeliveryFullHeader>


    @FormUrlEncoded
    @POST("index.php?r=Apifleet/AssigtoThisTrip")
            fun AssigtoThisTrip(@Field("id")id:String,
                                @Field("fleet_id")fleet_id:String,
                                @Field("fleet_item_id")fleet_item_id:String):Call<ResponseStatus>
    @FormUrlEncoded
    @POST("index.php?r=ApiUser/login")
    fun login(@Field("username")username:String,@Field("password")password:String):Call<LoginResponse>

    @FormUrlEncoded
    @POST("index.php?r=Apifleet/todayFleet")
    fun loadTodayFleet(@Field("user_id")user_id:String):Call<List<FleetModel>>

    @FormUrlEncoded
    @POST("index.php?r=Apifleet/startfleet")
    fun startFleet(@Field("id")id:String,@Field("user_id")user_id:String): Call<FleetStatus>

    /**
     * The order of the two annotations does not matter to Retrofit; this works the same as the
     * methods that list FormUrlEncoded first.
     */
    @POST("index.php?r=Apifleet/mytrip")
    @FormUrlEncoded
    fun loadmyTrip(@Field("user_id")user_id:String): Call<Trip>

    /**
     * The order value is sent exactly as the caller formats it, because no conversion is applied
     * to a String field.
     */
    @FormUrlEncoded
    @POST("index.php?r=Apifleet/updateItemOrder")
    fun updateItemOrder(@Field("id")id:String,@Field("order")order:String)
            :Call<ResponseStatus>

    /**
     * status_id is an Int, which Retrofit writes into the form body as its decimal text, for
     * example 3 becomes "3".
     */
    @FormUrlEncoded
    @POST("index.php?r=Apifleet/changeStatus")
    fun changeFleetItemStatus(@Field("id")id:String,@Field("status_id")status_id:Int)
            :Call<ResponseStatus>

    @FormUrlEncoded
    @POST("index.php?r=Apifleet/markpathsetonServer")
    fun markpathsetonServer(@Field("id")id:String)
            :Call<ResponseStatus>

    @FormUrlEncoded
    @POST("index.php?r=apilog/save")
    fun log(@Field("user_id")id:String,@Field("log")log:String)
            :Call<ResponseStatus>


    /**
     * Several Kotlin parameter names differ from the names sent to the server: is_cod goes out as
     * isCoD, cod_amount as amount and is_delivery as is_pick_up. Only the Field names reach the
     * server.
     */
    @FormUrlEncoded
    @POST("index.php?r=apireceive/save")
    fun SaveRecieve(@Field("id")id:String,
                    @Field("customer_id")customer_id:String,
                    @Field("item_name")item_name:String,
                    @Field("fees")fees:String,
                    @Field("receipt_name")receipt_name:String,
                    @Field("receipt_phone")receipt_phone:String,
                    @Field("google_map")google_map:String,
                    @Field("receipt_alt_phone")receipt_alt_phone:String,
                    @Field("address")address:String,
                    @Field("type_id")type_id:String,
                    @Field("priority_id")priority_id:String,
                    @Field("charge_id")charge_id:String,
                    @Field("isCoD")is_cod:String,
                    @Field("amount")cod_amount:String,
                    @Field("is_pick_up")is_delivery:String,
                    @Field("created_by")created_by:String
    ):Call<ResponseStatus>

    @FormUrlEncoded
    @POST("index.php?r=ApiCustomer/save")
    fun saveCustomer(@Field("id")id:String,
                     @Field("name")name:String,
                     @Field("phone")phone:String,
                     @Field("alt_phone")alt_phone:String,
                     @Field("email_id")email_id:String,
                     @Field("location_id")location_id:String,
                     @Field("address")address:String,
                     @Field("created_by")created_by:String,
                     @Field("google_map")google_map:String
    ):Call<ResponseStatus>
}
