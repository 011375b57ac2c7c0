/*
 * Mirrors the nested JSON shape, so a caller reaches the records with getData().getList(), which
 * throws NullPointerException when data is null.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

import java.util.List;

/**
 * 月卡车缴费记录接口的返回：{"data":{"list":[...]}}
 */
public class ResponseCarPay {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without a ResponseCarPay instance.
     */
    public static class Data {

        private List<CarPayRecord> list;//缴费记录

        public List<CarPayRecord> getList() {
            return list;
        }

        public void setList(List<CarPayRecord> list) {
            this.list = list;
        }
    }
}
