/*
 * Calls every RfClient endpoint once, synchronously through execute(), against a reply set up for
 * its route, and checks one parsed field of each result. It then checks that every route given a
 * reply was requested. It also checks that two form bodies carry their values under the field
 * names the routes read.
 */
package com.ixsalin.logistics

import com.ixsalin.api.RfClient
import com.ixsalin.logistics.api.GoogleClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EndPointsTest : ServerTest() {
    @Test
    fun everyCallReachesTheServerAndParsesItsReply() {
        val status = """{"id":"1","status":true,"message":"done"}"""
        // These seven routes share one status reply, which each call parses into its status model.
        for (route in listOf("Apifleet/AssigtoThisTrip", "Apifleet/updateItemOrder", "Apifleet/changeStatus",
                "Apifleet/markpathsetonServer", "apilog/save", "apireceive/save", "ApiCustomer/save")) {
            replies[route] = status
        }
        // These lookup replies use string ids and are checked by name.
        replies["Apimaster/gettype"] = """[{"id":"1","name":"Normal"}]"""
        replies["Apimaster/GetPriority"] = """[{"id":"2","name":"Urgent"}]"""
        replies["Apimaster/GetLocation"] = """[{"id":"3","name":"Dubai"}]"""
        // This route's id is a JSON number and is compared as an Int.
        replies["ApiUser/location"] = """[{"id":4,"name":"Sharjah"}]"""
        replies["ApiCustomer/customersearch"] = """[{"id":"2","name":"Noor","loaction":"Sharjah"}]"""
        replies["Apireceive/getlist"] = """[{"id":"12","receipt_name":"Ana","order_num":3}]"""
        // The scan and login replies wrap their payload in data. The checks read it as item for
        // the scan and as data for the login.
        replies["Apiscan/byid"] = """{"status":true,"data":[{"id":"5","fleet_status_id":"1"}]}"""
        replies["ApiUser/login"] = """{"status":true,"data":{"user_id":"7","name":"Ravi"}}"""
        replies["Apifleet/todayFleet"] = """[{"assigned":"","assigned_to":0,"id":21,"status_id":1}]"""
        replies["Apifleet/startfleet"] = """{"id":"21","status":false,"message":"refused"}"""
        // mytrip also wraps its deliveries in data, which Trip exposes as item.
        replies["Apifleet/mytrip"] = """{"id":"1","path_set":"Y","data":[{"id":"5","fleet_item_id":"11"}]}"""

        // execute() runs each call on the test thread, so nothing here needs waiting.
        val api = RfClient.create()
        assertEquals("Normal", api.gettype().execute().body()!![0].name)
        assertEquals("Urgent", api.GetPriority().execute().body()!![0].name)
        assertEquals("Dubai", api.getlocation().execute().body()!![0].name)
        assertEquals(4, api.loadLocation().execute().body()!![0].id)
        assertEquals("Sharjah", api.loadCustomer("no").execute().body()!![0].loaction)
        assertEquals(3, api.loaddeliverylist("", "7").execute().body()!![0].order_num)
        assertEquals("1", api.ScanrWithId("5").execute().body()!!.item[0].fleet_status_id)
        assertEquals("done", api.AssigtoThisTrip("5", "1", "").execute().body()!!.message)
        assertEquals("7", api.login("driver", "pw").execute().body()!!.data.user_id)
        assertEquals(21, api.loadTodayFleet("7").execute().body()!![0].id)
        assertEquals("refused", api.startFleet("21", "7").execute().body()!!.message)
        assertEquals("11", api.loadmyTrip("7").execute().body()!!.item!![0].fleet_item_id)
        assertEquals(true, api.updateItemOrder("11", "2").execute().body()!!.status)
        // status is passed as an Int and arrives as the string "3" under status_id.
        assertEquals(true, api.changeFleetItemStatus("11", 3).execute().body()!!.status)
        assertEquals(true, api.markpathsetonServer("1").execute().body()!!.status)
        assertEquals(true, api.log("7", "line").execute().body()!!.status)
        assertEquals(true, api.SaveRecieve("", "2", "", "0", "Ana", "971501234567", "25.2,55.3", "", "Villa", "1", "1",
            "3", "Y", "25", "Y", "7").execute().body()!!.status)
        assertEquals(true, api.saveCustomer("", "Zed", "9715", "", "", "1", "", "7", "").execute().body()!!.status)

        // Comparing sets catches both a route given a reply that was never called and a call made
        // to a route that had no reply.
        assertEquals(replies.keys, routes().toSet())
        assertEquals(mapOf("id" to "11", "status_id" to "3"), sent("Apifleet/changeStatus"))
        val parcel = sent("apireceive/save")
        // The 13th to 15th SaveRecieve arguments ("Y", "25", "Y") are sent as isCoD, amount and
        // is_pick_up.
        assertEquals(listOf("Y", "25", "Y"), listOf(parcel["isCoD"], parcel["amount"], parcel["is_pick_up"]))
        // GoogleClient is only checked to build, since API declares no call to exercise.
        assertNotNull(GoogleClient.create())
    }
}
