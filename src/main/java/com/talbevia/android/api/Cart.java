/*
 * Cart entry holder. The number and goods come from the caller, and checked is plain state that
 * starts false and changes only through setChecked.
 */
package com.talbevia.android.api;

/**
 * A cart entry: goods and the number of them. checked is the selection on the cart screen.
 */
public class Cart {

    private String id;
    /**
     * Starts at 0; no range is enforced here.
     */
    private int number;
    private Goods goods;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
