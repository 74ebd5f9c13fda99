/*
 * Mutable holder for a city name with its longitude and latitude, all kept as strings.
 */
package com.bb.zhzx.bean

class LocationBean {
    var city = ""
    var longitude = ""
    var latitude = ""
}
