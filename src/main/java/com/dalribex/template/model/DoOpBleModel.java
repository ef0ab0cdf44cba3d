/*
 * Defines the request that saves a vehicle log for Bluetooth operations. The constructor passes
 * its three arguments to the superclass, and the parser reads the reply into a StatusBean through
 * getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：保存蓝牙操作车辆日志
 */

public class DoOpBleModel extends AbstractStrPostModel {

    public DoOpBleModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        // Changing this path changes which endpoint every DoOpBleModel instance calls.
        return "/order/saveBluetoothVehicleLog";
    }

    @Override
    public BaseParser createParser() {
        return new DoOpBleParser();
    }

    private class DoOpBleParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, StatusBean.class);
        }
    }
}
