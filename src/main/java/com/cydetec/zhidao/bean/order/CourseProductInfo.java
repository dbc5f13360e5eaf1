/*
 * Mutable course product data with a getter and setter per field and no logic. price and
 * astoreDiscountPrice are doubles kept side by side.
 */
package com.cydetec.zhidao.bean.order;

import java.io.Serializable;

/**
 * A course product to order (ZBConfirmOrderActivity's "product_course_info"): the course's id,
 * code, type, title, cover, price and the A-store staff discount.
 */
public class CourseProductInfo implements Serializable {
    private int id;
    private String code;
    private int type;
    private String title;
    private String coverUrl;
    /**
     * Both prices are stored as given; nothing here checks that the discount price is lower than
     * price or that either is not negative.
     */
    private double price;
    private double astoreDiscountPrice;
    /**
     * astoreEmployee is a plain flag that defaults to false; nothing here uses it to choose
     * between the two prices.
     */
    private boolean astoreEmployee;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAstoreDiscountPrice() {
        return astoreDiscountPrice;
    }

    public void setAstoreDiscountPrice(double astoreDiscountPrice) {
        this.astoreDiscountPrice = astoreDiscountPrice;
    }

    public boolean isAstoreEmployee() {
        return astoreEmployee;
    }

    public void setAstoreEmployee(boolean astoreEmployee) {
        this.astoreEmployee = astoreEmployee;
    }
}
