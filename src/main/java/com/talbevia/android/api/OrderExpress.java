/*
 * Holds the delivery of one order: a status, a carrier name, a tracking number and the list of
 * tracking steps. The steps keep the order the caller gave them, and nothing here sorts them by
 * time.
 */
package com.talbevia.android.api;

import java.util.List;

/**
 * The delivery of an order with its tracking steps.
 */
public class OrderExpress {

    private String status;
    private String name;
    private String number;
    private List<ExpressRecord> records;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public List<ExpressRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ExpressRecord> records) {
        this.records = records;
    }

}
