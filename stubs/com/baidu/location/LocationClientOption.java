/* Stand-in for Baidu location (com.baidu.location, not served): the options of a location request. The stand-in
 * has one way to locate (the system's last-known fix, in wgs84), so there is nothing to choose. */
package com.baidu.location;

public class LocationClientOption {
}
