// Stand-in for the Baidu Map SDK enum com.baidu.mapapi.map.LogoPosition.
package com.baidu.mapapi.map;

public enum LogoPosition {
    /**
     * Only one position here; the SDK enum has several.
     */
    logoPostionRightBottom
}
