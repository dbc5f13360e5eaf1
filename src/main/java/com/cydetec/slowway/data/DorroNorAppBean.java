/*
 * Plain fields mapped by Gson, so each field name becomes a JSON key of the app object.
 */
package com.cydetec.slowway.data;

/**
 * The app part of an upload request.
 */
public class DorroNorAppBean {
    public String identifier;
    public String releaseVer;
    public String buildVer;
}
