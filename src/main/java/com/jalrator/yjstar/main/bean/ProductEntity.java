/*
 * Plain data holder for one product item: every field is reached through a getter and setter that
 * store and return the value unchanged, with no checks, defaults or conversions.
 */
package com.jalrator.yjstar.main.bean;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java serialization computes one from the
 * class shape and adding or removing a field changes it; every field is a String, int or boolean,
 * which serialize directly.
 */
public class ProductEntity implements Serializable {

    private String id;
    private String item_name;
    /**
     * Numeric code kept as an int; it reads 0 when never set, since no field here has an
     * initializer.
     */
    private int billing_type;
    private String product_name;
    /**
     * Money-like values such as costs, package_value, residual_value and vip_item_costs are held
     * as Strings, so any arithmetic needs parsing by the caller and an unset value is null, not
     * zero.
     */
    private String costs;
    private String package_value;
    /**
     * commodity_count is a String while item_quantity, max_inventory and min_inventory are ints,
     * so the two kinds of count differ when unset: null versus 0.
     */
    private String commodity_count;
    /**
     * The field is named isSelect but its accessors are isSelect() and setSelect(), which JavaBean
     * conventions read as a property named select.
     */
    private boolean isSelect;
    /**
     * Dates here, along with create_time and sale_date, stay as raw strings; this class does no
     * parsing or format check on them.
     */
    private String effective_date;
    private String deadline_date;
    private String item_type;
    private String item_id;
    private String project_type;
    private String residual_value;
    private String create_time;
    private String specification;
    private int item_quantity;
    private int max_inventory;
    private int min_inventory;
    private String sale_date;
    private String vip_item_costs;
    /**
     * Int flag kept beside vip_item_costs; this class attaches no meaning to its values, and it
     * reads 0 when unset.
     */
    private int is_vip_item;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getBilling_type() {
        return billing_type;
    }

    public void setBilling_type(int billing_type) {
        this.billing_type = billing_type;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getCosts() {
        return costs;
    }

    public void setCosts(String costs) {
        this.costs = costs;
    }

    public String getPackage_value() {
        return package_value;
    }

    public void setPackage_value(String package_value) {
        this.package_value = package_value;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCommodity_count() {
        return commodity_count;
    }

    public void setCommodity_count(String commodity_count) {
        this.commodity_count = commodity_count;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public void setEffective_date(String effective_date) {
        this.effective_date = effective_date;
    }

    public String getDeadline_date() {
        return deadline_date;
    }

    public void setDeadline_date(String deadline_date) {
        this.deadline_date = deadline_date;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getProject_type() {
        return project_type;
    }

    public void setProject_type(String project_type) {
        this.project_type = project_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getResidual_value() {
        return residual_value;
    }

    public void setResidual_value(String residual_value) {
        this.residual_value = residual_value;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public int getItem_quantity() {
        return item_quantity;
    }

    public void setItem_quantity(int item_quantity) {
        this.item_quantity = item_quantity;
    }

    public int getMax_inventory() {
        return max_inventory;
    }

    public void setMax_inventory(int max_inventory) {
        this.max_inventory = max_inventory;
    }

    public int getMin_inventory() {
        return min_inventory;
    }

    public void setMin_inventory(int min_inventory) {
        this.min_inventory = min_inventory;
    }

    public String getSale_date() {
        return sale_date;
    }

    public void setSale_date(String sale_date) {
        this.sale_date = sale_date;
    }

    public String getVip_item_costs() {
        return vip_item_costs;
    }

    public void setVip_item_costs(String vip_item_costs) {
        this.vip_item_costs = vip_item_costs;
    }

    public int getIs_vip_item() {
        return is_vip_item;
    }

    public void setIs_vip_item(int is_vip_item) {
        this.is_vip_item = is_vip_item;
    }
}
