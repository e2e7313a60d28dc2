/* Stand-in for the AMap (Gaode) search SDK (not served by any registry): a place's details (never produced here). */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
