/*
 * Holds the backend base address and the file name of the restriction-info endpoint.
 */
package com.zenrato;

public class ZenratoBackendDef {

    public static final String BASE_URL = "http://map.flightservice.example/";
    public static final String GET_RE_ENDPOINT = "getREinfo.php";
}
